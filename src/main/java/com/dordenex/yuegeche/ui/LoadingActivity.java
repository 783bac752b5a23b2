/*
 * Startup screen whose BaseActivity data hooks are empty; it stores a timerRunning flag that other
 * code sets through its public setter.
 */
package com.dordenex.yuegeche.ui;

import com.dordenex.yuegeche.ui.base.BaseActivity;

/** 启动页 */
public class LoadingActivity extends BaseActivity {

    private boolean timerRunning;

    public void setTimerRunning(boolean running) {
        this.timerRunning = running;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }
}
