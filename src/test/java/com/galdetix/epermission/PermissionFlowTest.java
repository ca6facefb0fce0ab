package com.galdetix.epermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sequential request flow: system request, warning dialog after a soft denial, settings
 * dialog after a permanent one, and the result once the user allowed it in settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PermissionFlowTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void deniedRequestWarnsThenSendsToSettingsAndReportsTheGrant() {
        EPermission.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionRequest request = new PermissionRequest();
        request.permissions = new String[]{CAMERA};
        request.showWarning = true;
        final Object[] result = new Object[3];
        EPermission.requestPermission(activity, (granted, denied, succeed) -> {
            result[0] = granted;
            result[1] = denied;
            result[2] = succeed;
        }, request);

        // First refusal, the system could still ask: the warning dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answerSystemDialog(activity, PackageManager.PERMISSION_DENIED);
        Fragment warning = activity.getSupportFragmentManager().findFragmentByTag(PmsWarningDialog.TAG);
        assertNotNull(warning);
        warning.getView().findViewById(R.id.pms_runtime_warning_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Asked again and refused for good: the settings dialog, with a cancel button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answerSystemDialog(activity, PackageManager.PERMISSION_DENIED);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PmsWarningDialog.TAG));
        Fragment setting = activity.getSupportFragmentManager().findFragmentByTag(PmsSettingDialog.TAG);
        assertNotNull(setting);
        assertEquals(View.VISIBLE, setting.getView().findViewById(R.id.pms_negative_btn).getVisibility());
        setting.getView().findViewById(R.id.pms_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The app's settings page; the user allows the permission there and comes back.
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, result[2]);
        assertEquals(1, ((PermissionRequest[]) result[0]).length);
        assertEquals(0, ((PermissionRequest[]) result[1]).length);
        assertTrue(EPermission.checkPermission(activity, CAMERA));
    }

    private static void answerSystemDialog(FragmentActivity activity, int answer) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        // Delivered as the system does, which also ends the activity's pending request.
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
