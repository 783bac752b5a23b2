/*
 * Abstract base for fragments that inflate one layout, given by resource ID at construction, and
 * keep the inflated view across view re-creations. onCreateView inflates only when no root view
 * exists yet and records the display size. It then calls initViews, initData and initListeners, in
 * that order, every time. The helpers mirror the activity base: toasts, activity launching with a
 * Serializable "data" extra, and the user stored under the same preferences key. findViewById
 * searches the retained root view.
 */
package com.dordenex.yuegeche.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.dordenex.yuegeche.finals.FinishBroadcast;
import com.dordenex.yuegeche.obj.BaseModel;
import com.dordenex.yuegeche.obj.UserVo;

import java.io.Serializable;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach to the host activity.
     */
    public Activity activity;

    /**
     * Inflated once in onCreateView and returned again on later calls.
     */
    protected View rootView;
    protected Toast toast;

    protected int screenWidth, screenHeight;

    protected RelativeLayout headerLayout;
    protected LinearLayout bodyLayout;
    protected LinearLayout footerLayout;

    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView iconBottom;
    protected ImageView iconLeft;
    protected ImageView iconRight;

    protected ImageView iconCenter;

    protected static final int MODE_DEFAULT = 0;
    protected static final int MODE_ALT = 1;
    protected static final int MODE_THIRD = 2;

    /**
     * Set by the constructors: MODE_ALT when only a layout ID is given.
     */
    protected int loadMode; // 加载模式
    /**
     * showToast(int) treats this value, like 0, as no message.
     */
    protected static final int NO_VALUE = -1;
    protected static final int MODE_ZERO = 0;

    protected boolean needRefresh = true;

    protected int layoutId = 0;
    protected FinishBroadcast finishBroadcast;

    protected abstract void initData();
    protected abstract void initViews();
    protected abstract void initListeners();

    public abstract void loadData(String data, String method);

    /**
     * Stores the layout that onCreateView inflates.
     */
    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
        loadMode = MODE_ALT;
    }

    public BaseFragment(int layoutId, int loadMode) {
        this.layoutId = layoutId;
        this.loadMode = loadMode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent, so the framework attaches the returned view itself.
            rootView = getActivity().getLayoutInflater().inflate(layoutId, null);
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // initViews runs first so initData and initListeners can use the views. All three run
        // again whenever onCreateView runs, even when rootView is reused.
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    public void hideKeyboard(View view) {
        InputMethodManager iMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the host activity's focused view. Nothing happens if no view has focus.
        if (iMM != null && getActivity().getCurrentFocus() != null) {
            iMM.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Null or empty text shows nothing. Each shown toast is a new Toast using the custom toast
     * layout.
     */
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (toast == null) toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            View toastLayout = LayoutInflater.from(getActivity()).inflate(R.layout.toast, null);
            toast = new Toast(getActivity());
            toast.setView(toastLayout);
            ((TextView) toastLayout.findViewById(R.id.toast_notice)).setText(message);
            toast.show();
        }
    }

    /**
     * 通过字符串资源ID显示Toast
     */
    public void showToast(int rtnCode) {
        // 0 and NO_VALUE (-1) show nothing. Any other value is resolved through loadString as a
        // string resource ID.
        if (rtnCode != 0 && rtnCode != NO_VALUE) {
            if (toast == null) toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            View toastLayout = LayoutInflater.from(getActivity()).inflate(R.layout.toast, null);
            toast = new Toast(getActivity());
            toast.setView(toastLayout);
            ((TextView) toastLayout.findViewById(R.id.toast_notice)).setText(loadString(rtnCode));
            toast.show();
        }
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * A non-null data must be Serializable, or the cast throws. It is passed under the key "data".
     */
    public void openActivity(Class<?> cls, Object data) {
        Intent intent = new Intent(getActivity(), cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, Object data, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivityForResult(intent, requestCode);
    }

    protected UserVo getUser() {
        // Uses the same key as BaseActivity, so a user saved through either base class is visible
        // through the other.
        return (UserVo) PreferencesUtil.getObject(getActivity(), "yuegeche_user");
    }

    protected void setUser(UserVo user) {
        PreferencesUtil.putObject(getActivity(), "yuegeche_user", user);
    }

    protected String loadString(int id) {
        return t().getString(id);
    }

    public View findViewById(int id) {
        // Searches rootView only. rootView is null until onCreateView has run, so calling this
        // earlier throws NullPointerException.
        return rootView.findViewById(id);
    }

    public void showResponseMessage(BaseModel model, String message) {
        // Shows the model's response text, so an empty text shows nothing. The model must not be
        // null.
        showToast(model.getRespMsg());
    }

    public void showResponseMessage(BaseModel model, String message, int statusCode) {
        showToast(model.getRespMsg());
    }

    public void showResponseMessage(BaseModel model, String message, int statusCode, int interval) {
        showToast(model.getRespMsg());
    }

    public void onStatusChanged(String url, String bodyParameter, int status) {

    }

    public void onCancel(String bodyParameter) {

    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void M() {
        super.M();
    }
}
