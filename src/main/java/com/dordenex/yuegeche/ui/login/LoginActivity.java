/*
 * Login screen whose BaseActivity data hooks are empty; it keeps a countingDown flag that other
 * code sets through its public setter.
 */
package com.dordenex.yuegeche.ui.login;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 登录 */
public class LoginActivity extends BaseActivity {

    private boolean countingDown;

    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
