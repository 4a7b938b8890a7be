package com.belvito.entity.UiCommon;

import com.belvito.entity.R;

/**
 * Picks a salary range and returns its label as "result" with result code 8.
 */
public class ChoosePayScopeActivity extends ChooseLabelActivity {

    public ChoosePayScopeActivity() {
        super(R.layout.activity_common_choose_pay_scope, 8);
    }
}
