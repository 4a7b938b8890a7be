/*
 * Lets the user write a post of up to 200 characters, attach photos and publish it, sharing the
 * photo selection with other screens through the static lists and counter in MultipleChoiceUtils.
 * The album screen adds paths to imagePaths, and on return the grid adapter decodes the new paths
 * into bitmaps on a worker thread and refreshes through a main-thread Handler. Publishing is two
 * chained requests: images are uploaded first, large files being shrunk beforehand, and the
 * returned names are then sent with the text. A success response clears the shared selection and
 * finishes with result code 1.
 */
package com.belvito.entity.UiPerson;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.UiCommon.LocalAlbumActivity;
import com.belvito.entity.UiCommon.PhotoActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.internet.BaseRequest;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.utils.Bimp;
import com.belvito.entity.utils.MultipleChoiceUtils;
import com.belvito.entity.utils.ProgressBar;
import com.belvito.entity.utils.ToastUtils;
import com.belvito.entity.view.WelfearGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人版本(求职者) 发布圈子的Activity
 */
public class PersonPublishCircleActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Grid of the decoded bitmaps in MultipleChoiceUtils.bmp followed by one trailing add-picture
     * cell.
     */
    private WelfearGridView choosed_img;
    private GridImgAdapter gridImgAdapter;
    private EditText publish_content;
    /**
     * Loading dialog created when publishing starts; it is dismissed by the upload error callback,
     * by a failed upload result, or by the publish callbacks.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_publish_circle);
        // Translucent status and navigation bars are only requested on KitKat and later, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // 选择照片部分
        gridImgAdapter = new GridImgAdapter();
        choosed_img = (WelfearGridView) findViewById(R.id.choosed_img);
        choosed_img.setAdapter(gridImgAdapter);
        choosed_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index bmp.size() is the add-picture cell. With 2 bitmaps, positions
                // 0 and 1 open the preview with that index as "ID", and position 2 opens the
                // album.
                if (position == MultipleChoiceUtils.bmp.size()) {
                    // 选择照片
                    Intent intent = new Intent(PersonPublishCircleActivity.this,
                            LocalAlbumActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonPublishCircleActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        publish_content = (EditText)findViewById(R.id.publish_content);
        // tw trims the text back to 200 characters as it is typed.
        publish_content.addTextChangedListener(tw);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.publish_circle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish_circle:
                uploadCircleImags();
                break;
        }
    }

    /**
     * 上传所有要发布的图片
     */
    private void uploadCircleImags() {
        // Filled in the upload callback with the names the server returns, then handed to
        // publishCircle. It stays empty when no image is selected, so only the text is sent.
        final List<String> imageName = new ArrayList<>();
        // The text must be non-empty and hold something besides whitespace; for example "   "
        // passes the first check, fails the trim check and shows the prompt toast.
        if (publish_content.getText().length() >= 1 && publish_content.getText().toString().trim().length() >= 1) {
            dialog = ProgressBar.createLoadingDialog(this);// 加载框
            dialog.show();
            // With images selected, publishing waits for the upload response; without any, it goes
            // straight to publishCircle with the empty name list.
            if (MultipleChoiceUtils.imagePaths.size() > 0) {
                List<String> imgs = new ArrayList<>();
                for (String path : MultipleChoiceUtils.imagePaths) {
                    // Files over 1024 * 512 = 524288 bytes are resized and saved under the
                    // external cache directory. Only this upload list gets the new path; imagePaths still
                    // holds the original paths.
                    if (new File(path).length() > 1024 * 512) {
                        String compath = getApplicationContext().getExternalCacheDir().getPath();
                        path = MultipleChoiceUtils.saveBm(Bimp.revitionImageSize(path), compath);
                    }
                    imgs.add(path);
                }
                // Uploads under the "placard" type using the list built above, so resized copies
                // are sent in place of large originals.
                RequestUtils.uploadImgs(imgs, "placard", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fsw----uploadImags", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A result of 1 means the upload succeeded. Each entry of the data
                            // array is kept as a string in the order returned, and publishing then
                            // goes ahead even if the array is empty.
                            if (obj.getInt("result") == 1) {
                                    JSONArray array = obj.getJSONArray("data");
                                    if (array.length() > 0){
                                        for (int i = 0; i < array.length(); i++){
                                            imageName.add(String.valueOf(array.get(i)));
                                        }
                                    }
                                publishCircle(imageName);
                            } else {
                                // Only this failure branch dismisses the dialog; on success the
                                // dialog stays up until the publish request answers.
                                dialog.dismiss();
                                ToastUtils.show(PersonPublishCircleActivity.this, "上传图片失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fsw----uploadImags", error.toString());
                        dialog.dismiss();
                        BaseRequest.disposeErrorCode(error, PersonPublishCircleActivity.this);
                    }
                });
            } else {
                publishCircle(imageName);
            }
        } else {
            ToastUtils.show(this, "请填写要发布的内容");
        }
    }

    /**
     * 发布个人圈子
     */
    private void publishCircle(List<String> imgName) {
        Map<String, Object> values = new HashMap<>();
        // The text is sent as typed, including any leading or trailing whitespace that the check
        // above allowed.
        values.put("content", publish_content.getText().toString());
        // Names are joined with commas into one string under "image[]"; ["a.jpg", "b.jpg"] becomes
        // "a.jpg,b.jpg". The key is left out when there are no names.
        if (imgName.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imgName.size(); i++) {
                if (i == imgName.size() -1){
                    sb.append(imgName.get(i));
                } else {
                    sb.append(imgName.get(i)+",");
                }
            }
            values.put("image[]", sb.toString());
        }

        Log.e("fsw", values.toString());
        RequestUtils.personPublishCircle(values, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("fsw----publishCircle", response.toString());
                // Dismissed before parsing, so the dialog closes for both the success and the
                // failure result.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("result") == 1) {
                        ToastUtils.show(PersonPublishCircleActivity.this, "发布成功");
                        // Resets max, bmp and imagePaths together so that the next selection
                        // starts from zero with bmp.size() equal to max, then deletes the files
                        // under the camera directory.
                        MultipleChoiceUtils.max = 0;
                        MultipleChoiceUtils.bmp.clear();
                        MultipleChoiceUtils.imagePaths.clear();
                        Bimp.deleteAllFile(Constant.AssayCameraPath);
                        Intent intent = new Intent();
                        // Result code 1 tells the calling screen that a post was published.
                        setResult(1, intent);
                        finish();
                    } else {
                        // On failure the selection and text are kept, so the user can press
                        // publish again.
                        ToastUtils.show(PersonPublishCircleActivity.this, "发布失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fsw----publishCircle", error.toString());
                dialog.dismiss();
                BaseRequest.disposeErrorCode(error, PersonPublishCircleActivity.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        // onRestart runs when coming back from the album or preview screen. update() decodes any
        // paths added to imagePaths since the last pass.
        gridImgAdapter.update();
        super.onRestart();
    }

    /**
     * 适配器
     */

    private class GridImgAdapter extends BaseAdapter {

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridImgAdapter() {
        }



        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // One more than the number of bitmaps, for the add-picture cell.
            return (MultipleChoiceUtils.bmp.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
        private int selectedPosition = -1;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the ImageView cached in its tag instead of looking it up
            // again.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonPublishCircleActivity.this).inflate(
                        R.layout.list_item_publish_grida, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The add-picture cell shows a fixed drawable. When three bitmaps are loaded it sits
            // at position 3 and is hidden, so no fourth photo can be added from the grid.
            if (position == MultipleChoiceUtils.bmp.size()) {
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 3) {
                    holder.icon.setVisibility(View.GONE);
                }
            } else {
                holder.icon.setImageBitmap(MultipleChoiceUtils.bmp.get(position));
            }

            return convertView;
        }

        /**
         * Built on the main thread during initView, so its messages run there and
         * notifyDataSetChanged is called on the UI thread even though loading posts from a worker.
         */
        Handler handler =new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // What 1 is the only message used, meaning bmp has changed and the grid should
                    // be redrawn.
                    case 1:
                        notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        /**
         * Decodes imagePaths entries starting at index max on a background thread, appending each bitmap
         * to bmp and advancing max. This keeps bmp[i] matched to imagePaths[i] and bmp.size() equal to
         * max. Workers run one at a time, so a second return to the screen while one is still
         * decoding waits for it instead of decoding the same entries again. A message after every
         * image refreshes the grid picture by picture. The loop ends once max reaches imagePaths.size(),
         * and it posts one message even when nothing was new.
         */
        public void loading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MultipleChoiceUtils.class) {
                        while (true) {
                            if (MultipleChoiceUtils.max == MultipleChoiceUtils.imagePaths.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                String path = MultipleChoiceUtils.imagePaths.get(MultipleChoiceUtils.max);
                                System.out.println(path);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                MultipleChoiceUtils.bmp.add(bm);
                                MultipleChoiceUtils.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }).start();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Holds the single ImageView of a grid cell so getView can reuse it through the view's
         * tag.
         */
        public class ViewHolder {
            public ImageView icon;
        }

    }

    /**
     * EditText动态监听
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Text over 200 characters is cut to its first 200, and the cursor is moved to the
            // end. Pasting 205 characters keeps 200 and shows the toast. The setText call runs
            // this method again, but at 200 characters it stops there.
            if (s.toString().length() > 200) {

                String newStr = str.substring(0, 200);
                publish_content.setText(newStr);
                publish_content.setSelection(newStr.length());

                ToastUtils.show(PersonPublishCircleActivity.this, "输入内容不能超过200个字!");
            }
        }
    };

}
