package com.daldavan.pekinghandline.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Part of the phone: lets TabHost run as it does on a device. Robolectric's own TabHost shadow
 * fakes the tabs and looks the TabWidget up in the activity, where a fragment's tab host that
 * is not attached yet has none; this shadow (and the one of TabSpec below) hands every call to
 * the real classes.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @RealObject
    private TabHost realTabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        return reflector(TabHostReflector.class, realTabHost).getTabWidget();
    }

    @ForType(TabHost.class)
    interface TabHostReflector {
        @Direct
        TabWidget getTabWidget();
    }

    /** Lets TabHost.TabSpec run as it does on a device. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
