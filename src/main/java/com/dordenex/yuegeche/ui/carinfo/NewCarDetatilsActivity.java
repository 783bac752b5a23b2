/*
 * New car detail screen; both BaseActivity data hooks are overridden with empty bodies.
 */
package com.dordenex.yuegeche.ui.carinfo;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 新车详情 */
public class NewCarDetatilsActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
