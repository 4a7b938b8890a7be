/*
 * Lets a recruiter edit a company's profile, welfare flags, logo, business licence and up to four
 * showcase images, then save the result to the server. initView fills the form from the Company
 * and Welfare objects passed in the launching intent. Clicks open pickers, child editor activities
 * or a photo source popup, and their results come back through onActivityResult. Photos are
 * cropped, uploaded at once by upImg, and the server's returned file names are kept in fields.
 * Only when confirm passes verifyMessage and the tip dialog is accepted does editMessage send the
 * whole form, with those stored names, as one request.
 */
package com.belvito.entity.UiCompany;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.pojo.Welfare;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.Bimp;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.MultipleChoiceUtils;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the form rows, the popup's buttons and the image slots,
 * and routes each id through one switch in onClick.
 */
public class CompanyEditMessageActivity extends BaseActivity implements View.OnClickListener{
	
	private Company company;	//公司信息

    /**
     * Shows the company logo; it is refreshed from the cropped file after a new logo is chosen.
     */
    private ImageView company_avatar;

    private TextView company_name;

    private EditText linkman;

    private RadioGroup sex;

    private EditText telephone;

    private TextView address;

    private Welfare welfarePojo;

    private TextView is_provide_food;
    private TextView is_provide_dormitory;
    private TextView is_have_housing_supplement;
    private TextView is_have_couple_room;
    private TextView welfare;
    private TextView other_welfare;

    private ImageLoader loader;

    private ImageView license;

    private ImageView icon_one;
    private ImageView icon_two;
    private ImageView icon_thr;
    private ImageView icon_for;

    private TextView company_profile;

    /**
     * Root layout used as the anchor for the yes/no pickers.
     */
    private View main;

    /**
     * Map position of the chosen address; editMessage reads it without a null check, so
     * verifyMessage must reject a null value first.
     */
    private LatLng latLng;

    /**
     * Area code, city and address text either come from the Company or are replaced as a group by
     * the address picker's result.
     */
    private String area;
    private String city;
    private String addressStr;

    /**
     * Server-side file names sent to editMessage; each starts as the stored name and is
     * overwritten only after a successful upload in upImg.
     */
    private String logo_name;
    private String license_name;
    private String mien_name_one;
    private String mien_name_two;
    private String mien_name_thr;
    private String mien_name_for;
	/**
	 * Choices for the picker popups; editMessage turns the first entry of each pair ("是" or "有")
	 * into "1" and anything else into "0", so these labels must match those comparisons.
	 */
	private String[] yesOrNo = new String[]{"是", "否"};
	private String[] haveOrNone = new String[]{"有", "无"};
	private PopupWindow popupWindow;

