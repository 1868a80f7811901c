/*
 * Row holder for one app download. It binds the row's widgets once, in the constructor, and
 * restyles the action button and size text when the status changes; progress and size events leave
 * the row as it is. Status codes come from the DownloadConstants in common.downloader, not from
 * the class of that name in this package.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

/**
 * @Description 
 *  下载视图对应data为下载信息，根据不同的状态按钮有不同的显示
 */
public class AppItemHolder extends DownloadItemView {

	/** 图标 */
	public ImageView iconImage;
	/** 内容布局 */
	public RelativeLayout contentLayout;
	/** 名称 */
	public TextView nameText;
	/** 大小 */
	public TextView sizeText;
	/** 按钮文本 */
	public TextView buttonText;
	/** 版本 */
	public TextView versionText;
	/** 下载布局 */
	public LinearLayout downloadLayout;
	/** 按钮 */
	public Button actionButton;
	
	/**
	 * 构造方法
	 * @param context
	 * @param view
	 * @param data
	 */
	public AppItemHolder(Context context, View view, AppResourceInfo data) {
		super(context, view, data);
		// This must come after super, because findView reads the view that the base constructor
		// stores.
		bindViews();
	}
	
	@Override
	public void bindViews() {
		iconImage = (ImageView) findView(R.id.res_icon);
		nameText = (TextView) findView(R.id.res_name);
		actionButton = (Button) findView(R.id.btn);
		buttonText = (TextView) findView(R.id.btn_text);
		sizeText = (TextView) findView(R.id.text_appsize);
		versionText = (TextView) findView(R.id.text_appversion);
		downloadLayout = (LinearLayout) findView(R.id.down_layout);
		contentLayout = (RelativeLayout) findView(R.id.rl_content);
	}
	
	@Override
	public void onStatusChanged(int status) {
		// The status argument is not used; the switch reads appStatus from data, so the record
		// must already hold the new status when this is called.
		AppResourceInfo appResourceInfo = (AppResourceInfo) data;
			switch (appResourceInfo.appStatus) {
				// Paused and failed show the same continue label and paused size text; only the
				// way the background is set differs.
				case DownloadConstants.STATUS_PAUSED:
					actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazai));
					buttonText.setText(context.getResources().getString(R.string.down_continue));
					sizeText.setText(context.getResources().getString(R.string.down_pause));
					break;
				case DownloadConstants.STATUS_FAILED:
					actionButton.setBackgroundResource(R.drawable.icon_xiazai);
					buttonText.setText(context.getResources().getString(R.string.down_continue));
					sizeText.setText(context.getResources().getString(R.string.down_pause));
					break;
				case DownloadConstants.STATUS_PENDING:
					actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_xiazaizhong));
					buttonText.setText(context.getResources().getString(R.string.down_start));
					sizeText.setText(context.getResources().getString(R.string.down_wait));
					break;
				// The started case leaves sizeText as the previous status set it.
				case DownloadConstants.STATUS_STARTED:
					actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_stop));
					buttonText.setText(context.getResources().getString(R.string.down_pause));
					break;
				// Complete and any other code leave the row unchanged.
				case DownloadConstants.CODE_COMPLETE:
					break;
				default:
					break;
			}
	}

	
	/**
	 * Progress and size events change nothing in this row.
	 */
	public void onProgressChanged(long progress) {
		
	}
	
	public void onSizeChanged(long maxProgress) {
		
	}
	
	@Override
	public boolean canOpen() {
		// All three capability checks return true, so every row can open, download and be
		// selected.
		return true;
	}

	@Override
	public boolean canDownload() {
		return true;
	}

	@Override
	public boolean canSelect() {
		return true;
	}

}
