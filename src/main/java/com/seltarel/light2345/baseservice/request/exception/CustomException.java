/*
 * IOException that also carries an int code and an optional extras string; the two-argument
 * constructor leaves extras null, and both values stay settable after construction.
 */
package com.seltarel.light2345.baseservice.request.exception;

import java.io.IOException;

public class CustomException extends IOException {

    public CustomException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public CustomException(int code, String msg, String des) {
        super(msg);
        this.code = code;
        this.extras = des;
    }

    private int code;
    private String extras;

    public int getCode() {
        return code;
    }

    public String getExtras() {
        return extras;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtras(String des) {
        this.extras = des;
    }
}
