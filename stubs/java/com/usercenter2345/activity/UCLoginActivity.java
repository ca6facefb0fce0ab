// Stand-in for the maker's user-centre SDK (com.usercenter2345): the login page (signs nobody in by itself).
package com.usercenter2345.activity;

import android.app.Activity;
import android.os.Bundle;

import com.usercenter2345.UserCenterSDK;

public class UCLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterSDK.getInstance().onLoginPageShown(this);
    }
}
