/*
 * Checks whether four fixed packages are installed and, when any are missing, asks the user
 * whether to download them. On confirmation it sends the missing package names, comma-joined, in
 * one GoogleServiceRequest. Each game in the response is then passed to AppDownloadManager. The
 * single instance keeps the missing list and the request between calls, so checkGoogleService must
 * run before requestMissingPackages has anything to send.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.http.request.GoogleServiceRequest;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;

public class GoogleServiceChecker implements LoadCallback, ICondition {

    /**
     * Created on the first getInstance call with that call's context; later calls return the same
     * instance and their context argument is not used.
     */
    private static GoogleServiceChecker instance;
    private Context context;
    private final String[] googlePackages = {"com.google.android.gsf.login", "com.android.vending", "com.google.android.gms", "com.google.android.gsf"};
    private ArrayList<String> missingPackages;
    private GoogleServiceRequest dataRequest;

    public static GoogleServiceChecker getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleServiceChecker(context);
        }
        return instance;
    }

    private GoogleServiceChecker(Context context) {
        this.context = context;
        missingPackages = new ArrayList<>();
        dataRequest = new GoogleServiceRequest();
        dataRequest.setListener(this);
    }

    /**
     * Rebuilds the missing list from scratch on every call, shows the prompt when at least one
     * package is absent, and returns true in that case.
     */
    public boolean checkGoogleService() {
        missingPackages.clear();
        boolean hasMissing = false;
        for (String packageName : googlePackages) {
            if (!AppUtils.isAppInstalled(context, packageName)) {
                missingPackages.add(packageName);
                hasMissing = true;
            }
        }
        if (hasMissing) {
            showNoGoogleServiceDialog();
        }
        return hasMissing;
    }

    private void showNoGoogleServiceDialog() {
        final LeWanDialog dialog = new LeWanDialog(context);
        dialog.setTitleVisible(false);
        dialog.setContentText(R.string.str_game_no_google_service);
        // Only the download button has an action. The other button is given a null callback, so it
        // only does what LeWanDialog does by default.
        dialog.setDualButtons(R.string.down_download, new DialogHelper.ClickListener() {
            @Override
            public void onClick(View view) {
                requestMissingPackages();
            }
        }, R.string.str_game_finish_by_myself, null);
        dialog.show();
    }

    /**
     * Joins the names with a leading comma and drops it with substring(1); for example, missing
     * "a" and "b" give ",a,b" and then "a,b". An empty list sends an empty string.
     */
    public void requestMissingPackages() {
        if (missingPackages.size() > 0) {
            String keys = "";
            for (String pname : missingPackages) {
                keys = keys + "," + pname;
            }
            dataRequest.execute(keys.substring(1));
        } else {
            dataRequest.execute("");
        }
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object object) {
        if (object != null) {
            // Results from any other task id are ignored, so only the response to this checker's
            // own request starts downloads.
            if (taskId != dataRequest.getTaskId()) {
                return;
            }
            GoogleServiceResponse response = (GoogleServiceResponse) object;
            for (GameListItemInfo gameInfo : response.getData()) {
                // Every game in the response is queued for download, with an empty string as the
                // second argument.
                AppDownloadManager.getInstance().startDownload(gameInfo, "");
            }
        }
    }

    @Override
    public void onFailLoad(int taskId, int statusCode, String error) {

    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {

    }

    @Override
    public void refreshUI(Message message) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public Handler getMyHandler() {
        return null;
    }

    @Override
    public void doAfterOKNetWork() {
    }

    @Override
    public void doAfterNoNetWork() {
    }
}
