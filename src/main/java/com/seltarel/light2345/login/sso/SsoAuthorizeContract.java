/*
 * Pairs the SSO screen with its presenter. The presenter runs three requests in sequence
 * (whitelist check, token fetch, authorize) and reports each one's start, success or failure to
 * the view. The view decides what to broadcast back to the calling app.
 */
package com.seltarel.light2345.login.sso;

public interface SsoAuthorizeContract {

    /**
     * Called by the view in the order getOauthAppInfoAndCheckWhiteList, fetchToken, authorize;
     * cancelNetRequest may come at any point.
     */
    interface Presenter {

        /**
         * 获取三方应用信息并检测当前应用是否处于三方白名单总
         */
        void getOauthAppInfoAndCheckWhiteList(String thirdName, String signMD5, String pkg);

        /**
         * 获取fToken
         */
        void fetchToken();

        /**
         * 授权
         * @param exId 第三方id
         * @param extendData 第三方透传的数据
         */
        void authorize(String exId, String extendData);

        /**
         * 取消正在执行的网络请求
         */
        void cancelNetRequest();
    }

    /**
     * Callbacks from the presenter. The int codes passed are SsoErrorCodes values, not raw server
     * codes.
     */
    interface View {

        /**
         * 从服务端正在获取三方应用数据
         */
        void onGetOauthAppInfoStart();

        /**
         * 从服务端获取三方应用信息成功回调
         *
         * @param data thirdAppInfo
         */
        void onGetOauthAppInfoSuccess(SsoThirdAppInfoModel data);

        /**
         * 从服务端获取三方应用信息失败回调
         *
         * @param error 失败错误码
         * @param errorMsg 此处主要是用于传递给broadcast的结果消息，而不是服务端的消息
         * @param serverMsg 服务端返回的失败消息
         */
        void onGetOauthAppInfoFailed(int error, String errorMsg, String serverMsg);

        /**
         * 正在获取fToken
         */
        void onFetchTokenStart();

        /**
         * 获取fToken成功
         */
        void onFetchTokenSuccess();

        /**
         * 获取fToken失败
         * @param error 失败错误码
         * @param errorMsg 此处主要是用于传递给broadcast的结果消息，而不是服务端的消息
         */
        void onFetchTokenFailed(int error, String errorMsg);

        /**
         * 正在授权
         */
        void onAuthorizeStart();

        /**
         * 授权成功
         */
        void onAuthorizeSuccess(String data);

        /**
         * 授权失败
         */
        void onAuthorizeFailed(int error, String errorMsg);
    }
}
