/*
 * Offers two buttons. The job-seeker choice stores role "person" and opens the person main screen.
 * The recruiter choice stores "company" and opens the company login. Either way this screen
 * finishes, so going back does not return to it.
 */
package com.belvito.entity.UiCommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvito.entity.R;
import com.belvito.entity.UiCompany.CompanyLoginActivity;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.utils.AccountUtils;

/**
 * Stores the chosen role: a job seeker enters the main screen as a guest, a recruiter goes to the login.
 */
public class ChooseRoleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_role);
        findViewById(R.id.job_seeker).setOnClickListener(this);
        findViewById(R.id.recruiter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.job_seeker:
                AccountUtils.setCurrentRole("person");
                intent = new Intent(this, PersonMainActivity.class);
                break;
            case R.id.recruiter:
                AccountUtils.setCurrentRole("company");
                intent = new Intent(this, CompanyLoginActivity.class);
                break;
            // Any other view id does nothing and leaves the screen open.
            default:
                return;
        }
        startActivity(intent);
        finish();
    }
}
