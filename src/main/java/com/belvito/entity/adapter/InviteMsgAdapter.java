/*
 * Shows a list of ComInviteMsg job invitations as rows and lets the user answer each pending one.
 * getView reuses or inflates a row, caches its child views in a ViewHolder, and fills in the
 * company logo, name, job title, date and unread dot. It then picks a layout from the message's
 * userStatus and isDelete pair. Agree and refuse clicks send the invite id through RequestUtils; a
 * successful reply updates the message object and redraws the row only while the holder still
 * shows that message. Touching an unread row marks it read and lowers the invite count stored by
 * PersonPrefUtils.
 */
package com.belvito.entity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.HxModule.ui.ChatActivity;
import com.belvito.entity.HxModule.utils.PersonPrefUtils;
import com.belvito.entity.R;
import com.belvito.entity.net.RequestUtils;
import com.belvito.entity.pojo.ComInviteMsg;
import com.belvito.entity.utils.ImageLoader;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ListView calls back into this adapter whenever it needs a row. All per-row behaviour is
 * built inside getView, so every bind captures the message for that position in fresh listeners.
 */
public class InviteMsgAdapter extends BaseAdapter {
    /**
     * The backing list is held by reference, not copied, so changes the caller makes to it show up
     * on the next redraw. getCount, getItem and getView all index into it directly.
     */
    private List<ComInviteMsg> list = null;
    private Context context = null;
    private ProgressDialog dialog;

