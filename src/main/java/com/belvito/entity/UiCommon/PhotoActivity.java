/*
 * Shows one picture from the shared MultipleChoiceUtils.bmp list at the index given by the "ID"
 * extra and can remove it from the shared selection. Deleting edits the shared lists and counter
 * in place, so the caller sees the change once this screen closes.
 */
package com.belvito.entity.UiCommon;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvito.entity.R;
import com.belvito.entity.utils.MultipleChoiceUtils;

/**
 * 预览已选图片 (extra "ID" 为 MultipleChoiceUtils.bmp 的下标), 可删除该图
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_photo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // A missing extra gives index 0.
        position = getIntent().getIntExtra("ID", 0);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setImageBitmap(MultipleChoiceUtils.bmp.get(position));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_photo:
                // bmp[i] 与 imagePaths[i] 一一对应, max 等于已解码的张数
                MultipleChoiceUtils.bmp.remove(position);
                // Same index as the line above; position is an int, so List.remove(int) deletes by
                // index rather than by matching value.
                MultipleChoiceUtils.imagePaths.remove(position);
                MultipleChoiceUtils.max -= 1;
                finish();
                break;
        }
    }
}
