package com.daldavan.pekinghandline.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;

import java.lang.reflect.Method;

public final class DispUtil {

    /**
     * Forces font scale to 1.0 and replaces the density with the device's initial display density
     * when that can be read, so system font and display-size settings do not change the layout.
     * Returns the same Resources object after updating it.
     */
    public static Resources disabledDisplayDpiChange( Resources res, int scaleType ) {
        Configuration config = res.getConfiguration();
        if ( res.getConfiguration().fontScale != 1.0f ){// Disabled font changes
            config.fontScale = 1.0f;
        }
        int density = getDefaultDisplayDensity( scaleType );
        if ( density > 0 ) {
            config.densityDpi = density;
        }
        res.updateConfiguration(config, res.getDisplayMetrics() );

        return res;
    }

    /**
     * Reads the display's initial density through hidden WindowManagerGlobal APIs by reflection;
     * on any failure it returns -1. A scaleType of 1 lowers the result by 80, for example 480
     * becomes 400.
     */
    public static int getDefaultDisplayDensity( int scaleType ) {
        try {
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerServiceMethod = windowManagerGlobal.getMethod("getWindowManagerService");
            getWindowManagerServiceMethod.setAccessible(true);
            Object windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobal);
            Method getInitialDisplayDensityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            Object density = getInitialDisplayDensityMethod.invoke(windowManagerService, Display.DEFAULT_DISPLAY );
            if ( scaleType == 1 ) {
                return (int)density - 80;
            }else{
                return (int)density;
            }

        } catch( Exception e ) {
            e.printStackTrace();
        }
        return -1;
    }
}
