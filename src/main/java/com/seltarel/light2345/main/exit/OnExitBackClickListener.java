/*
 * Callbacks from the exit hint to its host, covering the back key and the fallback to a normal
 * exit.
 */
package com.seltarel.light2345.main.exit;

public interface OnExitBackClickListener {

  /**
   * 弹窗显示时按下返回键的回调
   */
  void onBackClick();

  /**
   * 弹窗图片未就绪或出错时，执行正常的退出流程
   */
  void normalExit();
}
