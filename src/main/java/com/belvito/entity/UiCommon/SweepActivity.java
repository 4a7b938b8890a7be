/*
 * Launches the camera, decodes a QR code from the returned picture with ZXing and returns its
 * text. The camera opens at once on first creation and again from the take_photo button. A picture
 * without a readable code keeps the screen open for another try, while leaving the camera closes
 * it.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belvito.entity.R;
import com.belvito.entity.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the invite code from a QR code in a camera picture and returns it as "result" with result code 1.
 */
public class SweepActivity extends BaseActivity {

    /**
     * Request code that ties the camera result back to this screen.
     */
    private static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_sweep);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // After recreation the pending camera result is still delivered, so the camera is not
        // launched a second time.
        if (savedInstanceState == null) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail bitmap in the "data"
        // extra, which is what decode reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // Leaving the camera without a picture cancels the scan.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        String code = decode((Bitmap) data.getExtras().get("data"));
        // The screen stays open so the user can retake the picture.
        if (code == null) {
            ToastUtils.show(this, "未识别到二维码");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", code);
        setResult(1, intent);
        finish();
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel in row-major order; the stride equals width, so rows are packed
        // with no gap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Pixels become luminance values, HybridBinarizer thresholds them into black and white,
        // and the QR reader searches that image.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades decoding speed for a more thorough search.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
