/*
 * Browsing history screen; both BaseActivity data hooks here have empty bodies.
 */
package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 浏览记录 */
public class HistoryRecrodActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
