/*
 * One-method callback with no arguments or result; the implementer runs the refresh.
 */
package com.daldavan.pekinghandline.interfaces;

public interface IClickRefresh
{
	/**
	 * 点击刷新事件
	 */
	 void onRefresh();
}
