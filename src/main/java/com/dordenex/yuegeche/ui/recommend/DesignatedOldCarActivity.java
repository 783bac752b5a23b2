/*
 * Screen for a chosen used car; both BaseActivity data hooks are overridden with empty bodies.
 */
package com.dordenex.yuegeche.ui.recommend;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 指定二手车 */
public class DesignatedOldCarActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
