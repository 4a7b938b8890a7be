/*
 * First step of resume creation: it gathers name, sex, birth date, education and work experience.
 * The date and list pickers write their choice straight into the TextViews, and "next" validates
 * those texts in order. It then builds a new Resume and starts PersonAddBasicResumeActivity with
 * it and the tip visibility flag. If that screen comes back with result 1 and data, which it does
 * only when the user abandons it, this screen finishes too.
 */
package com.belvito.entity.UiPerson;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.DialogDatePickerUtil;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

public class PersonAddBasicinfoActivity extends BaseActivity implements OnClickListener {
    private View tip_view;
    /**
     * These TextViews get their text from the date picker and the list popups and are read back
     * when "next" is pressed.
     */
    private TextView birthday, education, work_exp;//出生日期，学历，工作经验
    private RadioGroup sex;
    private EditText person_name;
    /**
     * This becomes false once the user hides the tip. It is forwarded so the next screen also
     * starts with its tip hidden.
     */
    private boolean isShowTip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_add_basicinfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }


    private void initView() {
        person_name = (EditText) findViewById(R.id.person_name);
        tip_view = findViewById(R.id.tip_view);
        birthday = (TextView) findViewById(R.id.birthday);
        education = (TextView) findViewById(R.id.education);
        work_exp = (TextView) findViewById(R.id.work_exp);
        sex = (RadioGroup) findViewById(R.id.sex);

        findViewById(R.id.tip_switch).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.work_exp_view).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.birthday_view).setOnClickListener(this);
        findViewById(R.id.education_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ProgressBar.createTipDialog(this, "确定放弃当前操作，并退出登录?", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case R.id.birthday_view:
                // The date picker writes the chosen date into the birthday TextView itself;
                // nothing is returned here.
                DialogDatePickerUtil.getInstance().buildDialogDatePicker(PersonAddBasicinfoActivity.this, "出生年月", birthday);
                break;
            case R.id.tip_switch:
                tip_view.setVisibility(View.GONE);
                isShowTip = false;
                break;
            case R.id.education_view:
                // The popup lists a string-array resource and writes the chosen entry into the
                // education TextView, which validation later reads.
                String[] educations = this.getResources().getStringArray(R.array.educational_requirements);
                PickerPopupWindow.buildPupWindow(this, findViewById(R.id.main), educations, education);
                break;
            case R.id.work_exp_view:
                String[] work_exps = this.getResources().getStringArray(R.array.work_long_person);
                PickerPopupWindow.buildPupWindow(this, findViewById(R.id.main), work_exps, work_exp);
                break;
            case R.id.next:
                // Validation stops at the first empty field and names it in a toast. Sex is not
                // validated.
                if (person_name.getText().length() < 1) {
                    ToastUtils.show(PersonAddBasicinfoActivity.this, "请填写姓名!");
                } else if (birthday.getText().length() < 1) {
                    ToastUtils.show(PersonAddBasicinfoActivity.this, "请选择出生日期!");
                } else if (education.getText().length() < 1) {
                    ToastUtils.show(PersonAddBasicinfoActivity.this, "请选择学历!");
                } else if (work_exp.getText().length() < 1) {
                    ToastUtils.show(PersonAddBasicinfoActivity.this, "请填写工作经验!");
                } else {
                    //封装简历信息
                    Resume resume = new Resume();
                    resume.setName(person_name.getText().toString());
                    // A checked "man" button gives "1" and "woman" gives "0". If neither is
                    // checked, setSex is never called.
                    if (sex.getCheckedRadioButtonId() == R.id.man) {
                        resume.setSex("1");
                    } else if (sex.getCheckedRadioButtonId() == R.id.woman) {
                        resume.setSex("0");
                    }
                    resume.setBirthday(birthday.getText().toString());
                    resume.setEducation(education.getText().toString());
                    resume.setWorkYear(work_exp.getText().toString());
                    //跳转到补全页面
                    Intent intent = new Intent(this, PersonAddBasicResumeActivity.class);
                    intent.putExtra("isShowTip", isShowTip);
                    intent.putExtra("resume", resume);
                    // Request code 1 is the one onActivityResult checks to close this screen when
                    // the next screen is abandoned.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the next screen's abandon confirmation sets result 1 with an Intent. Its successful
        // save path sets no result here.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so finishing happens only from the dialog's confirm click.
        if (keyCode == event.KEYCODE_BACK) {
            ProgressBar.createTipDialog(this, "确定放弃当前操作，并退出登录?", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 由确认对话框决定是否退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
