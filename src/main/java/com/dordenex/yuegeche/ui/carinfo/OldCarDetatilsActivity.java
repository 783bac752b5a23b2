/*
 * Used car detail screen; it overrides both BaseActivity data hooks with empty bodies.
 */
package com.dordenex.yuegeche.ui.carinfo;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 二手车详情 */
public class OldCarDetatilsActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
