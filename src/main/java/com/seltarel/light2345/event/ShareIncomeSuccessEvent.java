/*
 * Event with no fields; receivers react to its type alone.
 */
package com.seltarel.light2345.event;

public class ShareIncomeSuccessEvent {
    public ShareIncomeSuccessEvent() {

    }
}
