/*
 * Long-press callback; RecyclerViewClickListener calls it after a release held over 1000 ms
 * without moving past touch slop.
 */
package com.daldavan.pekinghandline.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnRVItemLongClickListener {
    boolean onItemLongClick(RecyclerView parent, View view, int position);
}
