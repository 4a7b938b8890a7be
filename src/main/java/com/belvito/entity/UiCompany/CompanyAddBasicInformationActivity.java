/*
 * Collects the first step of company registration (company name, contact person, phone and a map
 * location) and hands a filled Company object to CompanyAddWelfareActivity. The location starts
 * from values cached in Constant and can be replaced by picking a place in PositionActivity, whose
 * reply comes back through onActivityResult under request code 4. Each edit that leaves the name
 * non-empty sends a name check to the server, and the reply sets isExist, which the next button
 * reads to block a duplicate name. Both the on-screen back button and the hardware back key open
 * the same confirmation, whose listener opens CompanyLoginActivity and calls ActivityManager exit.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司信息 页面
 * <p>
 * 功能：创建公司信息 此为第一步
 */

public class CompanyAddBasicInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Password passed in by the previous screen; it may be null, and it is forwarded to the next
     * step only when present.
     */
    private String password;
    private EditText company_name;
    private View comany_name_tip;
    private EditText linkman;
    private RadioGroup sex;
    private EditText phone;
    /**
     * initView does not fill this from the cached location; only onActivityResult sets its text.
     */
    private TextView address;

    //地图相关信息
    private LatLng latLng;
    /**
     * addressStr, latLng, city and area start from Constant's cached values and are overwritten
     * together when a place is picked; next requires latLng and addressStr to be non-null.
     */
    private String addressStr;
    private String city;
    private String area;
    /**
     * Set only in verifyCompanyName's response handler, so it stays false, and next is not
     * blocked, until a reply reports the name as taken.
     */
    private boolean isExist = false;//公司名称是否重复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with ActivityManager, whose exit() is called when the user confirms leaving
        // this screen.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_add_basicinfo);

        // The translucent status and navigation bar flags exist from KITKAT (API 19), so older
        // versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {

        // getStringExtra returns null when the caller passed no password; that null is kept and
        // checked before forwarding.
        this.password = getIntent().getStringExtra("password");

        // Seeds the location from Constant; if nothing was cached, latLng or addressStr stays null
        // and next asks the user to locate.
        latLng = Constant.myLatLng;
        addressStr = Constant.myLocation;
        area = Constant.myArea;
        city = Constant.myCity;

        company_name = (EditText) findViewById(R.id.company_name);
        comany_name_tip = findViewById(R.id.comany_name_tip);
        linkman = (EditText) findViewById(R.id.linkman);
        sex = (RadioGroup) findViewById(R.id.sex);
        phone = (EditText) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);


        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.address_view).setOnClickListener(this);

        // Checks the name on every text change rather than on submit, so a duplicate flag can be
        // set before next is pressed.
        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sends no request, and isExist keeps whatever the last reply set.
                if (s.length() > 0) {
                    verifyCompanyName(company_name.getText().toString());
                }
            }
        });
    }

    //校验公司名称
    private void verifyCompanyName(String company_name) {
        // Sends the name under key "name"; a reply such as {"isExist":1} sets isExist true and
        // shows the tip view, while any other integer clears both.
        Map<String, Object> params = new HashMap<>();
        params.put("name", company_name);
        RequestUtils.verifyCompanyName(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("isExist") == 1) {
                        isExist = true;
                        comany_name_tip.setVisibility(View.VISIBLE);
                    } else {
                        isExist = false;
                        comany_name_tip.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no integer isExist leaves isExist and the
                    // tip view unchanged.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                // Network or HTTP failures are handed to BaseRequest.disposeErrorCode; isExist is
                // not changed.
                BaseRequest.disposeErrorCode(error, CompanyAddBasicInformationActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The listener passed to the tip dialog opens the login screen, finishes this
                // activity and calls ActivityManager exit.
                ProgressBar.createTipDialog(CompanyAddBasicInformationActivity.this, "确定放弃当前操作，并退出登录?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CompanyAddBasicInformationActivity.this, CompanyLoginActivity.class);
                        startActivity(intent);
                        finish();
                        ActivityManager.getInstance().exit();
                    }
                });
                break;
            case R.id.address_view:

                //选择具体地址
                Intent intent = new Intent(this, PositionActivity.class);
                // Request code 4 is matched in onActivityResult to read the picked place.
                startActivityForResult(intent, 4);

                break;
            case R.id.next:
                // Checks run in this order and stop at the first failure, so only one toast is
                // shown: name, contact, phone, location, then duplicate name.
                if (company_name.getText().length() < 1) {
                    ToastUtils.show(CompanyAddBasicInformationActivity.this, "请填写公司名称");
                    return;
                }
                if (linkman.getText().length() < 1) {
                    ToastUtils.show(CompanyAddBasicInformationActivity.this, "请填写联系人");
                    return;
                }
                if (phone.getText().length() < 1) {
                    ToastUtils.show(CompanyAddBasicInformationActivity.this, "请填写联系电话");
                    return;
                }

                // latLng is dereferenced when the Company is built below, so a missing location
                // must stop here.
                if (latLng == null || addressStr == null) {
                    ToastUtils.show(CompanyAddBasicInformationActivity.this, "未获取到您的位置信息，请定位!");
                    return;
                }

                if (isExist) {
                    ToastUtils.show(CompanyAddBasicInformationActivity.this, "企业名称已存在");
                    return;
                }

                intent = new Intent(CompanyAddBasicInformationActivity.this, CompanyAddWelfareActivity.class);
                Company company = new Company();
                company.setAddress(addressStr);
                company.setCity(city);
                company.setAreaCode(area);
                company.setName(company_name.getText().toString());
                company.setLatitude(latLng.latitude);
                company.setLongitude(latLng.longitude);
                company.setTelephone(phone.getText().toString());

                // The contact name gets "先生" for R.id.man or "女士" for R.id.woman, so 张 becomes
                // 张先生; if neither button is checked, linkman is not set on the Company.
                if (sex.getCheckedRadioButtonId() == R.id.man) {
                    company.setLinkman(linkman.getText().toString() + "先生");
                } else if (sex.getCheckedRadioButtonId() == R.id.woman) {
                    company.setLinkman(linkman.getText().toString() + "女士");
                }

                // CompanyAddWelfareActivity reads this extra back with getSerializableExtra.
                intent.putExtra("company", company);
                if (password != null) {
                    intent.putExtra("password", password);
                }
                // This screen is not finished, so finishing the next step returns here with the
                // fields still filled.
                startActivity(intent);
                break;
        }
    }

    /**
     * Only KEYCODE_BACK is intercepted; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Shows the same confirm dialog as the back button; the dialog decides whether to leave.
            case KeyEvent.KEYCODE_BACK:

                ProgressBar.createTipDialog(CompanyAddBasicInformationActivity.this, "确定放弃当前操作，并退出登录?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CompanyAddBasicInformationActivity.this, CompanyLoginActivity.class);
                        startActivity(intent);
                        finish();
                        ActivityManager.getInstance().exit();
                    }
                });
                // Returning true consumes the back key, so the default back handling does not
                // finish the activity.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 4 is handled, and resultCode is not checked, so any return that carries an
     * Intent overwrites all four location fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (requestCode == 4) {
                // data is null when the picker closes without setting a result, and in that case
                // the previous location is kept.
                if (data != null) {
                    addressStr = data.getStringExtra("addressStr");
                    latLng = data.getParcelableExtra("latLng");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    address.setText(addressStr);
                }
            }
        }
    }
}
