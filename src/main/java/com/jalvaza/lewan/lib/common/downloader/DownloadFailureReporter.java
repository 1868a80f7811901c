/*
 * Forwards FileDownloader callbacks that carry int byte counts to DownloadBroadcaster, logging
 * each one. On error, it also posts a failure report to the API. The report holds the device
 * model, the app version, the exception text, a timestamp and, when an account is present, the
 * user's ids. The reported flag lives on the listener instance, so once one report succeeds, later
 * errors on the same instance only broadcast.
 */
package com.jalvaza.lewan.lib.common.downloader;

import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadFailureReporter extends FileDownloadListener {

    private final static String LOG_TAG = "d";

    /**
     * Set only in the report's onSuccess. A failed post leaves it false, so the next error tries
     * again, and errors that arrive before the first success each send a report.
     */
    private boolean reported;

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        LogUtil.info(LOG_TAG, "started");
        DownloadBroadcaster.started(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int min, int max) {
        LogUtil.info(LOG_TAG, "pending");
        // The int counts are widened to long for the shared pending method, which does not put
        // them into the intent.
        DownloadBroadcaster.pending(task, min, max);
    }

    @Override
    protected void progress(BaseDownloadTask task, int min, int max) {
        // The percentage is computed in double: 512 of 2048 gives 25. With max 0 the division
        // yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE, affecting
        // only this log text.
        LogUtil.info(LOG_TAG, "progress" + task.getId() + ":" + ((int) ((double) min / (double) max * 100)) + "% " + min + "/" + max);
        DownloadBroadcaster.progress(task, min, max);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        LogUtil.info(LOG_TAG, "completed" + task.getId());
        DownloadBroadcaster.completed(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int min, int max) {
        LogUtil.info(LOG_TAG, "paused");
        DownloadBroadcaster.paused(task, min, max);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable ex) {
        LogUtil.error(LOG_TAG, "error:" + ex.toString());
        // The check comes before the broadcast, so the broadcast is sent whether or not a report
        // is posted.
        if (!reported) {
            sendFailureLog(ex.toString());
        }
        DownloadBroadcaster.error(task, ex);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        // Retries send no broadcast and no report; they are only logged.
        super.retry(task, ex, retryingTimes, soFarBytes);
        LogUtil.error(LOG_TAG, "retry:" + retryingTimes);
        LogUtil.error(LOG_TAG, "retry:" + ex.toString());
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        DownloadBroadcaster.warn(task);
    }


    /**
     * 错误日志上报
     */
    private void sendFailureLog(String exception) {
        StringBuffer sb = new StringBuffer();
        Date date = new Date();
        String exceptionTime;
        // A new formatter is made on each call, giving year, month, day, hour, minute and second
        // joined by hyphens.
        exceptionTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
        sb.append("\r\n");
        sb.append("机型：");
        sb.append(DeviceInfo.model);
        sb.append("APP版本名称:");
        sb.append(DeviceInfo.versionName);
        sb.append("\r\n");
        sb.append("catchLogContent--");
        sb.append(exception);
        sb.append("\r\n");
        sb.append("记录时间:");
        sb.append(exceptionTime);
        // The user lines are appended only when an account is present. getUserInfo is called again
        // for each field.
        if (AccountManager.getInstance().getUserInfo() != null) {
            sb.append("\r\n");
            sb.append("用户UID:");
            sb.append(AccountManager.getInstance().getUserInfo().getUid());
            sb.append("\r\n");
            sb.append("用户SHORT_UID:");
            sb.append(AccountManager.getInstance().getUserInfo().getShort_uid());
        }
        postLog(sb.toString(), new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                reported = true;
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * 下载失败log记录
     *
     * @param log
     */
    private void postLog(String log, ResponseCallback<BaseResponse> responseCallback) {
        // The whole report goes out as the single query parameter log. The reported flag changes
        // only through the callback handed to enqueue.
        ApiClient.getInstance().getRequestBuilder().setUrl("https://api.gamestore.example/v1/game/failure-report")
                .addQueryParam("log", log).setResponseClass(BaseResponse.class).build().enqueue(responseCallback);
    }

}
