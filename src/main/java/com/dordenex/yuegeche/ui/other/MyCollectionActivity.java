/*
 * Favourites screen; it overrides both BaseActivity data hooks with empty bodies.
 */
package com.dordenex.yuegeche.ui.other;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 我的收藏 */
public class MyCollectionActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
