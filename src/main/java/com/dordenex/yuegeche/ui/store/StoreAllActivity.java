/*
 * Store list screen; both BaseActivity data hooks are overridden here with empty bodies.
 */
package com.dordenex.yuegeche.ui.store;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 门店列表 */
public class StoreAllActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
