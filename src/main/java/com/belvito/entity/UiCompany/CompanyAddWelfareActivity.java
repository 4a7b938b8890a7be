/*
 * Second step of company registration: it takes the Company built in the first step, gathers
 * welfare answers, and posts everything in one save request. Four yes/no answers are filled by
 * PickerPopupWindow into their TextViews. The welfare list comes from
 * CompanyChooseWelfareActivity's static welfareList after result code 5, and the free-text extra
 * welfare comes from CompanyAddOtherWelfareActivity under code 6. When the server replies with
 * result 1, the returned company id and any password are stored through AccountUtils and the user
 * moves to CompanyPublishJobOneActivity. onDestroy clears the shared welfare list and count, so
 * the next CompanyChooseWelfareActivity rebuilds its list.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司信息 页面
 * <p>
 * 功能：创建公司信息 此为第二步
 */

public class CompanyAddWelfareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built by the first step and only read here to fill the request parameters.
     */
    private Company company;
    /**
     * Forwarded login password; it is stored through AccountUtils only after a successful save and
     * only if non-null.
     */
    private String password;

    /**
     * Passed to every PickerPopupWindow call together with the option array and the TextView to
     * fill.
     */
    private View main;

    /**
     * Picker labels; saveCompany compares the chosen text to the first entry ("是" or "有") to send
     * "1", and any other text sends "0".
     */
    private String[] yesOrNo = new String[]{"是", "否"};
    private String[] haveOrNone = new String[]{"有", "无"};

    /**
     * saveCompany reads each answer back from these TextViews and treats empty text as unanswered.
     */
    private TextView is_provide_food;
    private TextView is_provide_dormitory;
    private TextView is_have_housing_supplement;
    private TextView is_have_couple_room;
    private TextView welfare;
    private TextView other_welfare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_add_welfare);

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

        // The value is cast from getSerializableExtra, which requires Company to be Serializable
        // for the first step's putExtra to come back here.
        this.company = (Company) getIntent().getSerializableExtra("company");
        this.password = getIntent().getStringExtra("password");

        main = findViewById(R.id.main);
        is_provide_food = (TextView) findViewById(R.id.is_provide_food);
        is_provide_dormitory = (TextView) findViewById(R.id.is_provide_dormitory);
        is_have_housing_supplement = (TextView) findViewById(R.id.is_have_housing_supplement);
        is_have_couple_room = (TextView) findViewById(R.id.is_have_couple_room);
        welfare = (TextView) findViewById(R.id.welfare);
        other_welfare = (TextView) findViewById(R.id.other_welfare);


        findViewById(R.id.is_have_couple_room_view).setOnClickListener(this);
        findViewById(R.id.is_have_housing_supplement_view).setOnClickListener(this);
        findViewById(R.id.is_provide_dormitory_view).setOnClickListener(this);
        findViewById(R.id.is_provide_food_view).setOnClickListener(this);
        findViewById(R.id.welfare_view).setOnClickListener(this);
        findViewById(R.id.other_welfare_view).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.is_provide_food_view:

                // saveCompany reads the answer only from the TextView passed here.
                PickerPopupWindow.buildPupWindow(this, main, yesOrNo, is_provide_food);
                break;
            case R.id.is_provide_dormitory_view:

                PickerPopupWindow.buildPupWindow(this, main, yesOrNo, is_provide_dormitory);
                break;
            case R.id.is_have_housing_supplement_view:

                // The housing subsidy and couple room pickers use the 有/无 labels, so saveCompany
                // compares them to "有" instead of "是".
                PickerPopupWindow.buildPupWindow(this, main, haveOrNone, is_have_housing_supplement);
                break;
            case R.id.is_have_couple_room_view:

                PickerPopupWindow.buildPupWindow(this, main, haveOrNone, is_have_couple_room);
                break;

            case R.id.welfare_view:

                Intent intent = new Intent(this, CompanyChooseWelfareActivity.class);
                // Request code 5 pairs with result code 5, which CompanyChooseWelfareActivity sets
                // from its finish button.
                startActivityForResult(intent, 5);

                break;
            case R.id.other_welfare_view:

                intent = new Intent(this, CompanyAddOtherWelfareActivity.class);
                // The current text goes out as "other_welfare"; the edited text returns as
                // "result" under request and result code 6.
                intent.putExtra("other_welfare", other_welfare.getText().toString());
                startActivityForResult(intent, 6);

                break;
            case R.id.finish:
                saveCompany();
                break;
        }
    }

    private void saveCompany() {
        // Validation stops at the first empty field in this order; other_welfare is optional and
        // not checked.
        if (is_provide_food.getText().length() < 1) {
            ToastUtils.show(CompanyAddWelfareActivity.this, "是否包吃?");
            return;
        }
        if (is_provide_dormitory.getText().length() < 1) {
            ToastUtils.show(CompanyAddWelfareActivity.this, "是否包住?");
            return;
        }
        if (is_have_housing_supplement.getText().length() < 1) {
            ToastUtils.show(CompanyAddWelfareActivity.this, "是否有租房补贴?");
            return;
        }
        if (is_have_couple_room.getText().length() < 1) {
            ToastUtils.show(CompanyAddWelfareActivity.this, "是否有夫妻房?");
            return;
        }
        if (welfare.getText().length() < 1) {
            ToastUtils.show(CompanyAddWelfareActivity.this, "请选择福利");
            return;
        }

        // The loading dialog is dismissed in both the response and error callbacks, before any
        // parsing.
        final Dialog dialog = ProgressBar.createLoadingDialog(CompanyAddWelfareActivity.this, "正在保存...");
        dialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("name", company.getName());
        params.put("address", company.getAddress());
        params.put("city", company.getCity());
        params.put("areaCode", company.getAreaCode());
        params.put("telephone", company.getTelephone());
        params.put("linkman", company.getLinkman());
        // loc is longitude first, then latitude: 113.5 and 22.3 become "113.5,22.3".
        params.put("loc", company.getLongitude() + "," + company.getLatitude());

        // is_provide_food "是" gives bagEats "1", while "否" or any other text gives "0"; wrap,
        // coupleRoom and rentalSubsidies follow the same rule with their own labels.
        if ("是".equals(is_provide_food.getText().toString())) {
            params.put("bagEats", "1");
        } else {
            params.put("bagEats", "0");
        }

        if ("是".equals(is_provide_dormitory.getText().toString())) {
            params.put("wrap", "1");
        } else {
            params.put("wrap", "0");
        }

        if ("有".equals(is_have_couple_room.getText().toString())) {
            params.put("coupleRoom", "1");
        } else {
            params.put("coupleRoom", "0");
        }

        if ("有".equals(is_have_housing_supplement.getText().toString())) {
            params.put("rentalSubsidies", "1");
        } else {
            params.put("rentalSubsidies", "0");
        }

        // welfares is the joined text built in onActivityResult, for example "交五险、年终奖".
        params.put("welfares", welfare.getText().toString());

        // supply is sent only when extra welfare text was entered.
        if (other_welfare.getText().length() > 0) {
            params.put("supply", other_welfare.getText().toString());
        }

        Log.e("fsw", params.toString());
        RequestUtils.companySaveBasicInfoAddWelfare(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response);
                dialog.dismiss();

                try {
                    new JSONObject(response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A reply like {"result":1,"data":{"company":{...}}} is treated as
                        // success; any other result shows the server's message.
                        int result = obj.getInt("result");
                        if (result == 1) {

                            Gson gson = new Gson();
                            JSONObject data = obj.getJSONObject("data");
                            // This local Company shadows the field, and only its id is used, so
                            // the Company from step one is not changed.
                            Company company = gson.fromJson(data.getJSONObject("company").toString(), Company.class);
                            //保存公司ID
                            AccountUtils.setCompanyId(company.getId());
                            //保存登录密码
                            if (password != null) {
                                AccountUtils.setPassword(password);
                            }

                            Intent intent = new Intent(CompanyAddWelfareActivity.this, CompanyPublishJobOneActivity.class);
                            // Both the sign extra and the shared Constant.whereFrom are set to the
                            // first step's class name before the job screen starts.
                            intent.putExtra("sign", "CompanyAddBasicInformationActivity");
                            Constant.whereFrom = "CompanyAddBasicInformationActivity";
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show(CompanyAddWelfareActivity.this, obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply or a missing field, such as data without company,
                        // lands here; it shows a parse-error toast and nothing is stored.
                        ToastUtils.show(CompanyAddWelfareActivity.this, "数据解析异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(CompanyAddWelfareActivity.this, "数据解析异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, CompanyAddWelfareActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5, set by the choose screen's finish button, rebuilds the text; backing
        // out of that screen leaves the previous welfare text.
        if (requestCode == 5 && resultCode == 5) {
            // Reads the shared static welfareList directly instead of the returned Intent, joins
            // checked names with "、" and cuts the trailing one, so checked 交五险 and 旅游 give
            // "交五险、旅游".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < CompanyChooseWelfareActivity.welfareList.size(); i++) {
                if (CompanyChooseWelfareActivity.welfareList.get(i).isChecked()) {
                    sb.append(CompanyChooseWelfareActivity.welfareList.get(i).getWelfareName() + "、");
                }
            }
            // With nothing checked, the old text is kept.
            if (sb.length() > 0) {
                welfare.setText(sb.substring(0, sb.length() - 1));
            }
        } else if (requestCode == 6 && resultCode == 6) {
            // Reads the edited extra-welfare text from the "result" extra.
            other_welfare.setText(data.getStringExtra("result"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection and resets checkedNum, so a later visit to the choose screen
        // refills the default list.
        if (CompanyChooseWelfareActivity.welfareList != null) {
            CompanyChooseWelfareActivity.welfareList.clear();
            CompanyChooseWelfareActivity.checkedNum = 0;
        }
    }
}
