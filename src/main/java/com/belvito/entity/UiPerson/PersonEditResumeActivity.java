/*
 * Lets a job seeker edit a resume passed in the launching Intent. initView finds the widgets and
 * sends every click to onClick, and backfillData copies the resume's fields into them. onClick
 * opens pickers and helper screens with startActivityForResult, and onActivityResult writes each
 * returned value back into the views or the location fields according to the request code. Photos
 * share one flow: whereClick records which slot was tapped and imageName names the target file,
 * then the bottom popup offers gallery or camera, the avatar is cropped first, and upImg stores
 * the server's image name for that slot. verifyMessage checks the required fields and, after a
 * confirm dialog, editMessage copies everything into the resume and posts it.
 */
package com.belvito.entity.UiPerson;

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
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.UiCompany.CompanyAddOtherWelfareActivity;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.JobEducation;
import com.belvito.entity.pojo.JobTraining;
import com.belvito.entity.pojo.JobWorkexp;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.Bimp;
import com.belvito.entity.utils.DialogDatePickerUtil;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.MultipleChoiceUtils;
import com.belvito.entity.utils.PickerPopupWindow;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人编辑简历界面
 */
public class PersonEditResumeActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView person_avatar;
    private EditText person_name;
    private RadioGroup sex;
    private TextView birthday;
    private TextView work_exp;
    private TextView job,address;
    private EditText salary;
    private TextView donejob,skill,self_appraisal;

    private Dialog tipDialog;
    private View popChooseItem;
    private PopupWindow popupWindow;
    /**
     * File name of the photo being captured or cropped. takePhoto and pickPhoto set it, and
     * startPhotoZoom and onActivityResult read it afterwards, so it must not change between
     * starting a picker and handling its result.
     */
    public static String imageName;
    public static List<JobEducation> educationExperienceList;
    public static List<JobTraining> trainExperienceList;
    public static List<JobWorkexp> workStaticExperienceList;

    private ImageView icon_one,icon_two,icon_thr,icon_for;
    private ImageLoader loader;

    /**
     * Which image slot the photo popup was opened for, holding one of the five tag strings below.
     * It is set before the popup is shown, and the popup buttons and result handlers compare it
     * with equals.
     */
    private String whereClick = null;
    /**
     * Server-side image name of the avatar, taken from the loaded resume or from a successful
     * upload. editMessage sends it only when it is non-empty.
     */
    private String name_person_avatar;
    /**
     * Server-side names of the four photo slots. editMessage joins the non-null ones with commas.
     */
    private String mien_name_one;
    private String mien_name_two;
    private String mien_name_thr;
    private String mien_name_for;

    /**
     * Tag values stored in whereClick that tell the avatar apart from the four photo slots.
     */
    private String LOGO_CLICK = "logo_click";
    private String MIEN_ONE = "mien_one";
    private String MIEN_TWO = "mien_two";
    private String MIEN_THR = "mien_thr";
    private String MIEN_FOR = "mien_for";

    private Resume resume;

    //存放坐标地址名称
    private double longitude;
    /**
     * Chosen location. Both values stay 0.0 until a resume with a location is loaded or a place is
     * picked, and verifyMessage treats a zero in either one as no location.
     */
    private double latitude;
    /**
     * Set from the resume or from the location picker, and sent back unchanged in editMessage.
     */
    private String city;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_edit_resume);
        // On KitKat and later the status and navigation bars are made translucent, so the layout
        // draws behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView(){
        // Avatar loader with the default head image as placeholder. backfillData replaces it with
        // a second loader for the photo slots.
        loader = new ImageLoader(this,R.drawable.default_head);
        // The resume being edited arrives as a Serializable extra named resume. When it is absent,
        // nothing is backfilled.
        resume = (Resume) getIntent().getSerializableExtra("resume");
        // The photo-source popup view is inflated once and reused by every popup that
        // buildPupWindow creates. Its three buttons are routed to onClick.
        popChooseItem = LayoutInflater.from(this). inflate(R.layout.pop_choose_item, null);
        popChooseItem.findViewById(R.id.tick_picture).setOnClickListener(this);
        popChooseItem.findViewById(R.id.take_photo).setOnClickListener(this);
        popChooseItem.findViewById(R.id.cancel_pop).setOnClickListener(this);

        person_avatar = (RoundImageView) this.findViewById(R.id.person_avatar);
        person_name = (EditText) this.findViewById(R.id.person_name);
        sex = (RadioGroup) this.findViewById(R.id.sex);
        birthday = (TextView) this.findViewById(R.id.birthday);
        work_exp = (TextView) this.findViewById(R.id.work_exp);
        job = (TextView) this.findViewById(R.id.job);
        address = (TextView) this.findViewById(R.id.address);
        salary = (EditText) this.findViewById(R.id.salary);
        donejob = (TextView) this.findViewById(R.id.donejob);
        skill = (TextView) this.findViewById(R.id.skill);
        self_appraisal = (TextView) this.findViewById(R.id.self_appraisal);

        icon_one = (ImageView) findViewById(R.id.icon_one);
        icon_two = (ImageView) findViewById(R.id.icon_two);
        icon_thr = (ImageView) findViewById(R.id.icon_thr);
        icon_for = (ImageView) findViewById(R.id.icon_for);

        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.work_exp_view).setOnClickListener(this);
        this.findViewById(R.id.self_appraisal_view).setOnClickListener(this);
        this.findViewById(R.id.person_avatar_view).setOnClickListener(this);
        this.findViewById(R.id.birthday_view).setOnClickListener(this);
        this.findViewById(R.id.job_view).setOnClickListener(this);
        this.findViewById(R.id.address_view).setOnClickListener(this);
        this.findViewById(R.id.donejob_view).setOnClickListener(this);
        this.findViewById(R.id.skill_view).setOnClickListener(this);

        icon_one.setOnClickListener(this);
        icon_two.setOnClickListener(this);
        icon_thr.setOnClickListener(this);
        icon_for.setOnClickListener(this);
        this.findViewById(R.id.confirm).setOnClickListener(this);

        if(resume!=null){
            backfillData();
        }
    }

    /**
     * 回填数据
     */
    private void backfillData(){
        // Each field is copied only when it is non-null, so empty fields keep their layout
        // defaults. The avatar name is kept so editMessage can send it again when no new photo is
        // uploaded.
        if(resume.getLogo()!=null){
            loader.loadImage("http://www.app.example:8099"+resume.getLogo(),person_avatar);
            name_person_avatar = resume.getLogo();
        }

        if(resume.getName()!=null){
            person_name.setText(resume.getName());
        }

        // Sex is stored as a string: "1" checks the man button, "0" checks the woman button, and
        // any other value leaves the group unchecked.
        if("1".equals(resume.getSex())){
            ((RadioButton)sex.findViewById(R.id.man)).setChecked(true);
        }else if("0".equals(resume.getSex())){
            ((RadioButton)sex.findViewById(R.id.woman)).setChecked(true);
        }

        if(resume.getBirthday()!=null){
            birthday.setText(resume.getBirthday());
        }

        if(resume.getWorkYear()!=null){
            work_exp.setText(resume.getWorkYear());
        }

        if(resume.getType()!=null){
            job.setText(resume.getType());
        }

        if(resume.getAddress()!=null){
            address.setText(resume.getAddress());
        }

        // getLoc holds longitude at index 0 and latitude at index 1, the same order editMessage
        // writes back.
        if(resume.getLoc()!=null){
            longitude = resume.getLoc()[0];
            latitude = resume.getLoc()[1];
        }

        if(resume.getCity()!=null){
            city = resume.getCity();
        }
        if(resume.getAreaCode()!=null){
            area = resume.getAreaCode();
        }

        // Salary is numeric in the resume and is converted with String.valueOf for display.
        if(resume.getSalary()!=null){
            salary.setText(String.valueOf(resume.getSalary()));
        }

        if(resume.getDoneJob()!=null){
            donejob.setText(resume.getDoneJob());
        }

        if(resume.getSkill()!=null){
            skill.setText(resume.getSkill());
        }

        if(resume.getSelfAssessment()!=null){
            self_appraisal.setText(resume.getSelfAssessment());
        }

        // Photo slots use a different placeholder, so a new loader is created. Only lengths one to
        // four are handled, and slots are filled in order: with two images, slots one and two get
        // names and pictures while slots three and four stay empty. Any other length leaves every
        // slot empty.
        if(resume.getImages()!=null) {
            loader = new ImageLoader(this, R.drawable.circle_default_img);
            String[] images = resume.getImages();
            if (images.length == 1) {
                mien_name_one = images[0];
                loader.loadImage("http://www.app.example:8099" + images[0], icon_one);
            } else if (images.length == 2) {
                mien_name_one = images[0];
                mien_name_two = images[1];
                loader.loadImage("http://www.app.example:8099" + images[0], icon_one);
                loader.loadImage("http://www.app.example:8099" + images[1], icon_two);
            } else if (images.length == 3) {
                mien_name_one = images[0];
                mien_name_two = images[1];
                mien_name_thr = images[2];
                loader.loadImage("http://www.app.example:8099" + images[0], icon_one);
                loader.loadImage("http://www.app.example:8099" + images[1], icon_two);
                loader.loadImage("http://www.app.example:8099" + images[2], icon_thr);
            } else if (images.length == 4) {
                mien_name_one = images[0];
                mien_name_two = images[1];
                mien_name_thr = images[2];
                mien_name_for = images[3];
                loader.loadImage("http://www.app.example:8099" + images[0], icon_one);
                loader.loadImage("http://www.app.example:8099" + images[1], icon_two);
                loader.loadImage("http://www.app.example:8099" + images[2], icon_thr);
                loader.loadImage("http://www.app.example:8099" + images[3], icon_for);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Request codes started here come back in onActivityResult: 4 for location, 3 for job, 1
        // for done jobs, 7 for skills and 2 for self appraisal.
        switch (view.getId()){
            case R.id.back: this.finish(); break;
            case R.id.confirm: verifyMessage();break;
            case R.id.address_view:
                Intent intent = new Intent(PersonEditResumeActivity.this,
                        PositionActivity.class);
                startActivityForResult(intent, 4);break;

            // Each photo slot records its tag in whereClick before opening the popup, because the
            // popup buttons choose the request code from that tag.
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
            case R.id.job_view:
                Intent jobIntent = new Intent(PersonEditResumeActivity.this,AllJobActivity.class);
                startActivityForResult(jobIntent, 3);
                break;
            case R.id.birthday_view:
                // The date picker writes the chosen date straight into the birthday view.
                DialogDatePickerUtil.getInstance().buildDialogDatePicker(this, "出生年月", birthday);
                break;
            case R.id.work_exp_view:
                String[] work_exps = getResources().getStringArray(R.array.work_long_person);
                // Work experience choices come from a string array resource, and the picker fills
                // work_exp directly, so no activity result is involved.
                PickerPopupWindow.buildPupWindow(this,this.findViewById(R.id.main),work_exps,work_exp);
                break;
            case R.id.donejob_view:
                Intent donejobIntent = new Intent(PersonEditResumeActivity.this, PersonAddDonejobActivity.class);
                // The current text is passed so the editor opens prefilled. The edited text
                // returns in the result extra under request code 1.
                donejobIntent.putExtra("donejob", donejob.getText().toString());
                startActivityForResult(donejobIntent, 1);
                break;
            case R.id.person_avatar_view:
                whereClick = LOGO_CLICK;
                buildPupWindow();
                break;
            case R.id.skill_view:
                // Skills reuse a generic text editor screen, set up with a title and a 50
                // character limit. It must answer with result code 6 for onActivityResult to
                // accept the text.
                Intent skillIntent = new Intent(PersonEditResumeActivity.this,
                        CompanyAddOtherWelfareActivity.class);
                skillIntent.putExtra("other_welfare", skill.getText().toString());
                skillIntent.putExtra("title", "职业技能");
                skillIntent.putExtra("maxLength", 50);
                startActivityForResult(skillIntent,7);
                break;
            case R.id.self_appraisal_view:
                Intent selfAppraisalIntent = new Intent(PersonEditResumeActivity.this, PersonAddSelfAppraisalActivity.class);
                selfAppraisalIntent.putExtra("selfappraisal",self_appraisal.getText().toString());
                startActivityForResult(selfAppraisalIntent, 2);break;
            case R.id.tick_picture:
                // Gallery choice: the avatar uses request code 9, which leads to cropping, while
                // any photo slot uses 11, which uploads without cropping. The popup is dismissed
                // in either case.
                if(whereClick.equals(LOGO_CLICK)){
                    //打开选择,本例为case 9
                    pickPhoto(9);
                }else if(whereClick.equals(MIEN_ONE)){
                    pickPhoto(11);
                }else if(whereClick.equals(MIEN_TWO)){
                    pickPhoto(11);
                }else if(whereClick.equals(MIEN_THR)){
                    pickPhoto(11);
                }else if(whereClick.equals(MIEN_FOR)){
                    pickPhoto(11);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.take_photo:
                // Camera choice: the avatar uses code 10 and is then cropped, while photo slots
                // use 22 and are uploaded directly.
                if(whereClick.equals(LOGO_CLICK)){
                    //打开选择,本例为case 10
                    takePhoto(10);
                }else if(whereClick.equals(MIEN_ONE)){
                    takePhoto(22);
                }else if(whereClick.equals(MIEN_TWO)){
                    takePhoto(22);
                }else if(whereClick.equals(MIEN_THR)){
                    takePhoto(22);
                }else if(whereClick.equals(MIEN_FOR)){
                    takePhoto(22);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel_pop:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

        }
    }

    /**
     * 验证请求信息完整性
     */
    private void verifyMessage(){
        // Checks run in order and only the first missing field is reported. Salary, skills and
        // self appraisal are optional and are not checked.
        if(person_name.getText().length()<1) {
            ToastUtils.show(this,"请填写姓名");
        } else if(birthday.getText().length()<1){
            ToastUtils.show(this,"请选择出生日期");
        } else if(work_exp.getText().length()<1){
            ToastUtils.show(this,"请选择工作经验");
        } else if(job.getText().length()<1){
            ToastUtils.show(this,"请选择期望工作");
        } else if(address.getText().length()<1){
            ToastUtils.show(this,"请选择期望工作地");
        } else if(longitude==0.0||latitude==0.0){
            ToastUtils.show(this,"请重新选择工作地");
        } else if(donejob.getText().length()<1) {
            ToastUtils.show(this,"请填写做过的工作");
        } else{
            // Saving starts only from the confirm button of the tip dialog, which dismisses that
            // dialog before calling editMessage.
            tipDialog = ProgressBar.createTipDialog(this, "保存当前所有修改?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tipDialog!=null) {
                        tipDialog.dismiss();
                    }
                    editMessage();
                }
            });
        }
    }

    private void editMessage(){
        // The loading dialog stays up until one of the two Volley callbacks dismisses it.
        final Dialog dialog = ProgressBar.createLoadingDialog(this,"正在保存...");
        dialog.show();
        // The logo is overwritten only when a name is known, so a resume without a new avatar
        // keeps its current value.
        if (name_person_avatar!=null&&!"".equals(name_person_avatar)){
            resume.setLogo(name_person_avatar);
        }
        resume.setName(person_name.getText().toString());
        // Any state other than the man button being checked, including nothing checked, is saved
        // as "0".
        if(sex.getCheckedRadioButtonId() == R.id.man){
            resume.setSex("1");
        }else{
            resume.setSex("0");
        }
        resume.setBirthday(birthday.getText().toString());
        resume.setWorkYear(work_exp.getText().toString());
        resume.setType(job.getText().toString());
        resume.setAddress(address.getText().toString());
        resume.setAreaCode(area);
        resume.setCity(city);
        // Location is sent as one string with longitude first: longitude 116.4 and latitude 39.9
        // become "116.4,39.9".
        resume.setLatLng(longitude + "," + latitude);

        // Salary is set only for a positive number. An empty field or 0 leaves the resume's
        // existing salary in place.
        if (salary.getText().length()>0 && Integer.parseInt(salary.getText().toString())>0){
            resume.setSalary(Integer.parseInt(salary.getText().toString()));
        }
        resume.setDoneJob(donejob.getText().toString());

        // Skills are set only when not empty. Self appraisal text is always copied, even when
        // empty.
        if(skill.getText().length()>0){
            resume.setSkill(skill.getText().toString());
        }

        if (self_appraisal.getText()!= null){
            resume.setSelfAssessment(self_appraisal.getText().toString());
        }

        // Photo names are joined with commas in slot order, empty slots are skipped, and the
        // trailing comma is cut off: names a and c in slots one and three give "a,c". With no
        // photos, setImg is not called.
        StringBuffer sb = new StringBuffer();
        if (mien_name_one!=null){
            sb.append(mien_name_one+",");
        }
        if (mien_name_two!=null){
            sb.append(mien_name_two+",");
        }
        if (mien_name_thr!=null){
            sb.append(mien_name_thr+",");
        }
        if (mien_name_for!=null){
            sb.append(mien_name_for+",");
        }
        if (sb.length() > 0) {
            resume.setImg(sb.substring(0, sb.length() - 1));
        }

        Log.e("fsw",resume.toString());
        // The update is posted with Volley. The response is JSON whose result field is 1 on
        // success.
        RequestUtils.personSaveResume("http://www.app.example:8099/home/mobile/jobSeeker/resume/update", resume, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.e("fsw", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On success the cached account job and name are updated to match, and the
                    // caller gets result code 1 before this screen closes. Otherwise the server's
                    // message is shown. A body that is not valid JSON is only logged.
                    if (obj.getInt("result") == 1) {
                        AccountUtils.setJobs(job.getText().toString());
                        AccountUtils.setName(person_name.getText().toString());
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    } else {
                        ToastUtils.show(PersonEditResumeActivity.this, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // After the loading dialog closes, network errors are passed to the shared
                // BaseRequest handler.
                BaseRequest.disposeErrorCode(volleyError, PersonEditResumeActivity.this);
                Log.e("fsw",volleyError.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text results from the helper screens are applied whenever data is returned. The skills
        // screen must also answer with result code 6.
        if (requestCode==3&&requestCode==3&&data!=null){
            job.setText(data.getStringExtra("result"));
        }else if (requestCode==2
                &&requestCode==2&&data!=null){
            self_appraisal.setText(data.getStringExtra("result"));
        }else if(requestCode==4
                &&requestCode==4&&data!=null){
            // The location picker returns an address, a LatLng, a city and an area. All four
            // replace the current values together, so verifyMessage sees the new coordinates.
            String addressStr = data.getStringExtra("addressStr");
            LatLng latLng = data.getParcelableExtra("latLng");
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            address.setText(addressStr);
        }else if(requestCode==1
                &&requestCode==1&&data!=null){
            donejob.setText(data.getStringExtra("result"));
        } else if (requestCode==7&&resultCode==6){
            skill.setText(data.getStringExtra("result"));
        } else if(requestCode==9 && resultCode==RESULT_OK){
            if (data!=null){
                startPhotoZoom(data.getData(),200,200,1,1);
            }
        } else if(requestCode==10&&resultCode==RESULT_OK){
            //选择裁剪
            startPhotoZoom(Uri.fromFile(new File(Bimp.getAvatarPath(this),imageName)),200,200,1,1);
        } else if (requestCode==200&&resultCode==RESULT_OK){
            //显示到界面
            Bitmap bitmap = BitmapFactory.decodeFile(Bimp.getAvatarPath(this) + imageName);
            // Cropped avatar: the crop was written to the avatar directory under imageName. It is
            // shown at once and uploaded with use logo, and the returned name replaces
            // name_person_avatar.
            String use = null;
            if(whereClick.equals(LOGO_CLICK)){
                use = "logo";
                person_avatar.setImageBitmap(bitmap);
                upImg(new File(Bimp.getAvatarPath(this)+imageName).getPath(),whereClick,use);
            }
        } else if(requestCode==11&&resultCode==RESULT_OK){
            // Gallery photo for a slot: the content Uri is turned into a file path, a reduced
            // bitmap is shown in the slot named by whereClick, and the file is uploaded as mien.
            String path = Bimp.getRealFilePath(this, data.getData());
            Bitmap bitmap = Bimp.revitionImageSize(path);
            if(whereClick.equals(MIEN_ONE)){
                icon_one.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_TWO)){
                icon_two.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_THR)){
                icon_thr.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_FOR)){
                icon_for.setImageBitmap(bitmap);
            }
            // Files over 512 * 1024 = 524288 bytes are re-saved from the reduced bitmap into the
            // external cache directory, and that copy is uploaded instead. Smaller files are
            // uploaded as they are.
            if (new File(path).length() > 512 * 1024) {
                String compath = getApplicationContext().getExternalCacheDir().getPath();
                path = MultipleChoiceUtils.saveBm(Bimp.revitionImageSize(path),
                        compath);
            }
            upImg(path,whereClick,"mien");
        } else if(requestCode==22&&resultCode==RESULT_OK){
            // Camera photo for a slot: the picture is read from the file that takePhoto named with
            // imageName. It is then shown, shrunk if over 524288 bytes, and uploaded the same way
            // as a gallery photo.
            String path = Bimp.getAvatarPath(this)+imageName;
            Bitmap bitmap = Bimp.revitionImageSize(path);
            if(whereClick.equals(MIEN_ONE)){
                icon_one.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_TWO)){
                icon_two.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_THR)){
                icon_thr.setImageBitmap(bitmap);
            }else if(whereClick.equals(MIEN_FOR)){
                icon_for.setImageBitmap(bitmap);
            }
            if(new File(path).length()>512*1024){
                String compath = getApplicationContext().getExternalCacheDir().getPath();
                path = MultipleChoiceUtils.saveBm(Bimp.revitionImageSize(path), compath);
            }
            upImg(path,whereClick,"mien");
        }
    }

    /**
     * 裁剪
     */
    private void startPhotoZoom(Uri uri, int outputX, int outputY, int aspectX, int aspectY){
        // Launches the system crop action for the given image. The result arrives with request
        // code 200.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //可以选择图片类型，如果是*表明所有类型的图片
        intent.putExtra("crop", "true");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // With return-data false the cropped image is not sent back in the Intent. It is written
        // as PNG to the avatar directory under imageName, which the code 200 handler reads back.
        intent.putExtra("return-data", false);
        intent.putExtra("output",
                Uri.fromFile(new File(Bimp.getAvatarPath(this), imageName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 200);
    }

    private void upImg(final String path,final String clickTag,String use){
        // Uploads the file and, on a result of 1, stores the returned imageName in the field that
        // matches clickTag. clickTag is captured at call time, so a later change of whereClick
        // cannot move the name to another slot. Only the stored name reaches editMessage, so a
        // photo counts only after its upload succeeds.
        RequestUtils.uploadAvatar(path, use, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("fsw", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("result") == 1) {
                        String name = obj.getString("imageName");
                        if(clickTag.equals(MIEN_ONE)){
                            mien_name_one = name;
                        }
                        if(clickTag.equals(MIEN_TWO)){
                            mien_name_two = name;
                        }
                        if(clickTag.equals(MIEN_THR)){
                            mien_name_thr = name;
                        }
                        if(clickTag.equals(MIEN_FOR)){
                            mien_name_for = name;
                        }
                        if(clickTag.equals(LOGO_CLICK)){
                            name_person_avatar = name;
                        }
                    } else {
                        ToastUtils.show(PersonEditResumeActivity.this, "上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fsw",volleyError.toString());
                BaseRequest.disposeErrorCode(volleyError, PersonEditResumeActivity.this);
            }
        });
    }

    private void takePhoto(int requestCode) {
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        // The camera writes its full-size image to a file in the avatar directory named by a fresh
        // imageName. Without mounted external storage, only a toast is shown and no activity
        // starts.
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            imageName = getNowTime()+".png";
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = Uri.fromFile(new File(Bimp.getAvatarPath(this),imageName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, "SD卡不可用，无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickPhoto(int requestCode) {
        // imageName is set here too, because the avatar crop started after picking writes to that
        // name.
        imageName = getNowTime()+".png";
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, requestCode);
    }

    /**
     * 获取当前时间
     */
    private String getNowTime(){
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives month, day, hour, minute, second and then milliseconds padded to at
        // least two digits. The names carry no year and differ only down to the millisecond.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }


    /**
     * 创建pop选择照片方式
     */
    private void buildPupWindow(){
        // Any earlier window is detached from the shared popChooseItem and closed before a new one
        // is built around the same view.
        if(popupWindow != null && popupWindow.getContentView() != null) {
            popupWindow.setContentView(null);
        }
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The window is focusable and closes on a touch outside it.
        popupWindow = new PopupWindow(popChooseItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPopWindow);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // While the popup shows, the activity window is dimmed to 70% opacity. The dismiss
        // listener restores full opacity whichever button or touch closes the popup.
        params.alpha = 0.7f;
        this.getWindow().setAttributes(params);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = PersonEditResumeActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                PersonEditResumeActivity.this.getWindow().setAttributes(params);
            }
        });
    }
}
