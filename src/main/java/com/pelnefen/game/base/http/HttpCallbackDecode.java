/*
 * Turns a raw response string into either a typed result or a failure callback, and shows the
 * shared loading dialog while the request runs. onPreStart opens the dialog, and then onSuccess or
 * the network onFailure closes it. Both failure paths meet in deliverFailure, which may toast the
 * message before calling the string-coded onFailure. The data type comes from the generic argument
 * of the direct superclass. A subclass that fixes T, such as an anonymous class, gets typed data,
 * and any other subclass falls back to Object.
 */
package com.pelnefen.game.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.client.HttpCallback;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析接口返回 {"code":200,"msg":"...","data":{...}} 的回调：code 为 200 时把 data 按
 * 子类声明的泛型类型解析后交给 onDataSuccess，否则交给 onFailure(code, msg)。
 * 可选在请求期间显示加载框（setShowLoading）、失败时提示（setShowTs）。
 */
public abstract class HttpCallbackDecode<T> extends HttpCallback {

    /**
     * Compared as a string: a JSON code given as the number 200 or the string "200" renders as
     * "200" through getAsString, so both count as success.
     */
    private static final int CODE_SUCCESS = 200;

    protected Context context;
    private String loadMsg;
    /**
     * Whether a failure message is also shown as a short toast; on by default.
     */
    private boolean showTs = true;
    /**
     * Whether the shared dialog opens in onPreStart and is closed when a reply or failure arrives.
     */
    private boolean showLoading = true;
    /**
     * Passed on as the dialog's cancelable flag, so back can close it while the request runs.
     */
    private boolean loadingCancel = true;

    public HttpCallbackDecode(Context context, String loadMsg) {
        this.context = context;
        this.loadMsg = loadMsg;
    }

    public abstract void onDataSuccess(T data);

    public abstract void onFailure(String errorNo, String strMsg);

    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }

    public void setLoadMsg(String loadMsg) {
        this.loadMsg = loadMsg;
    }

    @Override
    public void onPreStart() {
        if (showLoading && context != null) {
            DialogUtil.showDialog(context, loadMsg, loadingCancel);
        }
    }

    @Override
    public void onSuccess(String t) {
        dismissLoading();
        String code;
        String msg = null;
        T model = null;
        boolean parsed = false;
        try {
            JsonObject json = JsonParser.parseString(t).getAsJsonObject();
            // A missing code becomes "-1", which never equals the success code, so the reply goes
            // to failure: {"msg":"x"} delivers onFailure("-1", "x").
            code = json.has("code") ? json.get("code").getAsString() : "-1";
            // A JSON null msg stays Java null, and deliverFailure then skips the toast.
            if (json.has("msg") && !json.get("msg").isJsonNull()) {
                msg = json.get("msg").getAsString();
            }
            // parsed is set only after fromJson returns, so a Gson error leaves it false and lands
            // in the catch.
            if (String.valueOf(CODE_SUCCESS).equals(code)) {
                JsonElement data = json.get("data");
                // Missing or JSON null data still counts as success and hands onDataSuccess a null
                // model.
                model = (data == null || data.isJsonNull()) ? null : new Gson().<T>fromJson(data, dataType());
                parsed = true;
            }
        } catch (RuntimeException e) {
            code = "-1";
            msg = e.getMessage();
        }
        // onDataSuccess is called outside the try, so an exception it throws is not turned into a
        // failure callback.
        if (parsed) {
            onDataSuccess(model);
            return;
        }
        deliverFailure(code, msg);
    }

    /**
     * A transport-level failure from the HTTP library; the numeric error becomes a string so both
     * failure sources share one callback.
     */
    @Override
    public void onFailure(int errorNo, String strMsg) {
        dismissLoading();
        deliverFailure(String.valueOf(errorNo), strMsg);
    }

    /**
     * The toast needs showTs, a context and a non-empty message, but onFailure is called in every
     * case.
     */
    private void deliverFailure(String code, String msg) {
        if (showTs && context != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(context, msg);
        }
        onFailure(code, msg);
    }

    /**
     * Closes only when this callback was set to show loading; because the dialog is global, it
     * also closes one that another caller opened.
     */
    private void dismissLoading() {
        if (showLoading && DialogUtil.isShowing()) {
            DialogUtil.dismissDialog();
        }
    }

    /**
     * 子类（如 new HttpCallbackDecode&lt;GameModel&gt;(..){}）声明的泛型类型
     */
    private Type dataType() {
        // Reads the type argument of the runtime class's direct superclass: for new
        // HttpCallbackDecode<GameModel>(..){} that is GameModel, while a raw subclass gives Object
        // and Gson then yields maps and lists.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
