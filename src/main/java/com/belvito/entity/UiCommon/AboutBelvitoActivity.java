/*
 * Shows a toolbar whose back icon finishes the screen, and a version label made of "v" followed by
 * the installed package's versionName.
 */
package com.belvito.entity.UiCommon;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belvito.entity.R;

/**
 * Static about page: the app's name and version.
 */
public class AboutBelvitoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String appVersionName = null;
        try {
            // Looks up the running app's own package with no extra flags, which is enough to read
            // versionName. If the lookup throws, only a stack trace is printed and the label is
            // built from the unchanged null.
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version)).setText("v" + appVersionName);
    }
}
