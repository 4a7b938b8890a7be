/*
 * Lets the user tick device photos in a grid and, on confirm, appends their paths to the shared
 * MultipleChoiceUtils.imagePaths list. initView first works out how many slots remain, then loads
 * every image row from MediaStore on the calling thread, then binds the grid. Each tap flips
 * ImageItem.isSelected and mirrors the change in checked, so the two must always change together.
 * Thumbnails are decoded one at a time on a background thread, cached in memory and handed back
 * through the main-thread handler; the view tag ties each grid cell to the path it should show.
 */
package com.belvito.entity.UiCommon;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.pojo.ImageItem;
import com.belvito.entity.utils.MultipleChoiceUtils;
import com.belvito.entity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册选图: 勾选的图片路径在确定时追加到 MultipleChoiceUtils.imagePaths, 总共最多3张
 */
public class LocalAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every image found by queryImages, newest first; the adapter reads positions straight from
     * this list.
     */
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Paths ticked on this screen, in tap order; confirm appends exactly these.
     */
    private List<String> checked = new ArrayList<>();
    /**
     * Slots left under the limit of 3, counted once when the screen opens; e.g. 1 path already
     * chosen gives 2.
     */
    private int remain;
    private TextView confirm;
    private AlbumAdapter adapter;
    /**
     * LruCache with no sizeOf override counts entries, so this keeps up to 60 thumbnails whatever
     * their byte size.
     */
    private LruCache<String, Bitmap> thumbs = new LruCache<>(60);
    /**
     * A single worker thread, so thumbnails decode in request order and never in parallel.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created with the activity on the main thread, so posted work runs there and may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_local_album);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        remain = 3 - MultipleChoiceUtils.imagePaths.size();
        confirm = (TextView) findViewById(R.id.confirm);
        findViewById(R.id.back).setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Must run before the empty check and before the adapter is bound, since both read images.
        queryImages();
        if (images.isEmpty()) {
            findViewById(R.id.album_empty).setVisibility(View.VISIBLE);
        }
        GridView album_grid = (GridView) findViewById(R.id.album_grid);
        adapter = new AlbumAdapter();
        album_grid.setAdapter(adapter);
        album_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = images.get(position);
                // Only a new selection is limited; unticking always passes. With remain 2 and two
                // already ticked, a third tap shows the toast and changes nothing.
                if (!item.isSelected && checked.size() >= remain) {
                    ToastUtils.show(LocalAlbumActivity.this, "最多只能选择3张图片");
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    checked.add(item.imagePath);
                } else {
                    checked.remove(item.imagePath);
                }
                // The label counts against remain rather than 3, e.g. "(1/2)" when one path was
                // chosen before this screen opened.
                confirm.setText("确定(" + checked.size() + "/" + remain + ")");
                adapter.notifyDataSetChanged();
            }
        });
        confirm.setText("确定(0/" + remain + ")");
    }

    /**
     * 查询设备上的全部图片, 最新的在前
     */
    private void queryImages() {
        // The projection order fixes the indexes read below: column 0 is _ID and column 1 is DATA,
        // the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, which makes initView show the empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            images.add(item);
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Appending keeps earlier choices; since checked never grows past remain, the
                // total stays within 3 as long as it was within 3 when the screen opened.
                MultipleChoiceUtils.imagePaths.addAll(checked);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued decodes that have not started and interrupts the running one.
        executor.shutdownNow();
    }

    /**
     * 后台解码缩略图, 视图被复用时只显示最后请求的那张
     */
    private void showThumb(final ImageView view, final String path) {
        // Tagging first records the latest request, so a decode for an older path that lands after
        // the cell is recycled is not drawn into it.
        view.setTag(path);
        Bitmap cached = thumbs.get(path);
        // A null cached bitmap clears whatever a recycled cell was showing until the decode lands.
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample while both sides would stay at least 200 px: 1600×1200 goes
                // 1→2→4 and stops because 1200/8 = 150, giving a 400×300 bitmap.
                while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
                // decodeFile returns null for an unreadable file; the cell then stays blank and
                // nothing is cached.
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            thumbs.put(path, bitmap);
                        }
                        // Skips drawing if the cell was rebound to another path while this decode
                        // ran.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The inflated cell keeps its two ImageViews in its tag, so recycled cells skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LocalAlbumActivity.this).inflate(
                        R.layout.list_item_local_album, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.album_image);
                holder.check = (ImageView) convertView.findViewById(R.id.album_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageItem item = images.get(position);
            showThumb(holder.image, item.imagePath);
            // Set on every bind because a recycled cell still carries the previous item's mark.
            holder.check.setImageResource(item.isSelected ? R.drawable.icon_pitch_on : R.drawable.icon_unckecked);
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView check;
        }
    }
}
