/*
 * Mutable event carrying a button's text and an action URL string; both are set in the constructor
 * and can be replaced through setters.
 */
package com.seltarel.light2345.event;

public class CustomToobarExpandEvent {
    private String buttonContent;
    private String buttonActionUrl;

    /**
     * Arguments are stored as given, with no null or empty check.
     */
    public CustomToobarExpandEvent(String buttonContent, String buttonActionUrl) {
        this.buttonContent = buttonContent;
        this.buttonActionUrl = buttonActionUrl;
    }

    public String getButtonActionUrl() {
        return buttonActionUrl;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonActionUrl(String buttonActionUrl) {
        this.buttonActionUrl = buttonActionUrl;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }
}
