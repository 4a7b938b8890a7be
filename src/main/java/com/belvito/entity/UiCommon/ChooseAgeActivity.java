package com.belvito.entity.UiCommon;

import com.belvito.entity.R;

/**
 * Picks an age range and returns its label as "result" with result code 11.
 */
public class ChooseAgeActivity extends ChooseLabelActivity {

    public ChooseAgeActivity() {
        super(R.layout.activity_common_choose_age, 11);
    }
}
