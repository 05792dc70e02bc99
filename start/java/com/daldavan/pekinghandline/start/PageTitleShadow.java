package com.daldavan.pekinghandline.start;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Part of the phone: Robolectric's web view answers getTitle() with its URL; this one answers with
 * the title of the page the phone loaded into it (Phone sets it), else as Robolectric's does.
 */
@Implements(WebView.class)
public class PageTitleShadow extends ShadowWebView {
    String title;

    @Implementation
    @Override
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }
}
