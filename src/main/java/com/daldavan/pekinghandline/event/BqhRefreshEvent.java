/*
 * Empty marker event that BqhAllWriterActivity posts as a sticky EventBus event when the back key
 * is pressed.
 */
package com.daldavan.pekinghandline.event;

public class BqhRefreshEvent {
}
