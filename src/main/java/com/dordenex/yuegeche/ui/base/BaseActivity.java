/*
 * Abstract base for the app's screens. onCreate adds each instance to a static list, sets the
 * shared base layout, records the display size and then calls the subclass's initData. onDestroy
 * removes the instance again, so finishAll reaches only screens that are still alive. The
 * remaining methods are helpers for subclasses: a getter and setter pair per fixed preferences
 * key, activity launching that passes one Serializable "data" extra, toasts, dialogs, keyboard,
 * status-bar and video helpers. onResume and onPause are forwarded to JPush.
 */
package com.dordenex.yuegeche.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.c;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.dordenex.yuegeche.obj.BaseModel;
import com.dordenex.yuegeche.obj.BrandObj;
import com.dordenex.yuegeche.obj.CarInfoVo;
import com.dordenex.yuegeche.obj.ProvinceVo;
import com.dordenex.yuegeche.obj.UserVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toast toast;

    protected int state = 0;
    protected boolean active = true;
    /**
     * Pixel size of the default display, filled in onCreate before initData runs, so subclasses
     * can use it there.
     */
    protected int screenWidth, screenHeight;

    protected RelativeLayout relativeLayout;
    protected LinearLayout linearLayout;

    private ConnectivityManager connectivityManager;
    private Timer timer;

    /**
     * Runs last in onCreate, after the base layout is set and the screen size is known.
     */
    protected abstract void initData();

    public abstract void loadData(String data, String method);

    /**
     * Holds every created, not yet destroyed instance of any subclass. Entries are added in
     * onCreate and removed in onDestroy.
     */
    public static List<Activity> activities = new LinkedList<>();

    private static boolean debugEnabled = true;

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        // finish() only schedules destruction, and onDestroy removes entries later. clear()
        // empties the list at once instead.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first, so finishAll can reach this screen as soon as it is created.
        activities.add(this);
        // Calling super directly means a subclass override of setContentView is not invoked for
        // the base layout.
        super.setContentView(R.layout.activity_base);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Connectivity setup runs before initData, so it is done before subclass code first runs.
        initConnectivity();
        registerNetworkReceiver();
        initData();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    private int counter = 0;

    /**
     * Returns whatever is stored under "yuegeche_user"; the cast fails if another type was saved
     * under that key. Not named getUser(): Context.getUser() returns the platform's UserHandle.
     */
    protected UserVo getUserVo() {
        return (UserVo) PreferencesUtil.getObject(this, "yuegeche_user");
    }

    protected void setUser(UserVo user) {
        PreferencesUtil.putObject(this, "yuegeche_user", user);
    }

    /**
     * The cast checks only that the stored value is an ArrayList. A wrong element type shows up
     * later as a ClassCastException when an element is read. Each getter and setter pair here
     * shares one key.
     */
    protected ArrayList<BrandObj> getHistoryBrands() {
        return (ArrayList<BrandObj>) PreferencesUtil.getObject(this, "yuegeche_historybrand");
    }

    protected void setHistoryBrands(ArrayList<BrandObj> historyBrands) {
        PreferencesUtil.putObject(this, "yuegeche_historybrand", historyBrands);
    }

    protected ArrayList<ProvinceVo> getCities() {
        return (ArrayList<ProvinceVo>) PreferencesUtil.getObject(this, "yuegeche_citys");
    }

    protected void setCities(ArrayList<ProvinceVo> cities) {
        PreferencesUtil.putObject(this, "yuegeche_citys", cities);
    }

    protected ArrayList<CarInfoVo> getCarList() {
        return (ArrayList<CarInfoVo>) PreferencesUtil.getObject(this, "yuegeche_carlist");
    }

    protected void setCarList(ArrayList<CarInfoVo> carList) {
        PreferencesUtil.putObject(this, "yuegeche_carlist", carList);
    }

    protected ArrayList<String> getSearchHistory() {
        return (ArrayList<String>) PreferencesUtil.getObject(this, "yuegeche_search");
    }

    protected void setSearchHistory(ArrayList<String> searchHistory) {
        PreferencesUtil.putObject(this, "yuegeche_search", searchHistory);
    }

    /**
     * Returns null if setDataSource or getFrameAtTime throws. getFrameAtTime with no argument may
     * also return null itself.
     */
    public Bitmap createVideoThumbnail(String url) {// 获取视频缩略图
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    protected String loadString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Null or empty text shows nothing. Each shown toast is a new Toast with the R.layout.toast
     * view, and the text goes into toast_notice.
     */
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            View toastLayout = LayoutInflater.from(this).inflate(R.layout.toast, null);
            toast = new Toast(this);
            toast.setView(toastLayout);
            ((TextView) toastLayout.findViewById(R.id.toast_notice)).setText(text);
            toast.show();
        }

    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * A non-null data must implement Serializable, or the cast throws ClassCastException. The
     * started screen reads it under the key "data". Null data adds no extra.
     */
    public void openActivity(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivity(intent);
    }

    /**
     * Same extra rules as openActivity. The result comes back to onActivityResult with
     * requestCode.
     */
    public void openActivityForResult(Class<?> cls, Object data, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 获取版本名称
     *
     * @return 版本name
     */
    public String getVersionName() {
        // Stays empty when the package lookup throws.
        String strVersionName = "";
        try {
            strVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strVersionName;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        InputMethodManager iMM = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from. HIDE_NOT_ALWAYS
        // leaves a keyboard open if the user forced it open.
        if (iMM != null && getCurrentFocus() != null) {
            // The view argument is ignored and the focused view's window is used instead.
            iMM.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so JPush sees each foreground interval of every subclass
        // screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps finishAll away from destroyed screens and stops the static list from holding them.
        activities.remove(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initConnectivity() {
        // Stored for networkReceiver, which reads it, so this must run before any broadcast is
        // handled.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the same
            // action added to the filter in registerNetworkReceiver.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                }
            }
        }
    };

    protected AlertDialog showAlert(String title, String message) {
        // show() both creates and displays the dialog. It is returned so the caller can dismiss
        // it.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
    }

    protected AlertDialog showConfirmDialog(String title, String message, String positiveButton, DialogInterface.OnClickListener positiveButtonListener, String negativeButton, DialogInterface.OnClickListener negativeButtonListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positiveButton, positiveButtonListener).setNegativeButton(negativeButton, negativeButtonListener).show();
    }

    protected AlertDialog showIconConfirmDialog(String title, String message, int iconId, String positiveButton, DialogInterface.OnClickListener positiveButtonListener, String negativeButton, DialogInterface.OnClickListener negativeButtonListener) {
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setIcon(iconId).setPositiveButton(positiveButton, positiveButtonListener).setNegativeButton(negativeButton, negativeButtonListener).show();
    }

    /**
     * Shows the model's response text through showToast, so a null or empty text shows nothing.
     * The model must not be null.
     */
    public void showResponseMessage(BaseModel model, String message) {
        showToast(model.getRespMsg());
    }

    public void showResponseMessage(BaseModel model, String message, int statusCode) {
        showToast(model.getRespMsg());
    }

    public void onStatusChanged(String url, String bodyParameter, int status) {
    }

    /**
     * Shows bodyParameter as a toast. A null or empty value shows nothing.
     */
    public void onCancel(String bodyParameter) {
        this.showToast(bodyParameter);
    }

    /**
     * A positive length hides br, and zero or less shows it. For example, length 3 gives GONE and
     * length 0 gives VISIBLE.
     */
    public void setLayoutVisible(int length, LinearLayout br) {
        if (length > 0) {
            br.setVisibility(View.GONE);
        } else {
            br.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测手机应用是否处于前台
     * true为前台，false为后台
     */
    public boolean isAppForeground() {
        // A process counts only if its name equals the package name and its importance is
        // IMPORTANCE_FOREGROUND. A null process list gives false.
        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        // 获取应用程序
        String currentPkg = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo process : appList) {
                // 如果进程判断相等则是前台
                if (process.processName.equals(currentPkg) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 提示框, 确定时关闭当前页
     */
    protected void showExitDialog(String Msg) {
        // "取消" only dismisses the dialog. "确定" dismisses it and then calls finish() on this
        // screen.
        c.a_2 builder = new c.a_2(this);
        builder.b(Msg);
        builder.a("提示");
        builder.a("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.b("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.b().show();
    }

    /**
     * 动态获取状态栏 高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the framework has no such dimen, and the result then stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 动态设置状态栏颜色
     *
     * @param activity 上下文
     * @param color ID
     */
    public void setStatusBarColor(Activity activity, int color) {
        try {
            // Window.setStatusBarColor exists only from API 21, so older devices are left
            // unchanged. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to be drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // color must be a color resource ID, resolved by getColor. An ID that does not
                // resolve throws, and the exception is caught and printed below.
                window.setStatusBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放视频
     * @param url 视频路径
     */
    public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        // Data and type are set in one call because setData and setType each clear the other. If
        // no app can play video/mp4, startActivity throws ActivityNotFoundException to the caller.
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

}
