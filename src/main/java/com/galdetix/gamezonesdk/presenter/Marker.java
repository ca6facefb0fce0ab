/*
 * Generic single-method callback that receives one result value of type T.
 */
package com.galdetix.gamezonesdk.presenter;

public interface Marker<T> {
    void onResult(T data);
}
