package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 我的预约 */
public class MyReservationActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData2(String task, String message) {
    }
}
