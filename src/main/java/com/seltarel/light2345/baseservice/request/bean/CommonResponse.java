package com.seltarel.light2345.baseservice.request.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

/**
 * Server envelope: code (200 = success), msg and the typed data.
 */
@NotProguard
public class CommonResponse<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
