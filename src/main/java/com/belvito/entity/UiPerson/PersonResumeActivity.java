/*
 * Shows the resume whose id AccountUtils holds, with a paged list of circle posts below it, all
 * inside one ListView. initView inflates a header (resume fields and a photo grid) and a load-more
 * footer around the circle adapter, then calls queryResume. Only a successful resume response
 * fills the header and then calls queryCircle, which appends each page to circleList. The page
 * counter, circleList and the parsed resume are shared by the network callbacks, the click handler
 * and onActivityResult. After an edit returns result code 1, onActivityResult resets the list and
 * page and repeats the whole load.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiPerson.adapter.PersonCircleAdapter;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;
import com.belvito.entity.view.WelfearGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonResumeActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView person_avatar;
    private TextView person_name;
    private TextView info_view;
    private TextView job;
    private TextView salary;
    private TextView address;
    private TextView donejob;
    private TextView skill;
    private TextView self_appraisal;
    private TextView mien_text;
    private View mien_view;
    private TextView my_circle_text;
    private TextView load_more;
    private WelfearGridView mien_grid_view;
    private ListView resume_list_view;
    /**
     * Backing list of the circle adapter; it only grows as pages arrive, and is emptied only in
     * onActivityResult before a full reload.
     */
    private List<Circle> circleList;
    private PersonCircleAdapter circleAdapter;
    private View tip_view;
    /**
     * Placeholder loader used by the photo grid; the avatar gets its own loader with a different
     * default image in queryResume.
     */
    private ImageLoader loader;
    /**
     * Stays null until the first successful resume response; the grid click handler and the edit
     * button both read it.
     */
    private Resume resume;
    private String resumeId;
    /**
     * Zero-based page index sent to the circle query; load-more increments it and onActivityResult
     * resets it to 0.
     */
    private int page = 0;
    /**
     * Total circle count reported by the server; compared with circleList.size() to decide whether
     * the footer is shown.
     */
    private int totalElements;

    private List<String> mienList;
    private MienAdapter mienAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared ActivityManager singleton.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_resume);
        // The translucent status and navigation flags exist only from API 19, so older devices
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // The stored resume id is read once here and sent as the "resumeId" parameter of every
        // queryResume call, including reloads.
        resumeId = AccountUtils.getResumeId();
        loader = new ImageLoader(this, R.drawable.circle_default_img);

        // The header and footer are inflated without a parent because ListView attaches them
        // itself through addHeaderView and addFooterView.
        View view_resume_header = LayoutInflater.from(this).inflate(R.layout.view_person_resume_header, null);
        View view_resume_footer = LayoutInflater.from(this).inflate(R.layout.view_load_more, null);
        load_more = (TextView) view_resume_footer.findViewById(R.id.load_more);

        person_avatar = (RoundImageView) view_resume_header.findViewById(R.id.person_avatar);
        person_name = (TextView) view_resume_header.findViewById(R.id.person_name);
        info_view = (TextView) view_resume_header.findViewById(R.id.info_view);
        job = (TextView) view_resume_header.findViewById(R.id.job);
        my_circle_text = (TextView) view_resume_header.findViewById(R.id.my_circle_text);
        salary = (TextView) view_resume_header.findViewById(R.id.salary);
        address = (TextView) view_resume_header.findViewById(R.id.address);
        donejob = (TextView) view_resume_header.findViewById(R.id.donejob);
        skill = (TextView) view_resume_header.findViewById(R.id.skill);
        self_appraisal = (TextView) view_resume_header.findViewById(R.id.self_appraisal);
        mien_text = (TextView) view_resume_header.findViewById(R.id.mien_text);
        mien_view = view_resume_header.findViewById(R.id.mien_view);
        mien_grid_view = (WelfearGridView) view_resume_header.findViewById(R.id.mien_grid_view);

        tip_view =  findViewById(R.id.tip_view);

        mienList = new ArrayList<>();
        mienAdapter = new MienAdapter();
        mien_grid_view.setAdapter(mienAdapter);
        // The grid is only visible when the resume has images, so resume.getImages() is non-null
        // whenever this listener can fire; position is the tapped photo's index in that array.
        mien_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonResumeActivity.this, CirclePriPhotoActivity.class);
                intent.putExtra("id", position);
                intent.putStringArrayListExtra("priImgList", new ArrayList<String>(Arrays.asList(resume.getImages())));
                startActivity(intent);
            }
        });

        resume_list_view = (ListView) findViewById(R.id.resume_list_view);
        // Header and footer are added before setAdapter, which older ListView versions require.
        resume_list_view.addHeaderView(view_resume_header);
        resume_list_view.addFooterView(view_resume_footer);

        circleList = new ArrayList<>();
        circleAdapter = new PersonCircleAdapter(this, circleList);

        resume_list_view.setAdapter(circleAdapter);

        load_more.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tip_switch).setOnClickListener(this);
        findViewById(R.id.edit_resume_button).setOnClickListener(this);
        queryResume();
    }

    private void queryResume() {
        // Each request makes its own loading dialog, and both the success and error callbacks
        // dismiss it.
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "加载中...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("resumeId", resumeId);
        RequestUtils.queryResume(values,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        Log.e("dev", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A result of 1 means success; any other value shows the server's
                            // message instead. A missing key throws JSONException, which is only
                            // printed, so the header stays empty.
                            if (obj.getInt("result") == 1) {
                                JSONObject data = obj.getJSONObject("data");
                                Gson gson = new Gson();
                                resume = gson.fromJson(obj.getJSONObject("data").toString(), Resume.class);
                                Log.e("dev---resume", resume.toString());
                                if (resume.getName() != null)
                                    person_name.setText(resume.getName());
                                ImageLoader imageLoader = new ImageLoader(PersonResumeActivity.this, R.drawable.default_head);
                                imageLoader.loadImage("http://www.service-host.example:8099" + resume.getLogo(), person_avatar);
                                // Builds the summary line from the parts that are present. For
                                // example, sex "1", a birthday giving age 28 and workYear "3年"
                                // produce "男 / 28岁 / 3年". An unknown sex leaves the line starting
                                // with " / ".
                                StringBuffer sb = new StringBuffer();
                                if ("1".equals(resume.getSex())) {
                                    sb.append("男");
                                } else if ("0".equals(resume.getSex())) {
                                    sb.append("女");
                                }
                                if (resume.getBirthday() != null) {
                                    // The null check uses the parsed field, but the age is
                                    // computed from the raw "birthday" string in the JSON. If that
                                    // key is missing, getString throws, and the fields below and
                                    // queryCircle are skipped.
                                    sb.append(" / " + StringUtil.getAgeByBirthday(data.getString("birthday")) + "岁");
                                }
                                if (resume.getWorkYear() != null) {
                                    sb.append(" / " + resume.getWorkYear());
                                }
                                info_view.setText(sb.toString());
                                // Each optional text field falls back to "未设置" when the parsed
                                // value is null; the salary gets the "元/月" suffix only when it is
                                // set.
                                if (resume.getType() != null)
                                    job.setText("期望工作：" + resume.getType());
                                else
                                    job.setText("期望工作：未设置");

                                if (resume.getSalary() != null)
                                    salary.setText(resume.getSalary() + "元/月");
                                else
                                    salary.setText("未设置");
                                if (resume.getAddress() != null) {
                                    address.setText(resume.getAddress());
                                } else {
                                    address.setText("未设置");
                                }
                                if (resume.getDoneJob() != null)
                                    donejob.setText(resume.getDoneJob());
                                else
                                    donejob.setText("未设置");
                                if (resume.getSkill() != null)
                                    skill.setText(resume.getSkill());
                                else
                                    skill.setText("未设置");
                                if (resume.getSelfAssessment() != null)
                                    self_appraisal.setText(resume.getSelfAssessment());
                                else
                                    self_appraisal.setText("未设置");
                                if (resume.getImages() != null) {
                                    mien_text.setVisibility(View.VISIBLE);
                                    mien_view.setVisibility(View.VISIBLE);
                                    // The adapter reads the mienList field on every call, so
                                    // replacing the field here and notifying is enough.
                                    // Arrays.asList returns a fixed-size view over the image
                                    // array.
                                    mienList = Arrays.asList(resume.getImages());
                                    mienAdapter.notifyDataSetChanged();
                                } else {
                                    mien_text.setVisibility(View.GONE);
                                    mien_view.setVisibility(View.GONE);
                                }
                                // The circle list is requested only after the resume header has
                                // been filled successfully, which keeps the two loads in order.
                                queryCircle();
                            } else {
                                ToastUtils.show(PersonResumeActivity.this, obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        BaseRequest.disposeErrorCode(volleyError, PersonResumeActivity.this);
                    }
                }
        );
    }

    private void queryCircle() {
        final Dialog dialog = ProgressBar.createLoadingDialog(this, "加载中...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        // Requests pages of 20; "size" is sent as a string and "page" as an int.
        values.put("size", "20");
        values.put("page", page);
        RequestUtils.personQueryMyCircle(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(s);
                    // A missing or empty "content" array hides the circle heading and adds
                    // nothing. Otherwise each element is parsed with Gson and appended, so earlier
                    // pages stay in the list.
                    if (obj.has("content") && obj.getJSONArray("content").length() > 0) {
                        my_circle_text.setVisibility(View.VISIBLE);
                        JSONArray array = obj.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = (JSONObject) array.get(i);
                            Circle circle = gson.fromJson(object.toString(), Circle.class);
                            circleList.add(circle);
                            Log.e("dev", circle.toString());

                        }
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        my_circle_text.setVisibility(View.GONE);
                    }
                    // A missing "totalElements" throws and leaves the footer as it was. For
                    // example, with 45 total, the footer shows after page 0 (20 items) and page 1
                    // (40 items) and hides after page 2 (45 items).
                    totalElements = obj.getInt("totalElements");
                    if (totalElements > circleList.size()) {
                        load_more.setVisibility(View.VISIBLE);
                    } else {
                        load_more.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("dev----personCircle", volleyError.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(volleyError, PersonResumeActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed fall through to the no-op default.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tip_switch:
                // Hides the tip banner for this activity instance only; nothing here stores the
                // choice.
                tip_view.setVisibility(View.GONE);
                break;
            case R.id.load_more:
                // Advances the page before querying, so the footer click fetches the next 20
                // entries and appends them to circleList.
                page++;
                queryCircle();
                break;
            case R.id.edit_resume_button:
                Intent intent = new Intent(this, PersonEditResumeActivity.class);
                // Passes the current resume to the editor; before the first successful load this
                // extra is null. Request code 1 is matched in onActivityResult.
                intent.putExtra("resume", resume);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the resume and the circle list after a successful edit
        if (requestCode == 1 && resultCode == 1) {
            // Clearing the list and resetting page before queryResume keeps the circle pages from
            // being appended twice; queryResume calls queryCircle again, starting at page 0.
            circleList.clear();
            circleAdapter.notifyDataSetChanged();
            page = 0;
            queryResume();
        }
    }

    /**
     * Grid adapter over mienList. Each cell shows one photo path, loaded through the shared
     * placeholder loader.
     */
    private class MienAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mienList.size();
        }

        @Override
        public Object getItem(int position) {
            return mienList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a cell only when none is recycled, and keeps its ImageView in a ViewHolder
            // tag so recycled cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonResumeActivity.this).inflate(R.layout.list_item_circle_photo, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each stored image path is appended to the same fixed base URL the avatar uses, and
            // every call loads the image again into the recycled icon.
            loader.loadImage("http://www.service-host.example:8099" + mienList.get(position), holder.icon);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;

        }
    }
}
