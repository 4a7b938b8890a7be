/*
 * Shows a list of server images full screen in a swipeable pager, starting at the "id" extra, with
 * a one-based "n/total" label. Each page is a new ImageView whose image is loaded through
 * ImageLoader, and tapping any page closes the screen.
 */
package com.belvito.entity.UiPerson;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏左右滑动查看图片: extra "priImgList" 为服务器相对路径, "id" 为起始位置
 */
public class CirclePriPhotoActivity extends BaseActivity {

    /**
     * Paths are appended with no separator, so each relative path must supply its own leading
     * slash.
     */
    private static final String IMAGE_HOST = "http://www.recruit.example:8099";
    private ArrayList<String> priImgList;
    private ImageLoader loader;
    private TextView photo_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_circle_pri_photo);
        priImgList = getIntent().getStringArrayListExtra("priImgList");
        int id = getIntent().getIntExtra("id", 0);
        loader = new ImageLoader(this, R.drawable.circle_default_img);
        photo_index = (TextView) findViewById(R.id.photo_index);
        ViewPager photo_pager = (ViewPager) findViewById(R.id.photo_pager);
        photo_pager.setAdapter(new PhotoPagerAdapter());
        photo_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so page 0 shows "1/n".
                photo_index.setText((position + 1) + "/" + priImgList.size());
            }
        });
        photo_pager.setCurrentItem(id);
        // Set directly because selecting the page that is already current, such as id 0, does not
        // trigger onPageSelected.
        photo_index.setText((id + 1) + "/" + priImgList.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return priImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(CirclePriPhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            loader.loadImage(IMAGE_HOST + priImgList.get(position), imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager keeps only pages near the current one; dropped pages are removed here and
            // rebuilt by instantiateItem when needed.
            container.removeView((View) object);
        }
    }
}
