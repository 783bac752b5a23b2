package com.dordenex.yuegeche.ui.order;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 我的订单 */
public class MyOrderActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData2(String task, String message) {
    }
}
