package com.dordenex.yuegeche.ui.carinfo;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 新车详情 */
public class NewCarDetatilsActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData2(String task, String message) {
    }
}
