/*
 * Sends form and file requests to the base URL from UrlConfig.getBaseUrl(4) joined with a method
 * path, and turns each reply into a call on the screen that asked. The reply handlers share one
 * sequence: dismiss the loading dialog if the method showed it, skip an empty body, report an HTML
 * page through onCancel, otherwise read the body as a BaseModel. A respCode of 0 goes to
 * showResponseMessage; any other value passes the respData text to loadData or, in the coded
 * variants, to onStatusChanged with the caller's code. The override that takes an Exception
 * dismisses the dialog and reports the err_net string through onCancel. Except for the fragment
 * overload, the context is cast to BaseActivity, so callers must pass an activity of that type.
 */
package com.dordenex.yuegeche.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.b.e;
import com.lzy.okgo.OkGo;
import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.finals.UrlConfig;
import com.dordenex.yuegeche.logging.Logger;
import com.dordenex.yuegeche.obj.BaseModel;
import com.dordenex.yuegeche.ui.base.BaseActivity;
import com.dordenex.yuegeche.ui.base.BaseFragment;
import com.dordenex.yuegeche.util.SignUtils;
import com.dordenex.yuegeche.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HttpRequest {

    // 上传文件,返回data
    public static void uploadFileList(final Context context, final String method, HashMap<String, String> params, List<File> fileList, final boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        // method is appended as given, with no separator added, and the same string is handed back
        // to the screen with the result.
        final String uri = UrlConfig.getBaseUrl(4) + method;
        // The caller's params go in unchanged: unlike postForm, the upload methods add no
        // deviceType, edition or signature, so callers such as ApiClient sign the map beforehand.
        com.lzy.okgo.e.h postRequest = OkGo.b(uri).a(context).a(true).a(params, true);
        postRequest.a("file", fileList);
        postRequest.b(new e() {
            // Receives the body as text; response2 is only logged. An empty body calls nothing on
            // the activity, though the dialog is still dismissed first.
            @Override
            public void a(String response, Call call, Response response2) {
                Logger.error("response=" + response2);
                if (isShowLoading) {
                    LoadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    // A body beginning with <html> is not JSON, so it is reported through onCancel
                    // instead of parsed; only that exact lowercase prefix is matched.
                    if (response.startsWith("<html>")) {
                        ((BaseActivity) context).onCancel("服务器异常");
                    } else {
                        // The text is parsed twice: Gson reads respCode into BaseModel, then
                        // fastjson re-reads it for respData as a string. Example: respCode 1 with
                        // respData "ok" reaches loadData("ok", method), while respCode 0 goes to
                        // showResponseMessage instead.
                        BaseModel base = new Gson().fromJson(response, BaseModel.class);
                        if (base.getRespCode() == 0) {
                            ((BaseActivity) context).showResponseMessage(base, method);
                        } else {
                            String data = JSON.parseObject(response).getString("respData");
                            Logger.error("data="+data);
                            ((BaseActivity) context).loadData(data, method);
                        }
                    }
                }
            }

            // Only logs the running and total sizes, and only when Logger.enabled is true.
            @Override
            public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
                Logger.error("upProgress", "已上传" + currentSize + ", 共" + totalSize + "MB;");
            }

            // Calls the superclass version first, then dismisses the dialog and reports the
            // localized err_net text through onCancel; the exception's own message is not shown to
            // the user.
            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                if (isShowLoading) {
                    LoadingDialog.dismiss();
                }
                ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
            }
        });
    }


    // 上传文件，按请求码返回data
    public static void uploadFileListWithCode(final Context context, final String method, HashMap<String, String> params, List<File> fileList, final boolean isShowLoading, final int code) {
        // Same flow as uploadFileList, except the list is paired with the key files and a non-zero
        // respCode reaches onStatusChanged with code instead of loadData.
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        String uri = UrlConfig.getBaseUrl(4) + method;
        com.lzy.okgo.e.h postRequest = OkGo.b(uri).a(context).a(true).a(params, true);
        postRequest.a("files", fileList);
        postRequest.b(new e() {
            @Override
            public void a(String response, Call call, Response response2) {
                Logger.error("response=" + response2);
                if (isShowLoading) {
                    LoadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    if (response.startsWith("<html>")) {
                        ((BaseActivity) context).onCancel("服务器异常");
                    } else {

                        BaseModel base = new Gson().fromJson(response, BaseModel.class);
                        if (base.getRespCode() == 0) {
                            ((BaseActivity) context).showResponseMessage(base, method);
                        } else {
                            String data = JSON.parseObject(response).getString("respData");
                            Logger.error("data="+data);
                            ((BaseActivity) context).onStatusChanged(data, method, code);
                        }
                    }
                }
            }

            @Override
            public void a(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                if (isShowLoading) {
                    LoadingDialog.dismiss();
                }
                ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
            }
        });
    }

    //上传多个文件返回实体对象
    public static void uploadMultipart(final Context context, final String method, HashMap<String, String> params, List<File> files, final boolean isShowLoading) {
        // Same reply handling as uploadFileList, except the list is paired with the key
        // multipartFile and progress is not logged.
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        final String uri = UrlConfig.getBaseUrl(4) + method;
        OkGo.b(uri).a(context).a(true).a(params, true).a("multipartFile", files).
                b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        Logger.error("response=" + response2);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            if (response.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel base = new Gson().fromJson(response, BaseModel.class);
                                if (base.getRespCode() == 0) {
                                    ((BaseActivity) context).showResponseMessage(base, method);
                                } else {
                                    String data = JSON.parseObject(response).getString("respData");
                                    Logger.error("data="+data);
                                    ((BaseActivity) context).loadData(data, method);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }


    //上传多个文件返回实体对象
    public static void uploadMultipartWithCode(final Context context, final String method, HashMap<String, String> params, List<File> files, final boolean isShowLoading, final int code) {
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        final String uri = UrlConfig.getBaseUrl(4) + method;
        // Here code -1 means no code: respCode 0 then goes to showResponseMessage(base, method)
        // and other values to loadData, as in uploadMultipart. Any other code, for example 3, goes
        // to showResponseMessage(base, method, 3) or onStatusChanged(data, method, 3).
        OkGo.b(uri).a(context).a(true).a(params, true).a("multipartFile", files).
                b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        Logger.error("response=" + response);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        // The HTML check runs before the emptiness check here; an empty string
                        // fails startsWith and then isEmpty, so nothing is called.
                        if (response.startsWith("<html>")) {
                            ((BaseActivity) context).onCancel("服务器异常");
                        } else if (!TextUtils.isEmpty(response)) {
                            BaseModel base = new Gson().fromJson(response, BaseModel.class);
                            if (base.getRespCode() == 0) {
                                if (code == -1) {
                                    ((BaseActivity) context).showResponseMessage(base, method);
                                } else {
                                    ((BaseActivity) context).showResponseMessage(base, method, code);
                                }
                            } else {
                                String msg = JSON.parseObject(response).getString("respData");
                                // Logs the whole body, not only respData.
                                Logger.error("respData="+response);
                                if (code == -1) {
                                    ((BaseActivity) context).loadData(msg, method);
                                } else {
                                    ((BaseActivity) context).onStatusChanged(msg, method, code);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    //上传文件单文件返回实体对象
    public static void uploadSingleFile(final Context context, final String method, HashMap<String, String> params, File file, final boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        final String uri = UrlConfig.getBaseUrl(4) + method;
        // A single File is paired with the key files directly, whereas ApiClient.uploadFile wraps
        // its file in a list and calls uploadFileList.
        OkGo.b(uri).a(context).a(true).a(params, true).a("files", file)
                .b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        Logger.error("response=" + response2);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            if (response.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {

                                BaseModel base = new Gson().fromJson(response, BaseModel.class);
                                if (base.getRespCode() == 0) {
                                    ((BaseActivity) context).showResponseMessage(base, method);
                                } else {
                                    String data = JSON.parseObject(response).getString("respData");
                                    Logger.error("data="+data);
                                    ((BaseActivity) context).loadData(data, method);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Logs the progress value as text, only when logging is enabled.
                        Logger.error("upProgress", "" + progress);
                    }


                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }

    //发送普通请求，返回data
    public static void postForm(final Context context, final String method, HashMap<String, String> params, final boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        // Unlike the upload senders, postForm adds deviceType and edition and signs the map
        // itself, writing into the caller's map; signature is put after signParams returns, so a
        // map that has none yet is signed without one.
        params.put("deviceType", "android");
        params.put("edition", ApiClient.edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        final String uri = UrlConfig.getBaseUrl(4) + method;
        OkGo.b(uri).a(context).a(true).a(params, true)
                .b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        // Logs the body text, where the upload senders log the Response object.
                        Logger.error("response=" + response);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            if (response.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel base = new Gson().fromJson(response, BaseModel.class);
                                if (base.getRespCode() == 0) {
                                    ((BaseActivity) context).showResponseMessage(base, method);
                                } else {
                                    String data = JSON.parseObject(response).getString("respData");
                                    Logger.error("data="+data);
                                    ((BaseActivity) context).loadData(data, method);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }


    /**
     * Fragment variant: the request is tied to the fragment and results go to the fragment's
     * loadData rather than an activity's.
     */
    public static void postForm(final BaseFragment fragment, final String method, HashMap<String, String> params, final boolean isShowLoading) {
        // The HTML case, the response message and the network error all go to the fragment's own
        // onCancel and showResponseMessage, so no cast to BaseActivity is made.
        if (isShowLoading) {
            LoadingDialog.show(fragment.r());
        }
        params.put("deviceType", "android");
        params.put("edition", ApiClient.edition);
        String sign = SignUtils.signParams(params);
        params.put("signature", sign);
        final String uri = UrlConfig.getBaseUrl(4) + method;
        OkGo.b(uri).a(fragment).a(true).a(params, true)
                .b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        Logger.error("response=" + response);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            if (response.startsWith("<html>")) {
                                fragment.onCancel("服务器异常");
                            } else {
                                BaseModel base = new Gson().fromJson(response, BaseModel.class);
                                if (base.getRespCode() == 0) {
                                    fragment.showResponseMessage(base, method);
                                } else {
                                    String data = JSON.parseObject(response).getString("respData");
                                    Logger.error("data="+data);
                                    fragment.loadData(data, method);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        // The same err_net string as the activity variants, looked up through the
                        // fragment rather than a Context.
                        fragment.onCancel(fragment.t().getString(R.string.err_net));
                    }
                });
    }

    //发送普通请求，按请求码返回data
    public static void postFormWithCode(final Context context, final String method, HashMap<String, String> params, final boolean isShowLoading, final int code) {
        // Unlike postForm, this adds no fields and computes no signature, so it relies on the
        // caller, as ApiClient.postWithCode does, to sign the map first.
        if (isShowLoading) {
            LoadingDialog.show(context);
        }
        final String url = UrlConfig.getBaseUrl(4) + method;
        OkGo.b(url).a(context).a(true).a(params, true)
                .b(new e() {
                    @Override
                    public void a(String response, Call call, Response response2) {
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            if (response.startsWith("<html>")) {
                                ((BaseActivity) context).onCancel("服务器异常");
                            } else {
                                BaseModel base = new Gson().fromJson(response, BaseModel.class);
                                if (base.getRespCode() == 0) {
                                    ((BaseActivity) context).showResponseMessage(base, method);
                                } else {
                                    String data = JSON.parseObject(response).getString("respData");
                                    Logger.error("respData="+response);
                                    ((BaseActivity) context).onStatusChanged(data, method, code);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (isShowLoading) {
                            LoadingDialog.dismiss();
                        }
                        ((BaseActivity) context).onCancel(context.getResources().getString(R.string.err_net));
                    }
                });
    }
}
