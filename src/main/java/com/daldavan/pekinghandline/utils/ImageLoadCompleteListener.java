package com.daldavan.pekinghandline.utils;

import android.view.View;

/**
 * Told when a share poster view has its images loaded and can be drawn.
 */
public interface ImageLoadCompleteListener {
    void onSuccess(View view);
}
