/*
 * Click callback that receives the RecyclerView, the clicked child view and its layout position.
 */
package com.daldavan.pekinghandline.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnRVItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position);
}