    /**
     * Marks which image slot opened the photo popup; whereClick holds one of these markers so
     * later steps know which view and field to update.
     */
    private String LOGO_CLICK = "logo_click";
    /**
     * Set by a slot click just before buildPupWindow and read by the popup buttons, the crop
     * result and the upload call, so those steps depend on this order.
     */
    private String whereClick = null;
    private String LICENSE_CLICK = "license_click";
    private String MIEN_ONE = "mien_one";
    private String MIEN_TWO = "mien_two";
    private String MIEN_THR = "mien_thr";
    private String MIEN_FOR = "mien_for";
    private View popChooseItem;
    /**
     * File name shared by the capture, pick, crop and upload steps; takePhoto or pickPhoto sets it
     * before any of them run, and the crop writes its output under this name.
     */
    public static String imageName;
    /**
     * Confirmation dialog from verifyMessage; the listener dismisses it before saving.
     */
    private Dialog tipDialog;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_company_edit_message);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initView();
	}
	
	/**
	 * Reads "company" and "welfare" from the intent and fills every field only where the source
	 * value is non-null, so empty data leaves the layout's defaults in place. The Company extra is
	 * used without a null check, so callers must always supply it.
	 */
	private void initView(){
		company = (Company) getIntent().getSerializableExtra("company");
        welfarePojo = (Welfare) getIntent().getSerializableExtra("welfare");
        // The popup content is inflated once and reused by every later buildPupWindow call; its
        // three buttons share this activity's click handler.
        popChooseItem = LayoutInflater.from(this).inflate(R.layout.pop_choose_item, null);
        popChooseItem.findViewById(R.id.tick_picture).setOnClickListener(this);
        popChooseItem.findViewById(R.id.take_photo).setOnClickListener(this);
        popChooseItem.findViewById(R.id.cancel_pop).setOnClickListener(this);

        main = findViewById(R.id.main);

        company_avatar = (ImageView) findViewById(R.id.company_avatar);
        company_name = (TextView) findViewById(R.id.company_name);
        linkman = (EditText) findViewById(R.id.linkman);
        sex = (RadioGroup) findViewById(R.id.sex);
        telephone = (EditText) findViewById(R.id.telephone);
        address = (TextView) findViewById(R.id.address);
        is_provide_food = (TextView) findViewById(R.id.is_provide_food);
        is_provide_dormitory = (TextView) findViewById(R.id.is_provide_dormitory);
        is_have_housing_supplement = (TextView) findViewById(R.id.is_have_housing_supplement);
        is_have_couple_room = (TextView) findViewById(R.id.is_have_couple_room);
        welfare = (TextView) findViewById(R.id.welfare);
        other_welfare = (TextView) findViewById(R.id.other_welfare);
        license = (ImageView) findViewById(R.id.license);
        icon_one = (ImageView) findViewById(R.id.icon_one);
        icon_two = (ImageView) findViewById(R.id.icon_two);
        icon_thr = (ImageView) findViewById(R.id.icon_thr);
        icon_for = (ImageView) findViewById(R.id.icon_for);
        company_profile = (TextView) findViewById(R.id.company_profile);

        findViewById(R.id.other_welfare_view).setOnClickListener(this);
        findViewById(R.id.welfare_view).setOnClickListener(this);
        findViewById(R.id.is_have_couple_room_view).setOnClickListener(this);
        findViewById(R.id.is_have_housing_supplement_view).setOnClickListener(this);
        findViewById(R.id.is_provide_dormitory_view).setOnClickListener(this);
        findViewById(R.id.is_provide_food_view).setOnClickListener(this);
        findViewById(R.id.address_view).setOnClickListener(this);
        findViewById(R.id.company_avatar_view).setOnClickListener(this);
        findViewById(R.id.company_profile_view).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        icon_one.setOnClickListener(this);
        icon_two.setOnClickListener(this);
        icon_thr.setOnClickListener(this);
        icon_for.setOnClickListener(this);


        // Each image source is the server prefix plus the stored path, and the path is also kept
        // so an unchanged image is sent back as it was.
        if (company.getLogo() != null){
            loader = new ImageLoader(this, R.drawable.default_logo);
            loader.loadImage("http://app.example:8099" + company.getLogo(), company_avatar);
            logo_name = company.getLogo();
        }
        if (company.getBusinessLicense() != null){
            loader = new ImageLoader(this, R.drawable.circle_default_img);
            loader.loadImage("http://app.example:8099" + company.getBusinessLicense(), license);
            license_name = company.getBusinessLicense();
        }
        if (company.getName() != null){
            company_name.setText(company.getName());
        }
        // The stored linkman value is a name with a two-character salutation at the end. For a
        // three-character value ending in 先生, name becomes the first character, and the man button
        // is checked.
        if (company.getLinkman() != null){
            String name = company.getLinkman().substring(0, company.getLinkman().length()-2 );
            String salutation = company.getLinkman().substring(company.getLinkman().length()-2 , company.getLinkman().length());

            // A suffix matching neither salutation checks no button, and editMessage then leaves
            // linkman out of the request.
            if ("女士".equals(salutation)){
                ((RadioButton)sex.findViewById(R.id.woman)).setChecked(true);
            }
            else if ("先生".equals(salutation)) {
                ((RadioButton)sex.findViewById(R.id.man)).setChecked(true);
            }

            linkman.setText(name);
        }
        if (company.getDescription() != null){
            company_profile.setText(company.getDescription());
        }
        // Images are stored as a comma-separated list filled into the slots in order: two names
        // fill icon_one and icon_two. A list of five or more names matches no branch, so no slot
        // is filled.
        if (company.getImages() != null){
            String[] images = company.getImages().split(",");
            loader = new ImageLoader(this, R.drawable.circle_default_img);

            if (images.length == 1){
                mien_name_one = images[0];
                loader.loadImage("http://app.example:8099" + images[0], icon_one);
            }
            else if (images.length == 2){
                mien_name_one = images[0];
                mien_name_two = images[1];
                loader.loadImage("http://app.example:8099" + images[0], icon_one);
                loader.loadImage("http://app.example:8099" + images[1], icon_two);

            }
            else if (images.length == 3){
                mien_name_one = images[0];
                mien_name_two = images[1];
                mien_name_thr = images[2];
                loader.loadImage("http://app.example:8099" + images[0], icon_one);
                loader.loadImage("http://app.example:8099" + images[1], icon_two);
                loader.loadImage("http://app.example:8099" + images[2], icon_thr);
            }
            else if (images.length == 4){
                mien_name_one = images[0];
                mien_name_two = images[1];
                mien_name_thr = images[2];
                mien_name_for = images[3];
                loader.loadImage("http://app.example:8099" + images[0], icon_one);
                loader.loadImage("http://app.example:8099" + images[1], icon_two);
                loader.loadImage("http://app.example:8099" + images[2], icon_thr);
                loader.loadImage("http://app.example:8099" + images[3], icon_for);
            }

        }
        if (company.getTelephone() != null){
            telephone.setText(company.getTelephone());
        }
        if (company.getAddress()!= null){
            address.setText(company.getAddress());
            addressStr = company.getAddress();
        }
        if (company.getCity() != null){
            city = company.getCity();
        }
        if (company.getAreaCode()!= null){
            area = company.getAreaCode();
        }
        // loc is stored longitude first while LatLng takes latitude first, so "120.1,30.2" becomes
        // LatLng(30.2, 120.1); editMessage writes it back in the stored order.
        if (company.getLoc()!=null){
            String[] locs = company.getLoc().split(",");
            latLng = new LatLng(Double.parseDouble(locs[1]), Double.parseDouble(locs[0]));
        }

        // The licence image can only be replaced when review is not 1; otherwise it has no click
        // listener.
        if (company.getReview() != 1){
            license.setOnClickListener(this);
        }

        // Each welfare flag shows the first label only when the Welfare object exists and the flag
        // equals 1; a missing object or any other value shows the second label.
        if (welfarePojo != null && welfarePojo.getBagEats() == 1){
            is_provide_food.setText("是");
        }
        else {
            is_provide_food.setText("否");
        }

        if (welfarePojo != null && welfarePojo.getWrap() == 1){
            is_provide_dormitory.setText("是");
        }
        else {
            is_provide_dormitory.setText("否");
        }

        if (welfarePojo != null && welfarePojo.getCoupleRoom() == 1){
            is_have_couple_room.setText("有");
        }
        else {
            is_have_couple_room.setText("无");
        }

        if (welfarePojo != null && welfarePojo.getRentalSubsidies() == 1){
            is_have_housing_supplement.setText("有");
        }
        else {
            is_have_housing_supplement.setText("无");
        }

        if (welfarePojo != null && welfarePojo.getWelfare() != null){
            welfare.setText(welfarePojo.getWelfare());
        }

        if (welfarePojo != null && welfarePojo.getSupply() != null){
            other_welfare.setText(welfarePojo.getSupply());
        }


        }

    @Override
    public void onClick(View v) {
	    // Child activities use request codes 4 to 7 and photo flows use 3, 4, 5, 6, 11, 22 and
	    // 200. Codes 4, 5 and 6 are shared, and onActivityResult tells them apart by result code.
	    switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                verifyMessage();
                break;
            case R.id.address_view:
                Intent intent = new Intent(this, PositionActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.is_provide_food_view:
                // The picker writes the chosen label straight into the target TextView, which
                // editMessage later reads.
                PickerPopupWindow.buildPupWindow(this, main, yesOrNo, is_provide_food);
                break;
            case R.id.is_provide_dormitory_view:
                PickerPopupWindow.buildPupWindow(this, main, yesOrNo, is_provide_dormitory);
                break;
            case R.id.is_have_housing_supplement_view:
                PickerPopupWindow.buildPupWindow(this, main, haveOrNone, is_have_housing_supplement);
                break;
            case R.id.is_have_couple_room_view:
                PickerPopupWindow.buildPupWindow(this, main, haveOrNone, is_have_couple_room);
                break;
            case R.id.welfare_view:
                // The text is cleared first, so if the chooser returns with no item checked the
                // field stays empty and verifyMessage blocks saving.
                welfare.setText(null);
                intent = new Intent(this, CompanyChooseWelfareActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.other_welfare_view:
                intent = new Intent(this, CompanyAddOtherWelfareActivity.class);
                // The other-welfare editor gets the current text to edit, and its reply comes back
                // with result code 6.
                intent.putExtra("other_welfare", other_welfare.getText().toString());
                startActivityForResult(intent, 6);
                break;
            case R.id.company_avatar_view:

                whereClick = LOGO_CLICK;
                buildPupWindow();
                break;
            case R.id.company_profile_view:
                // The same text editor is reused for the company profile with its own title and a
                // 500-character limit; request code 7 keeps its reply apart from other welfare,
                // which also uses result code 6.
                intent = new Intent(this, CompanyAddOtherWelfareActivity.class);
                intent.putExtra("other_welfare", company_profile.getText().toString());
                intent.putExtra("title", "公司简介");
                intent.putExtra("maxLength", 500);
                startActivityForResult(intent, 7);
                break;
            case R.id.icon_one:
                whereClick = MIEN_ONE;
                buildPupWindow();
                break;
            case R.id.icon_two:
                whereClick = MIEN_TWO;
                buildPupWindow();
                break;
            case R.id.icon_thr:
                whereClick = MIEN_THR;
                buildPupWindow();
                break;
            case R.id.icon_for:
                whereClick = MIEN_FOR;
                buildPupWindow();
                break;
            case R.id.license:
                whereClick = LICENSE_CLICK;
                buildPupWindow();
                break;
            case R.id.tick_picture:
                // Picking from the gallery uses code 3 for the logo, 5 for the licence and 11 for
                // any showcase slot; whereClick still tells the slots apart when the crop returns.
                if (whereClick.equals(LOGO_CLICK))
                    pickPhoto(3);
                else
                if (whereClick.equals(LICENSE_CLICK))
                    pickPhoto(5);
                else
                if (whereClick.equals(MIEN_ONE))
                    pickPhoto(11);
                else
                if (whereClick.equals(MIEN_TWO))
                    pickPhoto(11);
                else
                if (whereClick.equals(MIEN_THR))
                    pickPhoto(11);
                else
                if (whereClick.equals(MIEN_FOR))
                    pickPhoto(11);
                // The popup is dismissed after starting the intent, and its dismiss listener
                // restores the window's full opacity.
                if (popupWindow != null)
                popupWindow.dismiss();
                break;
            case R.id.take_photo:
                // Camera capture uses code 4 for the logo, 6 for the licence and 22 for showcase
                // slots, mirroring the gallery codes.
                if (whereClick.equals(LOGO_CLICK))
                    takePhoto(4);
                else
                if (whereClick.equals(LICENSE_CLICK))
                    takePhoto(6);
                else
                if (whereClick.equals(MIEN_ONE))
                    takePhoto(22);
                else
                if (whereClick.equals(MIEN_TWO))
                    takePhoto(22);
                else
                if (whereClick.equals(MIEN_THR))
                    takePhoto(22);
                else
                if (whereClick.equals(MIEN_FOR))
                    takePhoto(22);

                if (popupWindow != null)
                    popupWindow.dismiss();
                break;
            case R.id.cancel_pop:
                if (popupWindow != null)
                popupWindow.dismiss();
                break;
        }

    }


    /**
     * Checks the required fields in a fixed order and toasts only the first one that fails. The
     * address needs both text and coordinates, so a stored address without loc still asks for a
     * new choice. When every check passes it only opens a confirmation dialog; saving happens in
     * clickListener.
     */
    private void verifyMessage(){
        if (company_name.getText().length() < 1){
            ToastUtils.show(this, "你是从哪儿来的?");
        }
        else if (linkman.getText().length() < 1){
            ToastUtils.show(this, "联系人姓氏呢?");
        }
        else if (telephone.getText().length() < 1){
            ToastUtils.show(this, "请填写联系电话");
        }
        else if (telephone.getText().length() < 1){
            ToastUtils.show(this, "请填写联系电话");
        }
        else if (addressStr == null || "".equals(addressStr)){
            ToastUtils.show(this, "请选择公司地址");
        }
        else if (latLng == null){
            ToastUtils.show(this, "请重新选择地址");
        }
        else if (is_provide_food.getText().length() < 1){
            ToastUtils.show(this, "是否包吃?");
        }
        else if (is_provide_dormitory.getText().length() < 1){
            ToastUtils.show(this, "是否包住?");
        }
        else if (is_have_housing_supplement.getText().length() < 1){
            ToastUtils.show(this, "是否有住房补贴?");
        }
        else if (is_have_couple_room.getText().length() < 1){
            ToastUtils.show(this, "是否有夫妻房?");
        }
        else if (welfare.getText().length() < 1){
            ToastUtils.show(this, "请选择普通福利");
        }
        else {
            tipDialog = ProgressBar.createTipDialog(this, "保存当前所有修改?", clickListener);
        }

    }
    /**
     * Bound to the confirmation dialog's button; it closes the dialog and starts the save.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (tipDialog != null)
            {
                tipDialog.dismiss();
            }
            editMessage();
        }
    };

    /**
     * Builds the request map from the form and kept names, shows a loading dialog, and posts it.
     * Every value is sent as a string; the ids, review, famous and appraise count are copied
     * unchanged from the original Company.
     */
    private void editMessage(){
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "正在保存...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        if (company.getId() != null){
            values.put("id", ""+company.getId());
        }
        if (company.getRecruiterId() != null){
            values.put("recruiterId", ""+company.getRecruiterId());
        }
        if (logo_name != null){
            values.put("logo", logo_name);
        }
        // The name is sent only when the original company had one, and its value is read from the
        // label, which nothing in this screen edits.
        if (company.getName() != null){
            values.put("name", company_name.getText().toString());
        }
        if (company.getFamous() != null){
            values.put("famous", ""+company.getFamous());
        }
        values.put("review", ""+company.getReview());
        if (license_name != null){
            values.put("businessLicense", license_name);
        }
        if (company_profile.getText().length() > 0){
            values.put("description", company_profile.getText().toString());
        }
        values.put("telephone", telephone.getText().toString());
        // The salutation is added back to the surname according to the checked button, reversing
        // the split done in initView.
        if (sex.getCheckedRadioButtonId() == R.id.man){
            values.put("linkman", linkman.getText().toString() + "先生");
        }
        else if (sex.getCheckedRadioButtonId() == R.id.woman){
            values.put("linkman", linkman.getText().toString() + "女士");
        }
        values.put("address", addressStr);
        values.put("city", city);
        values.put("areaCode", area);
        // Written longitude first, matching how initView parsed loc.
        values.put("loc", latLng.longitude+","+latLng.latitude);
        // Filled slots are joined in slot order with a trailing comma that is trimmed afterwards;
        // if only slots one and three hold "a" and "c", images is "a,c", so a gap is closed up.
        // With no images the key is left out.
        StringBuffer sb = new StringBuffer();
        if (mien_name_one != null){
            sb.append(mien_name_one + ",");
        }
        if (mien_name_two != null){
            sb.append(mien_name_two + ",");
        }
        if (mien_name_thr != null){
            sb.append(mien_name_thr + ",");
        }
        if (mien_name_for != null){
            sb.append(mien_name_for + ",");
        }
        if (sb.length() > 0){
            values.put("images", sb.substring(0, sb.length()-1));
        }
        if (company.getAppraiseNum() != null){
            values.put("appraiseNum", ""+company.getAppraiseNum());
        }
        if (welfarePojo != null &&  welfarePojo.getId() != null){
            values.put("welfareId", ""+welfarePojo.getId());
        }
        // Labels are converted back to flags: the first option becomes "1" and anything else,
        // including empty text, becomes "0".
        if ("是".equals(is_provide_food.getText().toString())){
            values.put("bagEats", "1");
        }
        else {
            values.put("bagEats", "0");
        }
        if ("是".equals(is_provide_dormitory.getText().toString())){
            values.put("wrap", "1");
        }
        else {
            values.put("wrap", "0");
        }
        if ("有".equals(is_have_couple_room.getText().toString())){
            values.put("coupleRoom", "1");
        }
        else {
            values.put("coupleRoom", "0");
        }
        if ("有".equals(is_have_housing_supplement.getText().toString())){
            values.put("rentalSubsidies", "1");
        }
        else {
            values.put("rentalSubsidies", "0");
        }
        values.put("welfares", welfare.getText().toString());
        if (other_welfare.getText().length()>0){
            values.put("supply", other_welfare.getText().toString());
        }
        Log.e("qrt", values.toString());
        // On reply the loading dialog is always dismissed. Result 1 returns result code 1 to the
        // caller and closes the screen; any other result shows the server's message. A reply that
        // isn't JSON is only logged, and the screen stays open.
        RequestUtils.companyEditMessage(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Log.e("qrt", s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("result") == 1){
                        ToastUtils.show(CompanyEditMessageActivity.this, "修改成功");
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                    else {
                        ToastUtils.show(CompanyEditMessageActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors close the loading dialog and pass the error to BaseRequest for
                // handling.
                Log.e("qrt", volleyError.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(volleyError, CompanyEditMessageActivity.this);
            }
        });
    }

    /**
     * Needs mounted external storage, since the camera writes its full-size photo to the avatar
     * folder under a new imageName that the crop step and licence handler later read.
     */
    private void takePhoto(int requestCode){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        imageName =  getNowTime() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Bimp.getAvatarPath(this), imageName)));
        startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(CompanyEditMessageActivity.this, "SD卡不可用，无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets a fresh imageName even though the gallery returns an existing image, because the crop
     * step and licence flow still write to or read from that name.
     */
    private void pickPhoto(int requestCode){
        imageName = getNowTime() + ".png";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a timestamp for file names as month, day, hour, minute, second and milliseconds: 5
     * March 14:07:09.123 gives "0305140709123".
     */
    private String getNowTime(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MMddHHmmssSS");
        return dateFormat.format(date);
    }

    /**
     * The same inflated popChooseItem view is reused each time, so it is detached from any
     * previous popup before a new window takes it.
     */
    private void buildPupWindow() {

        if (popupWindow != null && popupWindow.getContentView() != null)
            popupWindow.setContentView(null);
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        popupWindow = new PopupWindow(popChooseItem,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        popupWindow.setOutsideTouchable(true);
        // Shown at the bottom of the screen while the window behind is dimmed to 70% opacity; the
        // dismiss listener sets it back to full opacity.
        popupWindow.showAtLocation(findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 4, 5 and 6 also serve photo flows, so they are matched here by result code: 12,
        // 5 and 6 mean the address picker, welfare chooser and text editor, while RESULT_OK means
        // a camera or gallery result. A camera result for code 4 is the logo photo, which is then
        // cropped 1:1 to 200 by 200.
        if (requestCode == 4 && resultCode == 12 && data != null){
            addressStr = data.getStringExtra("addressStr");
            latLng = data.getParcelableExtra("latLng");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            address.setText(addressStr);
        }
        else if (requestCode == 5 && resultCode == 5){
            // Builds the label from the chooser's static list of checked items joined with "、";
            // checking two items gives "A、B" once the trailing separator is trimmed.
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<CompanyChooseWelfareActivity.welfareList.size(); i++){
                if (CompanyChooseWelfareActivity.welfareList.get(i).isChecked()){
                    sb.append(CompanyChooseWelfareActivity.welfareList.get(i).getWelfareName() + "、");
                }
            }
            if (sb.length() > 0){
                welfare.setText(sb.substring(0, sb.length()-1));
            }
        }
        else if (requestCode == 6 && resultCode == 6){
            // Other welfare and the company profile both come from the text editor's "result"
            // extra and differ only by request code.
            other_welfare.setText(data.getStringExtra("result"));
        }

        else if (requestCode == 7 && resultCode == 6){
            company_profile.setText(data.getStringExtra("result"));
        }

        else if (requestCode == 200 && resultCode == RESULT_OK){
            //从startPhotoZoom返回
            Bitmap bitmap = BitmapFactory.decodeFile(Bimp.getAvatarPath(CompanyEditMessageActivity.this)
                    + imageName);
            // The crop output file is shown in the slot named by whereClick and uploaded; the logo
            // is uploaded with use "logo" and showcase slots with use "mien".
            String use = null;
            if (whereClick.equals(LOGO_CLICK)){
                use = "logo";
                company_avatar.setImageBitmap(bitmap);
            }
            else
            if (whereClick.equals(MIEN_ONE)){
                use = "mien";
                icon_one.setImageBitmap(bitmap);
            }
            else
            if (whereClick.equals(MIEN_TWO)){
                use = "mien";
                icon_two.setImageBitmap(bitmap);
            }
            else
            if (whereClick.equals(MIEN_THR)){
                use = "mien";
                icon_thr.setImageBitmap(bitmap);
            }
            else
            if (whereClick.equals(MIEN_FOR)){
                use = "mien";
                icon_for.setImageBitmap(bitmap);
            }

            // whereClick is passed at call time, so upImg stores the returned name into the slot
            // that was clicked, even if whereClick changes before the reply.
            upImg(new File(Bimp.getAvatarPath(this) + imageName).getPath(), whereClick, use);
        }
        else if (requestCode == 3 && resultCode == RESULT_OK){
            //从相册图片返回
            if (data != null) {
                // Gallery logos are cropped to 200 by 200 at a 1:1 ratio.
                startPhotoZoom(data.getData(), 200, 200, 1, 1);
            }
        }
        else if (requestCode == 4 && resultCode == RESULT_OK){
            //从拍照返回
            startPhotoZoom(Uri.fromFile(new File(Bimp.getAvatarPath(CompanyEditMessageActivity.this),
                    imageName)), 200 ,200, 1, 1);
        }

        else if (requestCode == 5 && resultCode == RESULT_OK){
            // Licence images skip cropping: the picked image is resolved to a file path, shown at
            // reduced size and uploaded straight away.
            String path = Bimp.getRealFilePath(CompanyEditMessageActivity.this, data.getData());
            Bitmap bitmap = Bimp.revitionImageSize(path);
            license.setImageBitmap(bitmap);
            // Files over 512 KB (524,288 bytes) are resized and saved again in the external cache,
            // and the upload uses that file's path instead.
            if (new File(path).length() > 512*1024){
                //压质量
                String compath = getApplicationContext().getExternalCacheDir().getPath();
                path = MultipleChoiceUtils.saveBm(Bimp.revitionImageSize(path), compath);
            }
            // The licence is uploaded with use "license"; whereClick holds the licence marker
            // here, so the reply fills license_name.
            upImg(path, whereClick, "license");
        }
        else if (requestCode == 6 && resultCode == RESULT_OK){
            // Camera licence photos are read from the file the camera wrote under imageName, then
            // shown and size-checked the same way as gallery picks.
            String path = Bimp.getAvatarPath(CompanyEditMessageActivity.this) + imageName;
            Bitmap bitmap = Bimp.revitionImageSize(path);
            license.setImageBitmap(bitmap);
            if (new File(path).length() > 512*1024){
                //压质量
                String compath = getApplicationContext().getExternalCacheDir().getPath();
                path = MultipleChoiceUtils.saveBm(Bimp.revitionImageSize(path), compath);
            }
            upImg(path, whereClick, "license");
        }
        else if (requestCode == 11 && resultCode == RESULT_OK){
            //图片25 ：10
            if (data != null) {
                // Showcase images are cropped to 500 by 200 with a 25:10 ratio, which matches that
                // output size.
                startPhotoZoom(data.getData(), 500, 200, 25, 10);
            }
        }
        else if (requestCode == 22 && resultCode == RESULT_OK){
            // Camera showcase photos are cropped from the file the camera wrote under imageName.
            startPhotoZoom(Uri.fromFile(new File(Bimp.getAvatarPath(CompanyEditMessageActivity.this),
                    imageName)), 500, 200, 25, 10);
        }
    }

    /**
     * Sends the image to the system crop action, which writes a PNG of the given size to the
     * avatar folder under imageName and replies with request code 200. return-data is false, so
     * the result is only read from that file.
     */
    private void startPhotoZoom(Uri uri, int width, int height, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");// 可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);// 设置为不返回数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Bimp.getAvatarPath(CompanyEditMessageActivity.this),
                imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // 无脸看模式
        startActivityForResult(intent, 200);
    }


    /**
     * Uploads one image file and, on result 1, stores the server's imageName in the field chosen
     * by clickType, which editMessage later sends. A failed result shows a toast and leaves the
     * old name in place, while the view keeps showing the new picture.
     */
    private void upImg(String path, final String clickType, String use){
        RequestUtils.uploadAvatar(path, use, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("qrt", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("result") == 1){
                        String name = obj.getString("imageName");
                        if (clickType.equals(MIEN_ONE)){
                            mien_name_one = name;
                        }
                        if (clickType.equals(MIEN_TWO)){
                            mien_name_two = name;
                        }
                        if (clickType.equals(MIEN_THR)){
                            mien_name_thr = name;
                        }
                        if (clickType.equals(MIEN_FOR)){
                            mien_name_for = name;
                        }
                        if (clickType.equals(LOGO_CLICK)){
                            logo_name = name;
                        }
                        if (clickType.equals(LICENSE_CLICK)){
                            license_name = name;
                        }
                    }
                    else
                    {
                        ToastUtils.show(CompanyEditMessageActivity.this, "上传失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("qrt", volleyError.toString());
                // Network errors are passed to BaseRequest; the stored image name stays unchanged.
                BaseRequest.disposeErrorCode(volleyError, CompanyEditMessageActivity.this);
            }
        });
    }
}