    /**
     * Keeps the given list and context as they are. The context is used later for inflating rows,
     * loading resources, showing toasts and dialogs, and starting activities.
     */
    public InviteMsgAdapter(List<ComInviteMsg> list, Context context) {
        this.list = list;
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Replaces the whole backing list with the given one rather than appending to it.
     * notifyDataSetChanged then makes the ListView ask again for the count and every visible row.
     */
    public void addData(List<ComInviteMsg> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ComInviteMsg getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable: after addData the same id can refer to
        // a different invitation.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each bind creates its own pulse animation for the chat icon, so the closures below hold
        // that row's instance. Alpha goes from 0.1 to 1.0 in 300 ms, then reverses, and repeats
        // without end. One full fade in and out therefore takes 600 ms.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        final ComInviteMsg msg = list.get(position);
        Log.e("fsw---------->", msg.toString());
        final ViewHolder holder;
        // A null convertView means the list has no spare row, so a new one is inflated and its
        // child lookups are stored as the tag. A recycled row reuses the stored holder, but it
        // still shows whatever its previous message left behind.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_com_invite_me, null);
            holder.inviteMsgPoint = (ImageView)convertView.findViewById(R.id.invite_msg_point);
            holder.comAvatar = (RoundImageView)convertView.findViewById(R.id.com_avatar);
            holder.comName = (TextView) convertView.findViewById(R.id.com_name);
            holder.jobName = (TextView)convertView.findViewById(R.id.msg_content);
            holder.personFeel = (TextView)convertView.findViewById(R.id.is_delete);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.sendMsg = (ImageView)convertView.findViewById(R.id.send_msg);
            holder.callPhone = (ImageView)convertView.findViewById(R.id.call_phone);
            holder.refuse = (CardView)convertView.findViewById(R.id.refuse);
            holder.agree = (CardView)convertView.findViewById(R.id.agree);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Records which message this row now shows. The asynchronous agree and refuse replies
        // compare against this field before touching the views.
        holder.msg = msg;

        // default_logo is the placeholder image passed to the loader. The image URL is a fixed
        // upload-folder prefix followed by the logo file name taken from the message.
        ImageLoader imageLoader = new ImageLoader(context, R.drawable.default_logo);
        imageLoader.loadImage("http://203.0.113.10:8080/jczpApi/UploadedFile/" + msg.getCompanyLogo(), holder.comAvatar);

        holder.comName.setText(msg.getCompanyName());
        holder.jobName.setText(msg.getJobTitle());
        holder.date.setText(msg.getChangeTime());
        // "Y" hides the dot with INVISIBLE, so its space is kept and the row layout does not
        // shift. "N" shows the dot. Any other value, null included, leaves the dot as the recycled
        // row had it.
        if (("Y").equals(msg.getUserRead())){
            holder.inviteMsgPoint.setVisibility(View.INVISIBLE);
        }
        else if (("N").equals(msg.getUserRead())){
            holder.inviteMsgPoint.setVisibility(View.VISIBLE);
        }

        // This is another final name for the same holder object, used inside the anonymous
        // listeners.
        final ViewHolder finalHolder = holder;

        //userStatus:  0 未选择   1  同意   2 拒绝
        //isDelete:  0 未删除  1 已删除


        if (msg.getUserStatus() == 0 && msg.getIsDelete() == 0){
            holder.personFeel.setVisibility(View.GONE);
            holder.sendMsg.setVisibility(View.GONE);
            holder.callPhone.setVisibility(View.GONE);
            holder.agree.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request sends three values: the invitation id, the user id converted to
                    // a String, and a fixed usertype value passed exactly as written.
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", msg.getId());
                    params.put("uid", String.valueOf(msg.getUserId()));
                    params.put("usertype", "#8ga2R");

                    RequestUtils.personAgreeInvite(params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("fsw", response.toString());
                            try {
                                // Success is a "result" value of 1. A missing or non-numeric
                                // "result" makes getInt throw JSONException, which is only printed
                                // below, so the user sees no toast in that case.
                                if (response.getInt("result") == 1){
                                    // The status is written to the message before the recycle
                                    // check. That way, even if this row now shows another message,
                                    // the next getView for this invitation draws the agreed layout
                                    // through the status-1 branch.
                                    msg.setUserStatus(1);
                                    // A row view recycled for another message meanwhile is left as
                                    // it is; this message's row shows the agreed layout when drawn.
                                    if (finalHolder.msg != msg) {
                                        return;
                                    }
                                    // getView does not run again after the reply, so this block
                                    // redraws the agreed layout and wires the same listeners as
                                    // the status-1 branch further down.
                                    finalHolder.personFeel.setVisibility(View.VISIBLE);
                                    finalHolder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
                                    finalHolder.personFeel.setText("您已同意");
                                    finalHolder.agree.setVisibility(View.GONE);
                                    finalHolder.refuse.setVisibility(View.GONE);
                                    finalHolder.sendMsg.setVisibility(View.VISIBLE);
                                    finalHolder.callPhone.setVisibility(View.VISIBLE);

                                    if (msg.isHaveUnread()){
                                        finalHolder.sendMsg.setAnimation(alphaAnimation);
                                        finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment_hava_unread));
                                    }
                                    else {
                                        finalHolder.sendMsg.setAnimation(null);
                                        finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
                                    }
                                    finalHolder.sendMsg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alphaAnimation != null)
                                                alphaAnimation.cancel();
                                            finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
                                            msg.setHaveUnread(false);
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            intent.putExtra("imname", "jc_company_" + msg.getCompanyUserId());
                                            intent.putExtra("avatar", msg.getCompanyLogo());
                                            intent.putExtra("nickname", msg.getCompanyName());
                                            context.startActivity(intent);
                                        }
                                    });
                                    finalHolder.callPhone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (msg.getCompanyPhone() != null && !"".equals(msg.getCompanyPhone())){
                                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                        .setTitle("是否拨打电话给对方？")
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_CALL);
                                                                intent.setData(Uri.parse("tel:" + msg.getCompanyPhone().toString()));
                                                                context.startActivity(intent);
                                                            }
                                                        }).create();
                                                alertDialog.show();
                                            }
                                            else {
                                                finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
                                                ToastUtils.show(context, "对方未填写电话信息");
                                            }
                                        }
                                    });
                                }
                                else{
                                    // Any non-1 result shows the generic server-error toast, and
                                    // the status stays 0, so the buttons remain available for
                                    // another try.
                                    ToastUtils.show(context, "服务器开小差了，=^.^=");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Covers network failures and HTTP error responses. The row is left
                            // unchanged, so the user can press agree again.
                            Log.e("fsw", error.toString());
                            ToastUtils.show(context, "服务器开小差了，=^.^=");
                        }
                    });
                }
            });
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", msg.getId());
                    params.put("uid", String.valueOf(msg.getUserId()));
                    params.put("usertype", "#8ga2R");

                    RequestUtils.personRefuseInvite(params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getInt("result") == 1){
                                    Log.e("fsw", response.toString());
                                    // A status of 2 makes later binds of this message go through
                                    // the refused branch further down.
                                    msg.setUserStatus(2);
                                    // This is the same recycle guard used for agree: the row is
                                    // redrawn only if it still shows this message.
                                    if (finalHolder.msg != msg) {
                                        return;
                                    }
                                    finalHolder.personFeel.setVisibility(View.VISIBLE);
                                    finalHolder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
                                    finalHolder.personFeel.setText("您已拒绝");
                                    finalHolder.agree.setVisibility(View.GONE);
                                    finalHolder.refuse.setVisibility(View.GONE);
                                    finalHolder.sendMsg.setVisibility(View.GONE);
                                    finalHolder.callPhone.setVisibility(View.GONE);
                                }
                                else {
                                    ToastUtils.show(context, "服务器开小差了，=^.^=");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Unlike agree, a failed refuse request is only logged and the user gets
                        // no toast.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("fsw", error.toString());
                        }
                    });
                }
            });
        }
        else if (msg.getUserStatus() == 0 && msg.getIsDelete() == 1){
            holder.personFeel.setVisibility(View.VISIBLE);
            holder.personFeel.setText("对方已删除");
            holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
            holder.sendMsg.setVisibility(View.GONE);
            holder.callPhone.setVisibility(View.GONE);
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
        }


        // This check starts a separate chain, not an else branch. userStatus does not change while
        // getView runs, so at most one branch across the three chains matches. If the pair matches
        // no branch, the row keeps the visibility left by its previous message.
        if (msg.getUserStatus() == 1 && msg.getIsDelete() == 0) {
            finalHolder.personFeel.setVisibility(View.VISIBLE);
            finalHolder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
            finalHolder.personFeel.setText("您已同意");
            finalHolder.agree.setVisibility(View.GONE);
            finalHolder.refuse.setVisibility(View.GONE);
            finalHolder.sendMsg.setVisibility(View.VISIBLE);
            finalHolder.callPhone.setVisibility(View.VISIBLE);
            // A chat with unread messages gets the pulsing animation and the unread background.
            // Otherwise the animation is cleared, so a recycled row does not keep pulsing from its
            // last message.
            if (msg.isHaveUnread()){
                finalHolder.sendMsg.setAnimation(alphaAnimation);
                finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment_hava_unread));
            }
            else {
                finalHolder.sendMsg.setAnimation(null);
                finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
            }
            finalHolder.sendMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the chat stops the pulse and resets the icon. It also clears
                    // haveUnread, so later binds draw the plain icon until the flag is set again.
                    if (alphaAnimation != null)
                        alphaAnimation.cancel();
                    finalHolder.sendMsg.setBackground(context.getResources().getDrawable(R.drawable.comment));
                    msg.setHaveUnread(false);
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The chat account name is a fixed prefix plus the company user id, so a
                    // company user id of 42 gives "jc_company_42". The logo file name and the
                    // company name are passed along for the chat screen header.
                    intent.putExtra("imname", "jc_company_" + msg.getCompanyUserId());
                    intent.putExtra("avatar", msg.getCompanyLogo());
                    intent.putExtra("nickname", msg.getCompanyName());
                    context.startActivity(intent);
                }
            });
            finalHolder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty phone number greys out the call icon and shows a toast
                    // instead of a dialog. Otherwise the user must confirm before the call is
                    // placed.
                    if (msg.getCompanyPhone() != null && !"".equals(msg.getCompanyPhone())){
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setTitle("是否拨打电话给对方？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_CALL places the call directly, without opening
                                        // the dialer first. Android only allows this when the app
                                        // holds the CALL_PHONE permission.
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + msg.getCompanyPhone().toString()));
                                        context.startActivity(intent);
                                    }
                                }).create();
                        alertDialog.show();
                    }
                    else {
                        finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
                        ToastUtils.show(context, "对方未填写电话信息");
                    }
                }
            });
        }
        else if (msg.getUserStatus() == 1 && msg.getIsDelete() == 1){
            holder.refuse.setVisibility(View.GONE);
            holder.agree.setVisibility(View.GONE);
            holder.personFeel.setVisibility(View.VISIBLE);
            holder.personFeel.setText("对方已删除");
            holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
            holder.sendMsg.setVisibility(View.GONE);
            holder.callPhone.setVisibility(View.VISIBLE);

            holder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.getCompanyPhone() != null && !"".equals(msg.getCompanyPhone())){
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setTitle("是否拨打电话给对方？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + msg.getCompanyPhone().toString()));
                                        context.startActivity(intent);
                                    }
                                }).create();
                        alertDialog.show();
                    }
                    else {
                        finalHolder.callPhone.setBackground(context.getResources().getDrawable(R.drawable.dianhua_gray));
                        ToastUtils.show(context, "对方未填写电话信息");
                    }
                }
            });
        }

        // Handles a refused invitation that still exists. Only the red refused badge is shown,
        // with no actions.
        if (msg.getUserStatus() == 2 && msg.getIsDelete() == 0){
            holder.refuse.setVisibility(View.GONE);
            holder.agree.setVisibility(View.GONE);
            holder.personFeel.setVisibility(View.VISIBLE);
            holder.personFeel.setText("您已拒绝");
            holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_red));
            holder.sendMsg.setVisibility(View.GONE);
            holder.callPhone.setVisibility(View.GONE);
        }
        else if (msg.getUserStatus() == 2 && msg.getIsDelete() == 1){
            holder.refuse.setVisibility(View.GONE);
            holder.agree.setVisibility(View.GONE);
            holder.personFeel.setVisibility(View.VISIBLE);
            holder.personFeel.setText("对方已删除");
            holder.personFeel.setBackground(context.getResources().getDrawable(R.drawable.auditor_feel_back_gray));
            holder.sendMsg.setVisibility(View.GONE);
            holder.callPhone.setVisibility(View.GONE);
        }

        // The touch listener is set again on every bind, so it always refers to the current
        // message. It fires for every touch event, but the "N" check means the read mark and the
        // count decrement happen once per message. Returning false leaves the event unconsumed, so
        // the list's scrolling and item clicks still work.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (("N").equals(msg.getUserRead())){
                    msg.setUserRead("Y");
                    finalHolder.inviteMsgPoint.setVisibility(View.GONE);
                    // Lowers the stored unread-invite count by one, for example from 3 to 2. The
                    // change is made here on the device when the row is touched.
                    PersonPrefUtils.setInvite(context, PersonPrefUtils.getInvite(context) - 1);
                }
                return false;
            }
        });


        return convertView;
    }

    /**
     * Stored as the row's tag so child views are looked up only once per inflated row. msg tells
     * the asynchronous callbacks which invitation the row is showing right now.
     */
    class ViewHolder{
        ComInviteMsg msg;
        RoundImageView comAvatar;
        TextView comName;
        TextView date;
        TextView jobName;
        CardView agree;
        CardView refuse;
        TextView personFeel;
        ImageView sendMsg;
        ImageView inviteMsgPoint;
        ImageView callPhone;
    }


}
