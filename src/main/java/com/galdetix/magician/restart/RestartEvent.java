/*
 * The three triggers that can start a restart check.
 */
package com.galdetix.magician.restart;

public enum RestartEvent {

    PATCH, BACK_TO_HOME, SCREEN_OFF
}
