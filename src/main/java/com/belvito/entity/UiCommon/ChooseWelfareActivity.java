/*
 * Shows a checkable list of welfare items and keeps the choices in a static list that every
 * instance of this screen shares. onCreate creates the list on first use and fills it with
 * twenty-one named Welfare entries only while it is empty, so reopening the screen keeps earlier
 * selections instead of adding duplicates. A row tap flips that item's checked flag and redraws
 * the list through the inner adapter, which reads the same list by position. Neither the back
 * arrow nor the confirm button returns a result; the choices stay in welfareList, where other code
 * can read them through the public static field.
 */
package com.belvito.entity.UiCommon;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.pojo.Welfare;

import java.util.ArrayList;
import java.util.List;

public class ChooseWelfareActivity extends BaseActivity {


    private ListView welfareListView;

    /**
     * Static, so it outlives this activity and keeps each item's checked state between openings.
     * The adapter and the click listener both index into it by position, so its order must match
     * the displayed rows.
     */
    public static List<Welfare> welfareList;

    private WelfareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_choose_welfare);

        Toolbar bar = (Toolbar) findViewById(R.id.action_bar);

        bar.setNavigationIcon(R.drawable.back_icon);

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Created lazily on the first launch; later launches reuse the existing list with its
        // checked flags.
        if (welfareList == null) {
            welfareList = new ArrayList<Welfare>();
        }

        // The list is filled only when it is empty. For example, a second opening finds 21 items,
        // skips this block and leaves the previous checks intact.
        if (welfareList.size() < 1) {
            Welfare welfare = new Welfare();
            welfare.setWelfareName("五险一金");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("包吃包住");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("双休");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("绩效奖金");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("全勤奖");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("年终奖金");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("住房补贴");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("话费补贴");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("交通补贴");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("餐费补贴");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("加班工资");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("带薪年假");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("员工旅游");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("定期体检");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("股票期权");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("高温补助");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("专业培训");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("提供班车");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("节日福利");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("出差补助");
            welfareList.add(welfare);

            welfare = new Welfare();
            welfare.setWelfareName("补充医疗保险");
            welfareList.add(welfare);
        }

        welfareListView = (ListView) findViewById(R.id.welfare_list_view);

        adapter = new WelfareAdapter();

        welfareListView.setAdapter(adapter);

        welfareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i maps straight to welfareList because getItem and getView in the
                // adapter use the same index.
                Welfare checkedWelfare = welfareList.get(i);

                if (checkedWelfare.isChecked()) {
                    checkedWelfare.setIsChecked(false);
                } else {
                    checkedWelfare.setIsChecked(true);
                }

                // The toggle changes only the model; without this call the row's check icon would
                // keep its old image until the row is redrawn.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so a caller that used startActivityForResult sees
                // RESULT_CANCELED; the selection lives in the static list instead.
                finish();

            }
        });
    }




    /**
     * Renders welfareList directly, so its count and rows always follow the current contents of
     * the static list.
     */
    private class WelfareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return welfareList.size();
        }

        @Override
        public Welfare getItem(int i) {

            return welfareList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids would shift if the list were reordered.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Welfare welfare = welfareList.get(i);

            ViewHolder holder;
            // A fresh row is inflated and its child views are looked up once and cached. A
            // recycled convertView already carries its ViewHolder in its tag, which saves repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseWelfareActivity.this).inflate(R.layout.list_item_welfare_image, null);

                holder = new ViewHolder();

                holder.welfareName = (TextView) convertView.findViewById(R.id.welfare_name);

                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);


                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.welfareName.setText(welfare.getWelfareName());

            // The icon is set in both branches because a recycled row still shows whatever image
            // its previous item left there.
            if (welfare.isChecked()) {
                holder.isChecked.setImageDrawable(getResources().getDrawable(R.drawable.gouxuan));
            } else {
                holder.isChecked.setImageDrawable(getResources().getDrawable(R.drawable.bugou));
            }


            return convertView;
        }

        /**
         * Holds one row's views; it is stored as the row's tag and read back when the row is
         * reused.
         */
        class ViewHolder {
            TextView welfareName;
            ImageView isChecked;
        }
    }





}
