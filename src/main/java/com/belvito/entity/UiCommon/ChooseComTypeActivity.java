package com.belvito.entity.UiCommon;

import com.belvito.entity.R;

/**
 * Picks the company type and returns its label as "result" with result code 9.
 */
public class ChooseComTypeActivity extends ChooseLabelActivity {

    public ChooseComTypeActivity() {
        super(R.layout.activity_common_choose_com_type, 9);
    }
}
