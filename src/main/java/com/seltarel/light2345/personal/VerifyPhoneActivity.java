/*
 * Confirms the logged-in user's phone number with a code before the screen reports success to its
 * caller. initViews reads the phone from the session, shows it or a warning, and wires both
 * buttons. Requesting a code calls the server and, on a 200 reply, starts a 60-second countdown
 * that swaps the request label for a wait label. Each edit of the code box updates the shared code
 * field and the submit state. Submit checks the code length, asks the server to verify it, and on
 * a 200 reply sets RESULT_OK and finishes; onDestroy cancels the timer and detaches the watcher.
 */
package com.seltarel.light2345.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.melrevik.libclean.utils.NetworkUtils;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.request.MainApi;

@Route(path = "/certification/verifyCode", extras = 1)
public class VerifyPhoneActivity extends BaseActivity {
  /**
   * A phone of any other length is shown as a warning in initViews, while requestVerifyCode only
   * rejects an empty phone.
   */
  private static final int PHONE_LENGTH = 11;
  /**
   * isCodeValid checks only this length: "12345" fails and "123456" passes.
   */
  private static final int CODE_LENGTH = 6;

  @BindView(R.id.cert_verify_tool_bar)
  CommonToolBar mToolBar;
  @BindView(R.id.tv_tip)
  TextView mTipTv;
  @BindView(R.id.tv_cert_verify_phone)
  TextView mCertPhoneTv;
  @BindView(R.id.ev_cert_verify_code)
  EditText mVerifyCodeEt;
  @BindView(R.id.tv_cert_get_verify)
  TextView mGetVerifyTv;
  @BindView(R.id.tv_cert_verify_wait)
  TextView mVerifyWaitTv;
  @BindView(R.id.btn_cert_verify_submit)
  TextView mSubmitBtn;

  /**
   * Set once in initViews from the session user; it stays null when there is no user.
   */
  private String phone;
  /**
   * Trimmed text of the code box, refreshed by textWatcher on every edit and read by
   * submitVerifyCode.
   */
  private String code;
  /**
   * Assigned only after a successful code request, so it may still be null in onDestroy.
   */
  private CountDownTimer countDownTimer;

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Trimming means a box holding only spaces leaves code empty, which keeps submit disabled.
      code = mVerifyCodeEt.getText().toString().trim();
      mSubmitBtn.setEnabled(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone));
    }
  };

  /**
   * The length and network checks run first, so nothing is sent for a wrong-length code or while
   * offline.
   */
  private void submitVerifyCode() {
    if (!isCodeValid()) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(this)) {
      showShortToast(R.string.common_network_request_failed);
      return;
    }
    MainApi.trackTag("checkVerifyCode");
    MainApi.checkVerifyCode(phone, code, new BaseCallback<CommonResponse>() {
      @Override
      public void onError(int code, String msg) {
        showShortToast(msg);
      }

      @Override
      public void onSuccess(CommonResponse result) {
        // A call that reaches onSuccess can still carry a non-200 code; that case shows the
        // server's message and keeps the screen open.
        if (result.getCode() == 200) {
          setResult(RESULT_OK);
          VerifyPhoneActivity.this.finish();
        } else {
          showShortToast(result.getMsg());
        }
      }
    });
  }

  private void requestVerifyCode() {
    if (TextUtils.isEmpty(phone)) {
      showShortToast(R.string.verify_error_phone_hint);
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(this)) {
      showShortToast(R.string.common_network_request_failed);
      return;
    }
    MainApi.trackTag("verifyCode");
    MainApi.requestTxPasswordCode(phone, new BaseCallback<CommonResponse>() {
      @Override
      public void onError(int code, String msg) {
        showShortToast(msg);
      }

      @Override
      public void onSuccess(CommonResponse result) {
        if (result.getCode() == 200) {
          showShortToast(R.string.verify_get_code_success_hint);
          startCountdown();
        } else if (TextUtils.isEmpty(result.getMsg())) {
          showShortToast(R.string.common_network_request_error);
        } else {
          showShortToast(result.getMsg());
        }
      }
    });
  }

  /**
   * Shows the failure toast itself, so a caller only needs to return when this gives false.
   */
  private boolean isCodeValid() {
    if (!TextUtils.isEmpty(code) && code.length() == CODE_LENGTH) {
      return true;
    }
    showShortToast(getString(R.string.verify_failed_hint));
    return false;
  }

  private void startCountdown() {
    // Runs for 60000 ms and ticks every 1000 ms; the label shows whole seconds left, so 59500 ms
    // shows as 59.
    countDownTimer = new CountDownTimer(60000, 1000) {
      @Override
      public void onTick(long l) {
        // These null checks cover a tick or finish that arrives after the bound views have been
        // set to null.
        if (mVerifyWaitTv != null) {
          String waitText = context.getString(R.string.verify_reget, String.valueOf(l / 1000));
          mVerifyWaitTv.setText(waitText);
        }
      }

      @Override
      public void onFinish() {
        if (mVerifyWaitTv != null) {
          mVerifyWaitTv.setVisibility(View.GONE);
        }
        if (mGetVerifyTv != null) {
          mGetVerifyTv.setVisibility(View.VISIBLE);
        }
      }
    };
    countDownTimer.start();

    // Hiding the request label blocks another code request until onFinish shows it again.
    mGetVerifyTv.setVisibility(View.GONE);
    mVerifyWaitTv.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onDestroy() {
    // Cancelling stops further ticks and the onFinish call once the screen is going away.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    mVerifyCodeEt.removeTextChangedListener(textWatcher);
    super.onDestroy();
    MainApi.trackTag("verifyCode");
    MainApi.trackTag("checkVerifyCode");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_verify_phone;
  }

  @Override
  protected void initViews(@Nullable Bundle savedInstanceState) {
    mToolBar.setBackClickListener(view -> {
      finish();
    });
    mVerifyCodeEt.addTextChangedListener(textWatcher);
    mTipTv.setText(getString(R.string.verify_rebound_alipay_warn));
    // If the session has no user, phone stays null and falls into the warning branch below.
    PlanetUser user = SessionManager.getInstance().getUser();
    if (user != null) {
      phone = user.getPhone();
    }
    // A missing phone, or one of any length other than 11 (for example 10 digits), gets a warning
    // icon and text instead of the number.
    if (TextUtils.isEmpty(phone) || phone.length() != PHONE_LENGTH) {
      mCertPhoneTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.main_verifyphone_icon_notice), null, null, null);
      mCertPhoneTv.setCompoundDrawablePadding(5);
      mCertPhoneTv.setTextSize(13);
      mCertPhoneTv.setText(getString(R.string.verify_error_hint));
    } else {
      mCertPhoneTv.setText(phone);
    }

    mGetVerifyTv.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        requestVerifyCode();
      }
    });

    mSubmitBtn.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        submitVerifyCode();
      }
    });
  }
}
