/*
 * Takes the invite code from the "uuid" extra, shows it as text and draws it as a 400-by-400 QR
 * bitmap in an image view. If encoding throws WriterException, the text still shows and the image
 * keeps what the layout gave it.
 */
package com.belvito.entity.UiCommon;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the invite code ("uuid") as text and as a QR code that SweepActivity can read.
 */
public class InviteCodeActivity extends BaseActivity {

    /**
     * Requested side length in pixels. The bitmap takes its size from the matrix the writer
     * returns.
     */
    private static final int QR_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_invite_code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String uuid = getIntent().getStringExtra("uuid");
        ((TextView) findViewById(R.id.invite_code)).setText(uuid);
        try {
            ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(createQRCode(uuid));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private Bitmap createQRCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row: point (x, y) goes to index y * width + x, so (3, 2) in a
        // 400-wide matrix lands at 803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no padding between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
