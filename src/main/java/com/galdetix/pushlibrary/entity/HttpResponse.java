/*
 * Carries a server reply's boolean result, error code and message; toString renders all three for
 * logging.
 */
package com.galdetix.pushlibrary.entity;

public class HttpResponse {

    public boolean data;
    public int errorCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "MStatisticResult{" +
                "data='" + data + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
