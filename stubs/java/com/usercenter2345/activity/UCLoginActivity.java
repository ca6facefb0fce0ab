// Stand-in for the maker's user-centre SDK (com.usercenter2345): the login page; a phone number signs that user in.
package com.usercenter2345.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.usercenter2345.UserCenterSDK;

public class UCLoginActivity extends Activity {

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        phoneInput = new EditText(this);
        phoneInput.setHint("Phone number");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(v -> login(phoneInput.getText().toString().trim()));
        page.addView(phoneInput);
        page.addView(login);
        setContentView(page);
        UserCenterSDK.getInstance().onLoginPageShown(this);
    }

    /** An empty number is refused and the page stays open. */
    void login(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "Enter a phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        UserCenterSDK.getInstance().loginByPhone(phone);
    }
}
