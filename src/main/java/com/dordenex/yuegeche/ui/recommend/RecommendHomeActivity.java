/*
 * Recommendation home screen; it overrides both BaseActivity data hooks with empty bodies.
 */
package com.dordenex.yuegeche.ui.recommend;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 推荐首页 */
public class RecommendHomeActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
