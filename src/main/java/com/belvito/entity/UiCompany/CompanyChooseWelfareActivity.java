/*
 * Lets the user tick welfare items from a default list of twelve names and return to the caller,
 * which reads the selection itself. The list and the running count of ticked items are public
 * static fields. Ticks therefore survive closing and reopening this screen, and
 * CompanyAddWelfareActivity reads them directly after result code 5, then clears them in its
 * onDestroy. Tapping a row flips its checked flag, adjusts checkedNum and redraws the list through
 * WelfareAdapter. Finish returns code 5 only when checkedNum is above zero; back finishes with no
 * result set.
 */
package com.belvito.entity.UiCompany;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.ChooseWelfare;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业 福利 页面
 * <p>
 * 功能：创建企业信息时 选择企业福利的页面
 */

public class CompanyChooseWelfareActivity extends BaseActivity implements View.OnClickListener {

    private ListView welfareGrid;
    /**
     * Shared with CompanyAddWelfareActivity; it is null until this screen first opens, and its
     * items carry the checked state between visits.
     */
    public static List<ChooseWelfare> welfareList;
    /**
     * Kept in step with the checked items by onItemClick; CompanyAddWelfareActivity resets it to 0
     * when it clears the list.
     */
    public static int checkedNum = 0;

    private WelfareAdapter welfareAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_company_choose_welfare);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);

        initView();
    }

    private void initView() {
        welfareGrid = (ListView) findViewById(R.id.welfare_grid_view);
        // The list is created only on first use and refilled only when empty, so existing ticks
        // are kept when the screen reopens.
        if (welfareList == null) {
            welfareList = new ArrayList<>();
        }

        if (welfareList.size() < 1) {
            ChooseWelfare welfare = new ChooseWelfare();
            welfare.setWelfareName("交五险");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("工龄奖");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("全勤奖");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("年终奖");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("加班工资");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("报销车票");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("节日礼物");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("生日礼物");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("开年红包");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("旅游");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("高温补贴");
            welfareList.add(welfare);

            welfare = new ChooseWelfare();
            welfare.setWelfareName("联欢聚会");
            welfareList.add(welfare);
        }


        welfareAdapter = new WelfareAdapter();
        welfareGrid.setAdapter(welfareAdapter);
        welfareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag, then counts: unchecked to checked adds 1 and checked to
                // unchecked subtracts 1, so tapping two rows and then one of them again leaves
                // checkedNum at 1.
                welfareList.get(position).setIsChecked(!welfareList.get(position).isChecked());
                if (welfareList.get(position).isChecked()) {
                    checkedNum++;
                } else {
                    checkedNum--;
                }
                // Makes getView redraw each row's checkbox and text colour from the new flag.
                welfareAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back finishes without setResult, so the caller sees no result code 5 and keeps
                // its old welfare text, while ticks made here remain in welfareList.
                this.finish();
                break;
            case R.id.finish:
                // An empty Intent is returned because the caller reads the selection from
                // welfareList rather than from extras.
                if (checkedNum > 0) {
                    Intent intent = new Intent();
                    setResult(5, intent);
                    finish();
                } else {
                    ToastUtils.show(CompanyChooseWelfareActivity.this, "请选择福利");
                }

                break;
        }
    }

    /**
     * Reads welfareList on every call, so rows reflect toggles after notifyDataSetChanged; the
     * item id is just the position.
     */
    private class WelfareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return welfareList.size();
        }

        @Override
        public ChooseWelfare getItem(int position) {
            return welfareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ChooseWelfare welfare = welfareList.get(position);
            // Recycled rows are reused through the ViewHolder tag instead of being inflated and
            // looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CompanyChooseWelfareActivity.this).inflate(R.layout.list_item_welfare, null);
                holder.welfareName = (TextView) convertView.findViewById(R.id.welfare_name);
                holder.isChecked = (CheckBox) convertView.findViewById(R.id.is_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.welfareName.setText(welfare.getWelfareName());
            // Both branches set the colour and the checkbox because a recycled row may still show
            // the previous item's state.
            if (welfare.isChecked()) {
                holder.welfareName.setTextColor(getResources().getColor(R.color.text_color_other));
                holder.isChecked.setChecked(true);
            } else {
                holder.welfareName.setTextColor(getResources().getColor(R.color.color_b));
                holder.isChecked.setChecked(false);
            }
            return convertView;
        }

        /**
         * Holds one row's views and is stored as that row's tag.
         */
        class ViewHolder {
            TextView welfareName;
            CheckBox isChecked;
        }
    }
}
