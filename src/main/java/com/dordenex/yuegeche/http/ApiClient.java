/*
 * Builds signed parameter maps for the app's API calls and passes them to HttpRequest, which sends
 * them and routes the reply back to the calling screen. Each request method puts the fixed
 * deviceType and edition fields and computes signature over the map with SignUtils.signParams. The
 * signature is stored only after that call, so it covers every field put before it and nothing put
 * later. Upload methods build a fresh map from their own arguments and wrap the given files in a
 * list. The post methods write into the caller's map, which still holds the added fields after the
 * call.
 */
package com.dordenex.yuegeche.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordenex.yuegeche.logging.Logger;
import com.dordenex.yuegeche.util.SignUtils;
import com.dordenex.yuegeche.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiClient {

    private static final boolean DEBUG = false;
    
    /**
     * Each constant holds the simple name of an exception class as plain text.
     */
    public static final String errClientProtocol = "ClientProtocolException";
    public static final String errIO = "IOException";
    public static final String errConnectionPoolTimeout = "ConnectionPoolTimeoutException";
    public static final String errParse = "ParseException";
    public static final String errIllegalArgument = "IllegalArgumentException";
    public static final String errUnsupportedEncoding = "UnsupportedEncodingException";

    /**
     * Sent as the edition field by every request method here and by HttpRequest.postForm, so
     * changing it changes the signed data.
     */
    public static final String edition = "zs-financial-1.1-normal";


    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network getActiveNetworkInfo gives null and the result is false. The context must supply a
     * ConnectivityManager for the cast to succeed.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null ? info.isAvailable() : false;
    }

    /**
     * Goes through Logger.info, so nothing is written unless Logger.enabled is true.
     */
    public static void logUrl(String url) {
        Logger.info(url);
    }


    /**
     * post请求URL
     */
    public static void post(Context context, String uri, HashMap<String, String> params) {
        // Shows the loading dialog unconditionally and passes true to postForm, so postForm's
        // reply handling dismisses it; the overload below makes both steps depend on
        // isShowLoading.
        LoadingDialog.show(context);
        params.put("deviceType", "android");
        params.put("edition",edition);
        // signParams sees deviceType and edition but not a fresh signature, because signature is
        // put only after it returns; postForm then puts the same fields again and recomputes
        // signature over the map as it stands, replacing this value.
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        // Only a log line: it joins the relative uri with the map's toString and is not sent
        // anywhere.
        String url = "url=" + uri + ",data:" + params.toString();
        logUrl(url);
        HttpRequest.postForm(context, uri, params, true);
    }

    /**
     * Same steps as the overload above, except the loading dialog is shown and later dismissed
     * only when isShowLoading is true.
     */
    public static void post(Context context, String uri, HashMap<String, String> params, boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        params.put("deviceType", "android");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        String url = "url=" + uri + ",data:" + params.toString();
        logUrl(url);
        HttpRequest.postForm(context, uri, params, isShowLoading);
    }

    // 带请求码的post请求
    public static void postWithCode(Context context, String url, HashMap<String, String> params, boolean isShowLoading, int code) {
        // The code is passed unchanged to postFormWithCode, which hands it back with respData
        // through onStatusChanged when respCode is non-zero.
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        params.put("deviceType", "android");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        // Here uri is only the log text; the endpoint path travels in url.
        String uri = "url=" + url + ",data:" + params.toString();
        logUrl(uri);
        HttpRequest.postFormWithCode(context, url, params, isShowLoading, code);
    }

    public static void uploadFile(Context context, String url, File file, String uid, boolean isShowLoading) {
        // A fresh map, so only userId and the fixed fields are signed; the file itself is not part
        // of the signature.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("deviceType", "android");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        List<File> list = new ArrayList<>();
        // Wrapped as a one-element list so the multi-file sender HttpRequest.uploadFileList can be
        // reused.
        list.add(file);
        HttpRequest.uploadFileList(context, url, params, list, isShowLoading);
    }

    public static void uploadFiles(Context context, String url, File[] files, String uid, boolean isShowLoading) {
        HashMap<String, String> params = new HashMap<>();
        // This group signs uid rather than userId and adds width and height as the string 400;
        // these five fields are all signed.
        params.put("uid", uid);
        params.put("deviceType", "android");
        params.put("width", "400");
        params.put("height", "400");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        List<File> list = new ArrayList<>();
        // Copies the array element by element; an empty array gives an empty list, and a null
        // array throws NullPointerException before any request starts.
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        HttpRequest.uploadMultipart(context, url, params, list, isShowLoading);
        // Logged after the request is handed off; the prefix in this text is fixed and is not read
        // from UrlConfig.
        logUrl("url=https://api.service.example/app-rest/" + url + "----" + params.toString());
    }

    /**
     * Same fields as uploadFiles; code is forwarded to uploadMultipartWithCode, where the value -1
     * selects the handlers that take no code.
     */
    public static void uploadFilesWithCode(Context context, String url, File[] files, String uid, boolean isShowLoading, int code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("deviceType", "android");
        params.put("width", "400");
        params.put("height", "400");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        List<File> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        HttpRequest.uploadMultipartWithCode(context, url, params, list, isShowLoading, code);
        logUrl("url=https://api.service.example/app-rest/" + url + "----" + params.toString());
    }

    /**
     * Signs userId with the fixed fields and sends through uploadFileList, the same path as
     * uploadFile but with every file in the array.
     */
    public static void uploadFilesWithTag(Context context, String url, File[] files, String uid, boolean isShowLoading, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", uid);
        params.put("deviceType", "android");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        List<File> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        HttpRequest.uploadFileList(context, url, params, list, isShowLoading);
        logUrl("url=https://api.service.example/app-rest/" + url + "----" + params.toString());
    }

    /**
     * Adds distributorInfo to the signed fields; it must be put before signParams runs, as it is
     * here, to be covered by the signature.
     */
    public static void uploadFilesWithInfo(Context context, String url, File[] files, String uid, String info, boolean isShowLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("distributorInfo", info);
        params.put("deviceType", "android");
        params.put("edition", edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        List<File> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        HttpRequest.uploadFileList(context, url, params, list, isShowLoading);
        logUrl("url=https://api.service.example/app-rest/" + url + "----" + params.toString());
    }

    // 提交订单资料并上传文件
    public static void submitOrderWithFiles(Context context, String url, String biztemplateItemId, File[] files, String delPhones, String uid, String orderId, String carId, boolean isShowLoading, String orderType, String rate, int code) {
        // Each argument goes out under a field name that differs from the parameter: orderType as
        // flag, carId as type, rate as gpsOrInsuranceTid and delPhones as delPhoneList.
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("orderId", orderId);
        params.put("flag", orderType);
        params.put("biztemplateItemid", biztemplateItemId);
        params.put("delPhoneList", delPhones);
        params.put("type", carId);
        params.put("gpsOrInsuranceTid", rate);
        params.put("deviceType", "android");
        params.put("edition", edition);
        // All seven order fields and the two fixed ones are signed; the files are collected only
        // after signing and are not covered.
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        logUrl("url=" + url + "----" + params.toString());
        List<File> list = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }
        // The code comes back through onStatusChanged together with respData when respCode is
        // non-zero.
        HttpRequest.uploadFileListWithCode(context, url, params, list, isShowLoading, code);
    }
}
