package com.zenretec.cleansdk;

/**
 * Host activity callback for the SDK fragments' back button.
 */
public interface OnFragmentInteractionListener {
    void onBackButtonPressed();
}
