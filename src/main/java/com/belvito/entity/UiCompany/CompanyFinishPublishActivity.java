/*
 * Confirms that a job was published and decides where the user goes next. The finish button and
 * Back both call done(), which opens the company main screen when Constant.whereFrom marks the
 * registration flow and otherwise hands "finish" back to the caller.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.utils.ActivityManager;

/**
 * 新岗位发布成功页: 返回 resultCode 1 与 "result"="finish" 关闭发布流程; 注册流程中直接进入 CompanyMainActivity
 */
public class CompanyFinishPublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_finish_publish);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * The job is already saved, so Back leaves the same way as the button instead of reopening step three.
     */
    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        // Constant.whereFrom is shared state; clearing it makes later publications take the result
        // branch.
        if ("CompanyAddBasicInformationActivity".equals(Constant.whereFrom)) {
            Constant.whereFrom = null;
            Intent intent = new Intent(this, CompanyMainActivity.class);
            startActivity(intent);
            ActivityManager.getInstance().exit();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", "finish");
            // Result code 1 with "result"="finish" is how the caller learns that publication
            // finished.
            setResult(1, intent);
            finish();
        }
    }
}
