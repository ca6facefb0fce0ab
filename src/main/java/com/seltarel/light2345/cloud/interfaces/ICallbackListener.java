package com.seltarel.light2345.cloud.interfaces;

/**
 * Callback of the request service.
 */
public interface ICallbackListener {
  /**
   * result code : 0
   */
  int RESULT_SUCCESS = 0;

  /**
   * result code : -1
   */
  int RESULT_FAIL = -1;

  /**
   * Request result callback.
   *
   * @param resultCode
   * @param resultObject
   */
  void callback(int resultCode, Object resultObject);
}
