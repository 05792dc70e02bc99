/*
 * One-method callback with no arguments, shaped like IClickRefresh but a separate type.
 */
package com.daldavan.pekinghandline.interfaces;

public interface IRefresh {
	 void onRefresh();
}
