/*
 * Home screen that holds two fragments in one content area and switches between them with two
 * tabs. onCreate adds both fragments at once and hides the mine page, so a tab switch only toggles
 * visibility and each fragment keeps its state. After layout, the car list is given the content
 * area's height and asked to expand its web view.
 */
package com.dordenex.yuegeche.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.ui.base.BaseActivity;
import com.dordenex.yuegeche.ui.home.CarListActivity;
import com.dordenex.yuegeche.ui.home.MineFragment;

/**
 * 首页: the car list (车源) and the mine page (我的), one shown at a time by the two tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private CarListActivity carListFragment;
    private MineFragment mineFragment;

    @Override
    protected void initData() {
    }

    @Override
    public void loadData(String data, String method) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        carListFragment = new CarListActivity();
        mineFragment = new MineFragment();
        // Both fragments go into fl_content in a single commit, so the mine page is already hidden
        // when the screen first appears.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_content, carListFragment)
                .add(R.id.fl_content, mineFragment)
                .hide(mineFragment)
                .commit();
        findViewById(R.id.tv_tab_car).setOnClickListener(this);
        findViewById(R.id.tv_tab_mine).setOnClickListener(this);
        // The view is final so the anonymous Runnable can read its height.
        final View content = findViewById(R.id.fl_content);
        // Runs once the content area is laid out, so the car list can size its page to it.
        content.post(new Runnable() {
            @Override
            public void run() {
                carListFragment.setAvailableHeight(content.getHeight());
                carListFragment.expandWebView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Show and hide go into one transaction, so the two fragments change together in a single
        // commit.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Any view other than the car tab shows the mine page; only the two tabs are wired to this
        // listener.
        if (v.getId() == R.id.tv_tab_car) {
            transaction.show(carListFragment).hide(mineFragment);
        } else {
            transaction.show(mineFragment).hide(carListFragment);
        }
        transaction.commit();
    }
}
