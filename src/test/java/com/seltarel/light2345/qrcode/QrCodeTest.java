package com.seltarel.light2345.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.seltarel.light2345.personal.ScanPlanetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A QR code as the app makes it for its posters (QrCodeEncoder, with a logo in the middle), saved
 * as a picture and picked on the scan screen, which decodes it and returns the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    @Test
    public void anEncodedCodeWithLogoIsDecodedByTheScanScreen() throws Exception {
        String invite = "https://paradise.example/invite?code=AB12CD";
        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap code = QrCodeEncoder.encode2(invite, 400, 400, logo);
        assertNotNull(code);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScanPlanetActivity scan = Robolectric.buildActivity(ScanPlanetActivity.class).setup().get();
        scan.onActivityResult(0x01, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(invite, shadowOf(scan).getResultIntent().getStringExtra("scanResult"));
    }
}
