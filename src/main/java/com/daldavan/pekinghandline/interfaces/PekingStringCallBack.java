/*
 * Result callback for string responses; both outcomes carry the caller's int type value.
 */
package com.daldavan.pekinghandline.interfaces;

public interface PekingStringCallBack {

    void onError(Exception e, int type);

    void onSuccess(String str, int type);
}
