package com.belvito.entity.UiCommon;

import com.belvito.entity.R;

/**
 * Picks the company size and returns its label as "result" with result code 11.
 */
public class ChooseFirmSizeActivity extends ChooseLabelActivity {

    public ChooseFirmSizeActivity() {
        super(R.layout.activity_common_choose_firm_size, 11);
    }
}
