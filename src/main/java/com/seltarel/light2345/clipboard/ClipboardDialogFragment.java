package com.seltarel.light2345.clipboard;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.seltarel.light2345.webview.WebViewFragment;

/**
 * Transparent H5 page laid over the activity that shows what was found in the clipboard; the page
 * reads the clipboard text and closes itself through {@link JsDialogCallBack}.
 */
public class ClipboardDialogFragment extends WebViewFragment {
    public static final String TAG = "ClipboardDialogFragment";
    private static final String KEY_DIALOG_DATA = "clipboard_dialog_data";

    private final JsDialogCallBack dialogCallBack = new JsDialogCallBack() {
        @Override
        public void dialogShow(boolean success) {
            // A page that could not render its content is taken away at once.
            if (!success) {
                dismiss();
            }
        }

        @Override
        public void dialogClose() {
            dismiss();
        }

        @Override
        public String getDialogData() {
            Bundle bundle = getArguments();
            return bundle == null ? "" : bundle.getString(KEY_DIALOG_DATA, "");
        }
    };

    public static ClipboardDialogFragment newInstance(String url, String dialogData) {
        ClipboardDialogFragment fragment = new ClipboardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_refresh", false);
        bundle.putBoolean("webview_transparent", true);
        bundle.putString(KEY_DIALOG_DATA, dialogData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshEnabled = false;
    }

    public JsDialogCallBack getDialogCallBack() {
        return dialogCallBack;
    }

    private void dismiss() {
        FragmentManager manager = getFragmentManager();
        if (isAdded() && manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
