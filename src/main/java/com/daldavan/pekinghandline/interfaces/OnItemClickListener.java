/*
 * Item click callback that passes the clicked view and its integer position.
 */
package com.daldavan.pekinghandline.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
