package com.seltarel.light2345.baseservice.common;

/**
 * js需要的参数以及key
 */
public interface JsParam {
    /**
     * 模块id,h5从此参数中获取
     */
    String APP_PAGE = "appPage";
    /**
     * 位置id
     */
    String APP_LOCATION = "appLocation";
    /**
     * app_uid,这个参数是通道上传的, 并不是device_app_id
     */
    String XQID = "xqid";
}
