/*
 * Holds an array of items for a wheel, gives each item's toString() as its text, and fixes the
 * text size at 18 scaled pixels from the context's display metrics.
 */
package com.daldavan.pekinghandline.utils.widget.wheel.adapter;

import android.content.Context;

/**
 * The items of a wheel, shown by their toString().
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;
    private final float textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
        this.textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes, a null array and null items all give empty text rather than an
        // exception.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return textSize;
    }
}
