/*
 * Event that carries one integer value, which the constructor stores in uIntegral.
 */
package com.daldavan.pekinghandline.event;

/**
 * Description: 更新金币
 */
public class GoldCountEvent {

    public int uIntegral;

    public GoldCountEvent(int i) {
        uIntegral = i;
    }

}
