/*
 * Runs the screen where the signed-in account creates or edits its company profile. Fields are
 * filled first from stored account values, then from a server query when a company id is stored.
 * Company type, firm size and address come back from other activities by request code. The logo
 * and business licence images are chosen from the gallery or camera, cropped into a file under the
 * avatar directory, and their paths are kept in logoPath and licensePath. Saving posts every field
 * as one JSON string, with each image as Base64. whereClick and the static imageName carry state
 * across the asynchronous picker, camera and crop steps, so each step depends on the value left by
 * the one before.
 */
package com.belvito.entity.UiCompany;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.ChooseComTypeActivity;
import com.belvito.entity.UiCommon.ChooseFirmSizeActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.Base64Utils;
import com.belvito.entity.utils.Bimp;
import com.belvito.entity.utils.LoadImg;
import com.belvito.entity.utils.LoadLicense;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建公司信息
 */
public class CompanyEditMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView comLogo, licenseView, pickLicense;
    private TextView comUserName, comType, firmSize, comAddress;
    private EditText comName, comMail, comTel, comDiscrible;
    private ProgressDialog dialog;
    private View popChooseItem;
    /**
     * Set to LOGO_CLICK or LICENSE_CLICK when the logo or licence entry is tapped. The popup
     * buttons and the crop result read it to decide which image a new picture replaces.
     */
    private String whereClick = null;
    private String LOGO_CLICK = "logo_click";
    private String LICENSE_CLICK = "license_click";
    /**
     * Local file paths of the images to upload; each stays null until a crop result sets it or the
     * query finds a decodable file on disk. licenseName keeps the server's businessLicense value
     * so a save without a new licence file can send that value instead.
     */
    private String licensePath = null, logoPath = null, licenseName;
    private TextView takePhoto, tickPicture, cancelPop;
    private PopupWindow popupWindow;
    private String logoname, comNameStr, addressStr;
    /**
     * File name shared by the camera, gallery and crop steps. It is reassigned each time a picture
     * source is launched, and the crop result reads it later.
     */
    public static String imageName;
    private TextView title;
    private String sign;
    private int review;//review：2(审核通过)
    /**
     * Filled from the PositionActivity result; both default to 0 when the extras are absent.
     */
    private double longitude, latitude;
    /**
     * Company id read from AccountUtils. A value of 0 skips the startup query and leaves "id" out
     * of the save request.
     */
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_edit_msg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        // A sign of "edit" changes the title and also drops the licence requirement in saveComMsg;
        // any other value, including null, counts as creating.
        sign = getIntent().getStringExtra("sign");
        review = getIntent().getIntExtra("review", 0);
        initView();
        if ("edit".equals(sign)) {
            title.setText("修改企业信息");
        } else {
            title.setText("创建企业信息");
        }
        // initView has already enabled the name field, so this check must run after it for review
        // 2 to lock the name.
        if (review == 2) {   //审核通过后不能修改公司名称和营业执照
            comName.setEnabled(false);
        } else {
            comName.setEnabled(true);
        }
    }

    private void initView() {
        getIntent().getStringExtra("username");
        comNameStr = AccountUtils.getName(this);
        String userinfo = AccountUtils.getUserinfo(this);
        // One dialog is shared by the query and the save; each sets its own message before showing
        // it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   //圆形

        //从底部弹出的菜单
        popChooseItem = LayoutInflater.from(this).inflate(R.layout.pop_choose_item, null);
        tickPicture = (TextView) popChooseItem.findViewById(R.id.tick_picture);
        takePhoto = (TextView) popChooseItem.findViewById(R.id.take_photo);
        cancelPop = (TextView) popChooseItem.findViewById(R.id.cancel_pop);
        comLogo = (ImageView) findViewById(R.id.com_avatar);  //公司logo
        comUserName = (TextView) findViewById(R.id.user_name);  //公司登陆用户
        comName = (EditText) findViewById(R.id.com_name);  //公司名称
        comName = (EditText) findViewById(R.id.com_name);  //公司名称
        comType = (TextView) findViewById(R.id.com_type);  //第几种类型的公司
        firmSize = (TextView) findViewById(R.id.firm_size);  //人员规模
        comMail = (EditText) findViewById(R.id.com_mail); //公司邮箱
        comTel = (EditText) findViewById(R.id.com_tel);    //公司电话
        licenseView = (ImageView) findViewById(R.id.business_license_view);  //营业执照
        comAddress = (TextView) findViewById(R.id.com_address);  //公司地址
        comDiscrible = (EditText) findViewById(R.id.com_discrible);  //公司描述
        findViewById(R.id.save_com_msg).setOnClickListener(this);
        findViewById(R.id.com_type_view).setOnClickListener(this);
        findViewById(R.id.firm_size_view).setOnClickListener(this);
        pickLicense = (ImageView) findViewById(R.id.pick_licnese);  //营业执照+
        pickLicense.setOnClickListener(this);
        findViewById(R.id.com_address_view).setOnClickListener(this);
        comLogo.setOnClickListener(this);
        tickPicture.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancelPop.setOnClickListener(this);
        cid = AccountUtils.getCid(this);  //公司ID

        // Defaults for a fresh screen; onCreate may lock the name afterwards, and the licence
        // button checks review itself when tapped.
        pickLicense.setVisibility(View.VISIBLE);
        comName.setEnabled(true);

        // Stored values are shown first; a successful queryComMsg response can overwrite the name
        // and other fields later.
        if (comNameStr != null && !"".equals(comNameStr)) {
            comName.setText(comNameStr);
        }
        if (userinfo != null && !"".equals(userinfo)) {
            comUserName.setText(userinfo);
        }
        if (cid != 0) {
            queryComMsg();
        }
    }


    @Override
    public void onClick(View v) {
        // Request codes: 1 company type, 2 firm size, 12 address, 3 and 4 logo from gallery or
        // camera, 5 and 6 licence from gallery or camera. Every crop comes back as 200.
        switch (v.getId()) {
            case R.id.com_avatar:  //公司logo
                whereClick = LOGO_CLICK;
                buildPupWindow();
                break;
            case R.id.save_com_msg:  //保存公司信息
                saveComMsg();
                break;
            case R.id.com_type_view:
                Intent intent = new Intent(this, ChooseComTypeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.firm_size_view:
                intent = new Intent(this, ChooseFirmSizeActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.com_address_view:
                intent = new Intent(this, PositionActivity.class);
                startActivityForResult(intent, 12);
                break;
            case R.id.pick_licnese:
                whereClick = LICENSE_CLICK;
                // whereClick is set even when the licence is locked, but no popup opens, so no
                // picture flow follows.
                if (review == 2) {
                    ToastUtils.show(this, "审核通过后不能修改\n营业执照");
                } else {
                    buildPupWindow();
                }
                break;
            case R.id.tick_picture:
                //相册
                if (whereClick.equals(LOGO_CLICK)) {
                    pickPhoto(3);
                } else if (whereClick.equals(LICENSE_CLICK)) {
                    pickPhoto(5);
                }
                if (popupWindow != null)
                    popupWindow.dismiss();
                break;
            case R.id.take_photo:
                //拍照
                if (whereClick.equals(LOGO_CLICK)) {
                    takePhoto(4);
                } else if (whereClick.equals(LICENSE_CLICK)) {
                    takePhoto(6);
                }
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
     * 查询公司信息
     */
    private void queryComMsg() {
        try {
            dialog.setMessage("正在查询...");
            dialog.show();
            // The request sends one form value, "jsonData", holding a JSON string such as
            // {"cid":42}.
            final Map<String, Object> values = new HashMap<String, Object>();
            JSONObject obj = new JSONObject();

            obj.put("cid", cid);

            values.put("jsonData", obj.toString());
            RequestUtils.queryComMsg(values, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        dialog.dismiss();
                        Log.e("fsw", jsonObject.toString());
                        // A result of 1 means success, 2 means the query failed, and any other
                        // value is treated as a server error.
                        int code = jsonObject.getInt("result");
                        if (code == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A field is overwritten only when its key is present with a non-empty
                            // value, so prefilled text stays when the server has nothing for it.
                            if (data.has("businessNature") && !StringUtil.isNullOrEmpty(data.getString("businessNature"))) {
                                comType.setText(data.getString("businessNature"));
                            }
                            if (data.has("email") && !StringUtil.isNullOrEmpty(data.getString("email"))) {
                                comMail.setText(data.getString("email"));
                            }
                            if (data.has("address") && !StringUtil.isNullOrEmpty(data.getString("address"))) {
                                comAddress.setText(data.getString("address"));
                            }
                            if (data.has("description") && !StringUtil.isNullOrEmpty(data.getString("description"))) {
                                comDiscrible.setText(data.getString("description"));
                            }
                            if (data.has("companyPhone") && !StringUtil.isNullOrEmpty(data.getString("companyPhone"))) {
                                comTel.setText(data.getString("companyPhone"));
                            }
                            if (data.has("companyName") && !StringUtil.isNullOrEmpty(data.getString("companyName"))) {
                                comName.setText(data.getString("companyName"));
                            }
                            if (data.has("companyScale") && !StringUtil.isNullOrEmpty(data.getString("companyScale"))) {
                                firmSize.setText(data.getString("companyScale"));
                            }
                            if (data.has("logo") && !StringUtil.isNullOrEmpty(data.getString("logo"))) {

                                // LoadImg fetches the remote logo into comLogo in the background.
                                // Separately, logoPath is set only if the locally stored avatar
                                // file decodes, which lets the save's logo check pass without a
                                // new pick.
                                LoadImg loadImg = new LoadImg(CompanyEditMsgActivity.this, comLogo);
                                loadImg.execute(data.getString("logo"));
                                Bitmap bitmap = BitmapFactory.decodeFile(Bimp.getAvatarPath(CompanyEditMsgActivity.this) + AccountUtils.getLocalAvatar(CompanyEditMsgActivity.this));
                                if (bitmap != null) {
                                    //当图片在sdcard上时，获取文件路径
                                    logoPath = Bimp.getAvatarPath(CompanyEditMsgActivity.this) + AccountUtils.getLocalAvatar(CompanyEditMsgActivity.this);
                                }
                            }
                            // Unlike the other fields, this branch has no emptiness check.
                            // licenseName is kept either way, and licensePath is set only when the
                            // stored licence file decodes.
                            if (data.has("businessLicense")) {   //营业执照

                                LoadLicense loadLicense = new LoadLicense(CompanyEditMsgActivity.this, licenseView);
                                loadLicense.execute(data.getString("businessLicense"));
                                licenseName = data.getString("businessLicense");
                                Bitmap bitmap = BitmapFactory.decodeFile(Bimp.getAvatarPath(CompanyEditMsgActivity.this) + AccountUtils.getLicensePath(CompanyEditMsgActivity.this));
                                if (bitmap != null) {
                                    //当图片在sdcard上时，获取文件路径
                                    licensePath = Bimp.getAvatarPath(CompanyEditMsgActivity.this) + AccountUtils.getLicensePath(CompanyEditMsgActivity.this);
                                }
                            }

                            // The key is read as spelled here; the id it holds replaces the stored
                            // company id.
                            if (data.has("companId")) {
                                AccountUtils.setCid(CompanyEditMsgActivity.this, data.getInt("companId"));
                            }
                        } else if (code == 2) {

                            Toast.makeText(CompanyEditMsgActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CompanyEditMsgActivity.this, "服务器其他异常信息", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(CompanyEditMsgActivity.this, "JSON解析异常", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The dialog is dismissed on network failure as well, so it never stays up
                    // after a response of either kind.
                    dialog.dismiss();
                    Toast.makeText(CompanyEditMsgActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void saveComMsg() {
        // Checks run in this order, and the first one that fails shows a toast and returns before
        // any request: name, logo, licence (only when not editing), then address.
        if (comName.getText().toString() == null || "".equals(comName.getText().toString())) {
            ToastUtils.show(CompanyEditMsgActivity.this, "请填写企业名称");
            return;
        } else if (logoPath == null || "".equals(logoPath)) {
            ToastUtils.show(CompanyEditMsgActivity.this, "请选择公司logo");
            return;
        } else if (!"edit".equals(sign) && (licensePath == null || "".equals(licensePath))) {
            ToastUtils.show(CompanyEditMsgActivity.this, "请上传营业执照");
            return;
        } else if (comAddress.getText().toString() == null || "".equals(comAddress.getText().toString())) {
            ToastUtils.show(CompanyEditMsgActivity.this, "选择企业地址");
            return;
        }
        dialog.setMessage("保存中...");
        dialog.show();
        Map<String, Object> values = new HashMap<String, Object>();
        JSONObject obj = new JSONObject();


        try {
            // The id is sent only when a company id is stored; otherwise the object carries no
            // "id" key.
            if (cid != 0) {
                obj.put("id", cid);
            }
            obj.put("uid", AccountUtils.getUid(CompanyEditMsgActivity.this));  //用户id
            // The logo is always uploaded again as Base64 of the file at logoPath, including when
            // that file was found locally by the query.
            obj.put("logo", Base64Utils.imgToBase64(logoPath));   //公司logo
            obj.put("companyName", comName.getText().toString().trim());  //公司名称
            // A local licence file is uploaded as Base64. Without one, the name from the query is
            // sent, which is null if no query ran or it returned no licence.
            if (licensePath != null) {
                obj.put("businessLicense", Base64Utils.imgToBase64(licensePath));  //营业执照

            } else {
                obj.put("businessLicenseName", licenseName);
            }

            obj.put("companyPhone", comTel.getText().toString()); //公司电话
            obj.put("businessNature", comType.getText().toString());
            obj.put("description", comDiscrible.getText().toString());  //公司描述
            obj.put("companyScale", firmSize.getText().toString());
            obj.put("address", comAddress.getText().toString());   //公司地址
            obj.put("email", comMail.getText().toString());   //公司邮箱
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("jsonData", obj.toString());
        Log.e("fsw", values.toString());
        RequestUtils.saveComMsg(values, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    Log.e("fsw", response.toString());
                    int code = response.getInt("result");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");
                        // The response's data.id is stored only when present and non-zero.
                        if (data.has("id") && data.getInt("id") != 0) {
                            AccountUtils.setIsHaveMessage(CompanyEditMsgActivity.this, data.getInt("id"));
                        }
                        // logoname is assigned only by a logo crop result in this activity, so the
                        // value stored here is null when no new logo was cropped.
                        AccountUtils.setLocalAvatar(CompanyEditMsgActivity.this, logoname);
                        // The company id is read from the top level of the response, not from
                        // data; a missing key throws and skips the navigation below.
                        AccountUtils.setCid(CompanyEditMsgActivity.this, response.getInt("cid"));   //公司cid
                        AccountUtils.setName(CompanyEditMsgActivity.this, comName.getText().toString().trim());  //公司名称
                        // Accounts that have not published yet go to CompanyPublishWantActivity
                        // with the new cid and this activity stays open; otherwise
                        // CompanyMainActivity opens and this one finishes. Both branches set
                        // result code 11.
                        if (!AccountUtils.getIsHavePublish(CompanyEditMsgActivity.this)) {
                            Intent intent = new Intent(CompanyEditMsgActivity.this, CompanyPublishWantActivity.class);
                            intent.putExtra("cid", AccountUtils.getCid(CompanyEditMsgActivity.this));
                            CompanyEditMsgActivity.this.setResult(11, intent);
                            CompanyEditMsgActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(CompanyEditMsgActivity.this, CompanyMainActivity.class);
                            CompanyEditMsgActivity.this.setResult(11, intent);
                            CompanyEditMsgActivity.this.startActivity(intent);
                            finish();
                        }

                    } else if (code == 2) {
                        Toast.makeText(CompanyEditMsgActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                    } else if (code == 3) {
                        Toast.makeText(CompanyEditMsgActivity.this, "传入的数据格式异常！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CompanyEditMsgActivity.this, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(CompanyEditMsgActivity.this, "服务器繁忙请重试...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取当前时间
    private String getNowTime() {
        // Example: 5 March 14:07:09.123 formats as "0305140709123". SS prints milliseconds with at
        // least two digits, and the year is not included.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }

    /**
     * 根据返回的requestCode判断是哪个按钮返回的信息，从而启动相机。
     */
    private void takePhoto(int requestCode) {
        // The camera is launched only when external storage is mounted. Its output file, avatar
        // path plus imageName, is the file that result code 4 or 6 later crops.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            imageName = getNowTime() + ".png";

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Bimp.getAvatarPath(this), imageName)));
            startActivityForResult(intent, requestCode);
        } else {

            Toast.makeText(this, "SD卡不可用，无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据返回的requestCode判断是哪个按钮返回的信息，从而启动图库。
     */
    private void pickPhoto(int requestCode) {
        // imageName is set here too, although the gallery returns a content Uri, because the crop
        // step writes its output under this name.
        imageName = getNowTime() + ".png";

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker must answer with its own result code (type 9, size 11, position 12); any
        // other code is ignored, as is null data.
        if (requestCode == 1 && resultCode == 9) {
            if (data != null) {
                comType.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 2 && resultCode == 11) {
            if (data != null) {
                firmSize.setText(data.getStringExtra("result"));
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) { //当选择拍照时调用
            startPhotoZoom(
                    Uri.fromFile(new File(Bimp.getAvatarPath(this), imageName)), 200, 200, 1, 1);
        } else if (requestCode == 200 && resultCode == RESULT_OK) { //返回的结果
            Bitmap bitmap = BitmapFactory.decodeFile(Bimp.getAvatarPath(this) + imageName);
            if (whereClick.equals(LOGO_CLICK)) {
                logoname = imageName;
                logoPath = new File(Bimp.getAvatarPath(this) + imageName).getPath();  //logo地址
                comLogo.setImageBitmap(bitmap);

            } else if (whereClick.equals(LICENSE_CLICK)) {
                licensePath = new File(Bimp.getAvatarPath(this) + "/" + imageName).getPath();  //license路径
                licenseView.setImageBitmap(bitmap);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) { //当选择相册时调用
            if (data != null) {
                startPhotoZoom(data.getData(), 200, 200, 1, 1);  //设置1:1
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) { //当选择相册时调用
            if (data != null) {
                startPhotoZoom(data.getData(), 320, 180, 16, 9);  //营业执照设为16:9
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) { //当选择拍照时调用
            startPhotoZoom(Uri.fromFile(new File(Bimp.getAvatarPath(this) + "/" + imageName)), 320, 180, 16, 9);
        } else if (requestCode == 12 && resultCode == 12) {
            if (data != null) {
                addressStr = data.getStringExtra("addressStr");
                longitude = data.getDoubleExtra("longitude", 0);
                latitude = data.getDoubleExtra("latitude", 0);
                comAddress.setText(addressStr);
            }
        }

    }

    //添加从底部弹出的popwindow  选择照片、拍照/
    private void buildPupWindow() {
        // Every popup gets the same inflated view, so the old popup gives it up before a new
        // PopupWindow takes it as content.
        if (popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }


        // The popup is created as focusable with the last constructor argument, and setFocusable
        // repeats that.
        popupWindow = new PopupWindow(popChooseItem, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);

        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        // With a background drawable set, a touch outside dismisses the popup, and that also runs
        // the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to 0.7 while the popup shows; the dismiss listener
        // restores 1, whether the popup closes by a button or by an outside touch.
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


    //截取图片，然后重新保存
    private void startPhotoZoom(Uri uri, int width, int height, int x, int y) {

        // Asks a crop activity to cut the image to the aspect x:y and size width by height. For
        // example, the licence uses 16:9 at 320 by 180.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // With return-data false, the result carries no bitmap; the crop is written to the
        // EXTRA_OUTPUT file, which the code 200 branch decodes.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Bimp.getAvatarPath(this), imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 200);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on afterwards, so a tap both
        // hides the keyboard and reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 是否隐藏input
    private boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText is tested; any other focused view, or none, keeps the keyboard
        // as it is.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The bounds are exclusive, so a touch exactly on the edge counts as outside. For a
            // field at left 10 and width 100, x = 110 hides the keyboard.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 隐藏系统输入法
    private void HideSoftInput(IBinder token) {
        // A view that is not attached to a window can give a null token, in which case nothing is
        // hidden.
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
