/*
 * About-us screen; both BaseActivity data hooks are overridden with empty bodies.
 */
package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 关于我们 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
