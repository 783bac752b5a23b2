/*
 * Feedback screen; it overrides both BaseActivity data hooks with empty method bodies.
 */
package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 意见反馈 */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
