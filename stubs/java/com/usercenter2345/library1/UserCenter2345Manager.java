// Stand-in for the maker's user-centre SDK (com.usercenter2345): passport requests the app makes itself.
package com.usercenter2345.library1;

import com.usercenter2345.library1.network.request.UserCenterRequest;

import java.util.HashMap;
import java.util.Map;

public class UserCenter2345Manager {
    private static final UserCenter2345Manager INSTANCE = new UserCenter2345Manager();

    public static UserCenter2345Manager getInstance() {
        return INSTANCE;
    }

    /** Asks the passport for an fToken (answered in data as {"flToken": ...}, with the session cookie). */
    public UserCenterRequest fetchFToken(String mid, String appVersion, String sdkVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("appVersion", appVersion);
        params.put("sdkVersion", sdkVersion);
        return new UserCenterRequest.Builder()
                .url(UserCenterConfig.HOST + "/external/fToken/index")
                .addParamsOrder(params)
                .buildPost();
    }
}
