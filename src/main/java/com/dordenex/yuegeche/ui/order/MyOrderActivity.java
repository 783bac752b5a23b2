/*
 * Order list screen; it overrides both BaseActivity data hooks with empty bodies.
 */
package com.dordenex.yuegeche.ui.order;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 我的订单 */
public class MyOrderActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
