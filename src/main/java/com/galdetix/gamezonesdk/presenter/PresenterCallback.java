/*
 * Request outcome callback: onSuccess gets raw response text, onFailure takes nothing.
 */
package com.galdetix.gamezonesdk.presenter;

public interface PresenterCallback{
    void onSuccess(String responseText);
    void onFailure();
}
