/*
 * Contract to show and dismiss a dialog and its view, and to signal removal.
 */
package com.seltarel.light2345.baseservice.interfaces;

public interface IBaseFakeDialog {

    void show();
    void dismiss();
    boolean showView();
    void dismissView();

    void removed();
}
