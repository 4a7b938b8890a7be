/*
 * Lets the user build a self-assessment from preset tag words plus free text and returns it to the
 * caller. A static list of tag objects backs a grid adapter, and tapping a cell flips that tag's
 * flag. The tap also adds or removes its word in the checked list, then redraws the grid so
 * colours follow the flags. On confirm, the checked words, in the order tapped, are joined in
 * front of the typed text and sent back under "result" with result code 2.
 */
package com.belvito.entity.UiPerson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.pojo.SelfAppraisalWord;
import com.belvito.entity.utils.ActivityManager;
import com.belvito.entity.view.WelfearGridView;

import java.util.ArrayList;
import java.util.List;

public class PersonAddSelfAppraisalActivity extends BaseActivity implements OnClickListener {
    private EditText self_appraisal;
    /**
     * Holds the words in the order they were tapped; unchecking removes the first entry with the
     * same text.
     */
    public List<String> checked = new ArrayList<>();
    /**
     * This static list is rebuilt with every tag unchecked each time initView runs, and the
     * adapter reads it directly.
     */
    public static List<SelfAppraisalWord> selfAppraisalWords;
    private SelfAppraisalAdapter wordAdapter;
    private WelfearGridView word_grid_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_add_self_appraisal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initView();
    }

    private void initView() {
        // Text passed in by the caller is put in the editor, so an earlier result, including its
        // tag words, returns as plain text while the tags themselves start unchecked.
        String selfappraisal = getIntent().getStringExtra("selfappraisal");
        self_appraisal = (EditText) findViewById(R.id.self_appraisal);
        if (selfappraisal != null) {
            self_appraisal.setText(selfappraisal);
        }
        word_grid_view = (WelfearGridView) findViewById(R.id.word_grid_view);

        selfAppraisalWords = new ArrayList<>();
        SelfAppraisalWord sa = new SelfAppraisalWord();
        sa.setWord("肯干");
        sa.setIsChecked(false);
        selfAppraisalWords.add(sa);
        SelfAppraisalWord sa1 = new SelfAppraisalWord();
        sa1.setWord("适应能力强");
        sa1.setIsChecked(false);
        selfAppraisalWords.add(sa1);
        SelfAppraisalWord sa2 = new SelfAppraisalWord();
        sa2.setWord("执行力强");
        sa2.setIsChecked(false);
        selfAppraisalWords.add(sa2);
        SelfAppraisalWord sa3 = new SelfAppraisalWord();
        sa3.setWord("学习力强");
        sa3.setIsChecked(false);
        selfAppraisalWords.add(sa3);
        SelfAppraisalWord sa4 = new SelfAppraisalWord();
        sa4.setWord("善于创新");
        sa4.setIsChecked(false);
        selfAppraisalWords.add(sa4);
        SelfAppraisalWord sa5 = new SelfAppraisalWord();
        sa5.setWord("阳光开朗");
        sa5.setIsChecked(false);
        selfAppraisalWords.add(sa5);
        SelfAppraisalWord sa6 = new SelfAppraisalWord();
        sa6.setWord("给钱就干");
        sa6.setIsChecked(false);
        selfAppraisalWords.add(sa6);
        SelfAppraisalWord sa7 = new SelfAppraisalWord();
        sa7.setWord("工作狂");
        sa7.setIsChecked(false);
        selfAppraisalWords.add(sa7);
        SelfAppraisalWord sa8 = new SelfAppraisalWord();
        sa8.setWord("爱干净");
        sa8.setIsChecked(false);
        selfAppraisalWords.add(sa8);
        SelfAppraisalWord sa9 = new SelfAppraisalWord();
        sa9.setWord("懂技术");
        sa9.setIsChecked(false);
        selfAppraisalWords.add(sa9);
        wordAdapter = new SelfAppraisalAdapter();
        word_grid_view.setAdapter(wordAdapter);
        word_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is toggled first, then the checked list follows the new state;
                // notifyDataSetChanged makes getView repaint the cell colour.
                selfAppraisalWords.get(position).setIsChecked(!selfAppraisalWords.get(position).isChecked());
                if (selfAppraisalWords.get(position).isChecked()) {
                    checked.add(selfAppraisalWords.get(position).getWord());
                } else {
                    checked.remove(selfAppraisalWords.get(position).getWord());
                }
                wordAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishing without a result Intent leaves the caller's value unchanged, because
                // it updates only when data is non-null.
                finish();
                break;
            case R.id.confirm:
                // Tags are joined with "，", and the last tag ends with "。" only when the typed
                // text is empty. For example, picking 肯干 then 工作狂 with empty text gives "肯干，工作狂。",
                // while typed text "abc" gives "肯干，工作狂，abc". With no tags, the result is just the
                // text.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < checked.size(); i++) {
                    if (i == checked.size() - 1) {
                        if (self_appraisal.getText().length() > 0) {
                            sb.append(checked.get(i) + "，");
                        } else {
                            sb.append(checked.get(i) + "。");
                        }
                    } else {
                        sb.append(checked.get(i) + "，");
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("result", sb.toString() + self_appraisal.getText().toString());
                // The caller ignores the code 2 and reads only the "result" extra.
                setResult(2, intent);
                finish();
                break;
        }
    }

    /**
     * 自我评价标签的适配器
     */
    private class SelfAppraisalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter's count and items come straight from the static word list, so changes
            // show after notifyDataSetChanged.
            return selfAppraisalWords.size();
        }

        @Override
        public SelfAppraisalWord getItem(int position) {
            return selfAppraisalWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final SelfAppraisalWord selfAppraisal = selfAppraisalWords.get(position);
            // A new row inflates the layout and stores a ViewHolder in its tag. A recycled row
            // reuses the holder, so both the text and the style must be reset every time.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonAddSelfAppraisalActivity.this).inflate(R.layout.list_item_self_appraisal, null);
                holder.selfAppraisalWord = (TextView) convertView.findViewById(R.id.self_appraisal_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.selfAppraisalWord.setText(selfAppraisal.getWord());
            // A checked tag gets white text on the checked background; an unchecked one gets
            // color_b on the normal background. Both branches set both values, so recycled cells
            // never keep a stale style.
            if (selfAppraisal.isChecked()) {
                holder.selfAppraisalWord.setTextColor(getResources().getColor(R.color.white));
                holder.selfAppraisalWord.setBackground(getResources().getDrawable(R.drawable.resume_self_appraisal_back_checked));
            } else {
                holder.selfAppraisalWord.setTextColor(getResources().getColor(R.color.color_b));
                holder.selfAppraisalWord.setBackground(getResources().getDrawable(R.drawable.resume_self_appraisal_back_normal));
            }
            return convertView;
        }

        class ViewHolder {
            TextView selfAppraisalWord;
        }
    }
}
