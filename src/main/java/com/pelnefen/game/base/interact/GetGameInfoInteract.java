/*
 * Fetches game info over RxVolley from a URL built from the SDK base, channel id, package name and
 * game id. It reports a GameModel or a failure code and message to an optional listener. The first
 * overload can show a dialog and retries by calling itself with a decremented tryCount, tagging
 * the URL with a retry marker. The second relies on the transport retry policy and opens no
 * dialog, only dismissing one when it finishes. Setup exceptions are reported as "-1".
 */
package com.pelnefen.game.base.interact;

import android.content.Context;
import android.support.annotation.Keep;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

@Keep
public class GetGameInfoInteract {


    @Keep
    public interface GetGameInfoListener {
        void onFail(String code, String e);

        void onSuccess(GameModel model);
    }

    /**
     * The retry marker is max_try - tryCount, so it is added only while tryCount is below 2.
     */
    public static final int max_try = 2;

    public static void getGameInfo(final Context context, final String game_id, final boolean showloading, final boolean retry, final int tryCount,
                                   final GetGameInfoListener listener) {
        try {
            String gameInfoUrl = SdkApi.getGameInfo() + "" + BaseAppUtil.getChannelID(context)+"&packagename="+context.getPackageName()+"&game_id=" + game_id;
            // Skipped when a dialog is already up, so a recursive retry keeps the dialog opened by
            // the first attempt.
            if (showloading && !DialogUtil.isShowing()) {
                DialogUtil.showDialog(context, "");
            }


            // Example with retry on: tryCount 2 sends no marker, its retry (tryCount 1) sends
            // retry=1, and the next (tryCount 0) sends retry=2.
            if (retry && (max_try - tryCount) > 0) {
                gameInfoUrl = gameInfoUrl + "&retry=" + (max_try - tryCount);
            }


            HttpCallbackDecode<GameModel> myCallBack = new HttpCallbackDecode<GameModel>(context, null) {


                @Override
                public void onDataSuccess(GameModel data) {
                    deliverModel(data);
                }

                public void deliverModel(GameModel info) {
                    // A null model is reported as "-1" with a message looked up by resource name;
                    // the dialog is dismissed after the listener runs either way.
                    if (info != null && listener != null) {
                        listener.onSuccess(info);
                    } else if (listener != null) {
                        listener.onFail("-1", context.getResources().getString(MResource.getIdByName(context, "R.string.leto_error_get_game_info")));
                    }
                    if (showloading && DialogUtil.isShowing()) {
                        DialogUtil.dismissDialog(context);
                    }
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {

                    // While tryCount is positive, the failure is swallowed and a new request
                    // started, so the dialog, toast and listener see only the final failure;
                    // starting at 2 allows up to three requests.
                    if (tryCount > 0) {
                        getGameInfo(context, game_id, showloading, retry, tryCount - 1, listener);
                        return;
                    }
                    if (showloading) {
                        if (DialogUtil.isShowing()) {
                            DialogUtil.dismissDialog(context);
                        }
                        ToastUtil.showShort(context, strMsg);
                    }
                    if (listener != null) listener.onFail(errorNo, strMsg);
                }

                @Override
                public void onFinish() {
                }

            };
            myCallBack.setShowTs(false);
            myCallBack.setLoadingCancel(false);
            myCallBack.setShowLoading(false);
            myCallBack.setLoadMsg(context.getResources().getString(MResource.getIdByName(context, "R.string.loading")));


            // A 10 s timeout with zero transport retries; repeat attempts come only from the
            // onFailure recursion.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1.0f);
            new RxVolley.Builder().retryPolicy(retryPolicy).shouldCache(false).url(gameInfoUrl).callback(myCallBack).setTag(context).doTask();
        } catch (Exception e) {
            e.printStackTrace();
            // Request-building failures report "-1" with the exception message, which may be null.
            if (listener != null) listener.onFail("-1", e.getMessage());
        }

    }


    /**
     * Single-attempt variant: no dialog of its own and no retry marker; failures go straight to
     * the listener.
     */
    public static void getGameInfo(final Context context, final String game_id, final GetGameInfoListener listener) {
        try {
            String gameInfoUrl = SdkApi.getGameInfo() + "" + BaseAppUtil.getChannelID(context)+"&packagename="+context.getPackageName()+"&game_id=" + game_id;

            HttpCallbackDecode<GameModel> myCallBack = new HttpCallbackDecode<GameModel>(context, null) {


                @Override
                public void onDataSuccess(GameModel data) {
                    deliverModel(data);
                }

                public void deliverModel(GameModel gameModel) {
                    if (gameModel != null) {
                        if (listener != null)
                            listener.onSuccess(gameModel);
                    } else {
                        if (listener != null)
                            listener.onFail("-1", context.getResources().getString(MResource.getIdByName(context, "R.string.leto_error_get_game_info")));
                    }
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {
                    if (listener != null)
                        listener.onFail(errorNo, strMsg);
                }

                @Override
                public void onFinish() {
                    // Closes any showing dialog, whoever opened it, and ignores errors while doing
                    // so.
                    try {
                        if (DialogUtil.isShowing()) {
                            DialogUtil.dismissDialog();
                        }
                    } catch (Exception ex) {
                    }
                }
            };
            myCallBack.setShowTs(false);
            myCallBack.setLoadingCancel(false);
            myCallBack.setShowLoading(false);
            myCallBack.setLoadMsg(context.getResources().getString(MResource.getIdByName(context, "R.string.loading")));


            // Here the transport itself retries up to 2 more times, each with a 10 s timeout and
            // backoff multiplier 1.0.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 2, 1.0f);
            new RxVolley.Builder().retryPolicy(retryPolicy).shouldCache(false).url(gameInfoUrl).callback(myCallBack).setTag(context).doTask();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onFail("-1", e.getMessage());
        }

    }
}
