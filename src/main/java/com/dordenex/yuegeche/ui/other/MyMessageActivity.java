/*
 * Message screen; both BaseActivity data hooks are overridden here with empty bodies.
 */
package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 消息 */
public class MyMessageActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
