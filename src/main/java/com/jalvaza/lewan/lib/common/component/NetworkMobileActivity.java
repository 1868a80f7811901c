/*
 * Dialog-only activity that, as soon as it is created, asks whether a download should continue
 * over mobile data. It stores the answer through NetworkUtil.setAllowMobileDownload and then
 * finishes.
 */
package com.jalvaza.lewan.lib.common.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvaza.lewan.lib.common.util.NetworkUtil;

public class NetworkMobileActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogShow(NetworkMobileActivity.this);
	}

    /**
     * Confirm stores true, while the cancel button and dismissing with back both store false.
     * Every path finishes context, so context must be an Activity, here this one.
     */
    public void dialogShow(final Context context) {
    	new AlertDialog.Builder(this).setTitle("下载提示").setMessage("您正在使用流量下载，是否继续下载？")
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				NetworkUtil.setAllowMobileDownload(false);
				((Activity) context).finish();
			}})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetworkUtil.setAllowMobileDownload(false);
				((Activity) context).finish();
			}})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 NetworkUtil.setAllowMobileDownload(true);
				 ((Activity) context).finish();
			}}).show();
	}
}
