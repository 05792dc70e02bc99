/*
 * Hooks for RecyclerView drag and swipe handling: moving one holder onto another, swiping a holder
 * away at a position, and deciding whether a holder may be dragged at all.
 */
package com.daldavan.pekinghandline.interfaces;

import android.support.v7.widget.RecyclerView;

public interface OnItemTouchCallbackListener {

    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcData, RecyclerView.ViewHolder targetData);

    void onSwiped(RecyclerView.ViewHolder viewHolder, int position);

    boolean canDrag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
