/*
 * Binds each Resume in a list to a row showing avatar, name, sex icon, a combined
 * age/education/work-years line, the wanted post and past posts. The list is the caller's own
 * instance, so rows appear once the caller adds to it and calls notifyDataSetChanged. Tapping a
 * row's phone icon runs companyCallperson, which asks the server for that job seeker's number. On
 * success it builds a tip dialog whose click opens the dialer with the number filled in.
 */
package com.belvito.entity.UiCompany.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.StringUtil;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentsAdapter extends BaseAdapter {


    /**
     * Latest call tip, kept in a field so the tip's own click handler can dismiss it; each
     * successful lookup replaces it.
     */
    private Dialog callPhoneTip;

    private List<Resume> talentsList;
    private Context context;
    private ImageLoader loader;

    /**
     * Keeps the given list reference rather than a copy, and creates the ImageLoader with the
     * default_head drawable.
     */
    public TalentsAdapter(Context context, List<Resume> talentsList) {
        this.talentsList = talentsList;
        this.context = context;
        loader = new ImageLoader(context, R.drawable.default_head);
    }

    @Override
    public int getCount() {
        return talentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return talentsList.get(position);
    }

    /**
     * The row position doubles as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows follow the ViewHolder pattern: a new row is inflated and its child views looked up
        // once and stored as the tag, while a recycled row takes its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_talents, null);
            holder.person_avatar = (RoundImageView) convertView.findViewById(R.id.person_avatar);
            holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.basic_info = (TextView) convertView.findViewById(R.id.basic_info);
            holder.call_phone = (ImageView) convertView.findViewById(R.id.call_phone);
            holder.job = (TextView) convertView.findViewById(R.id.job);
            holder.donejob= (TextView) convertView.findViewById(R.id.donejob);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Resume resume = talentsList.get(position);

        // The avatar URL is the fixed host followed by the resume's logo path.
        loader.loadImage("http://www.jobsite.example:8099" + resume.getLogo(), holder.person_avatar);
        // Each field is set in both branches, so a recycled row never keeps text from the resume
        // it showed before.
        if (resume.getName() != null) {
            holder.person_name.setText(resume.getName());
        } else {
            holder.person_name.setText("");
        }

        // Age, education and work years are joined with "/", and the trailing "/" is cut. For
        // example "25岁/" plus "3/" becomes "25岁/3". With none of them present the text is empty.
        StringBuffer sb = new StringBuffer();

        if (resume.getBirthday() != null) {
            sb.append(StringUtil.getAgeByBirthday(resume.getBirthday()) + "岁/");
        }

        if (resume.getEducation() != null) {
            sb.append(resume.getEducation() + "/");
        }

        if (resume.getWorkYear() != null) {
            sb.append(resume.getWorkYear() + "/");
        }

        if (sb.length() > 0) {
            holder.basic_info.setText(sb.substring(0, sb.length() - 1));
        } else {
            holder.basic_info.setText("");
        }

        if (resume.getType() != null) {
            holder.job.setText("求职岗位：" + resume.getType());
        } else {
            holder.job.setText("");
        }
        // Unlike the job line, the done-job line is blanked for an empty string as well as for
        // null.
        if (resume.getDoneJob() != null && !"".equals(resume.getDoneJob())) {
            holder.donejob.setText("做过的岗位："+resume.getDoneJob());
        } else {
            holder.donejob.setText("");
        }

        // Sex "0" gets the woman icon; any other value, null included, gets the man icon.
        if ("0".equals(resume.getSex())) {
            holder.sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_woman));
        } else {
            holder.sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_man));

        }

        // The listener is set on every bind, so on a recycled row it calls for the resume now
        // shown, not the earlier one.
        holder.call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyCallperson(resume);
            }
        });
        return convertView;
    }

    /**
     * Looks up the job seeker's phone by userId while a wait dialog is up; both callbacks dismiss
     * that dialog first.
     */
    private void companyCallperson(final Resume resume) {
        final Dialog dialog = ProgressBar.createLoadingDialog(context, "请稍后...");
        dialog.show();
        Map<String, Object> values = new HashMap<>();
        values.put("jobSeekerId", resume.getUserId());



        RequestUtils.companyCallperson(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw", response.toString());
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only result 1 counts as success, with the number in data; any other result
                    // shows a failure toast.
                    if (obj.getInt("result") == 1) {
                        String name = resume.getName();
                        final String telephone = obj.getString("data");
                        if (telephone != null) {
                            callPhoneTip = ProgressBar.createCallPhoneTip(context, name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callPhoneTip != null) {
                                        callPhoneTip.dismiss();
                                    }
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // rather than placing the call, and FLAG_ACTIVITY_NEW_TASK
                                    // lets the start work when context is not an Activity.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            ToastUtils.show(context, obj.getString("message"));
                        }

                    } else {
                        ToastUtils.show(context, "获取对方电话信息失败!");
                    }
                } catch (JSONException e) {
                    // A missing result or data key, or a body that is not JSON, lands here and
                    // shows a parse-error toast.
                    ToastUtils.show(context, "数据解析异常!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw", error.toString());
                // Network failures are handed to BaseRequest.disposeErrorCode after the dialog
                // closes.
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, context);
            }
        });
    }




    /**
     * Holds one row's child views so that getView looks them up only when a row is inflated.
     */
    class ViewHolder{
        RoundImageView person_avatar;
        TextView person_name;
        ImageView sex;
        TextView basic_info;
        ImageView call_phone;
        TextView job;
        TextView donejob;
    }

}
