/*
 * Draws a fixed icon with a small red counter in its top-right corner that shows how many download
 * records are still unfinished. The count comes from four status queries on the app resource table
 * (pending, paused, failed, started), added together. The badge is filled once during
 * construction, and callers refresh it later through updateBadge. The whole button starts
 * invisible, though it still takes its layout space, while the first-launch promo check returns
 * true.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.resource.HepaiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 下载提示badge的按钮，显示当前有多少个下载任务
 */

public class DownloadBadgeButton extends RelativeLayout {
    public static final String ACTION_DOWNLOADED_FILES_CHANGED = "action_downloaded_files_changed";

    private TextView mTvBadege;

    public DownloadBadgeButton(Context context) {
        super(context);
        init();
    }

    public DownloadBadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The icon is centered and the badge is pinned to the right edge, so the badge overlaps
        // the icon's corner.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.game_btn_set);
        this.addView(iv, iconParams);

        mTvBadege = new TextView(getContext());
        mTvBadege.setBackgroundResource(R.drawable.game_hongdian);
        // Placeholder text only; updateBadge later in init replaces it with the real count.
        mTvBadege.setText("11");
        mTvBadege.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mTvBadege.setTextColor(getContext().getResources().getColor(android.R.color.white));
        mTvBadege.setGravity(Gravity.CENTER);
        mTvBadege.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

        // The badge box is a fixed 12dp square, which is why setBadge shrinks the text as the
        // count gets more digits.
        int size = ByteUtils.dpToPx(getContext(), 12.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(mTvBadege, params);
        updateBadge();
        // INVISIBLE rather than GONE keeps the button's space in the layout during the promo.
        setVisibility(HepaiHelper.isFirstLaunchPromo(getContext()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Runs four database queries on every call and then changes views, so call it from the main
     * thread whenever the download set changes.
     */
    public void updateBadge() {
        setBadge(getDownloadFileCount());
    }

    /**
     * A zero or negative count hides the badge. Otherwise the text size steps down with the number
     * of digits so it fits the 12dp box: 7 gives 8sp, 42 gives 6sp, 250 gives 4sp, and 1000 or
     * more gives 1sp.
     */
    private void setBadge(int badge) {
        if (badge <= 0) {
            mTvBadege.setVisibility(View.GONE);
            mTvBadege.setText("" + badge);
        } else {
            mTvBadege.setVisibility(View.VISIBLE);
            mTvBadege.setText("" + badge);
            if (badge < 10) {
                mTvBadege.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else if (badge < 100) {
                mTvBadege.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            } else if (badge < 1000) {
                mTvBadege.setTextSize(TypedValue.COMPLEX_UNIT_SP, 4);
            } else {
                mTvBadege.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The counts are added rather than deduplicated, so a record returned by two status queries is
     * counted twice.
     */
    private int getDownloadFileCount() {
        List downloadedFiles = new ArrayList<>();
        downloadedFiles.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_PENDING));
        downloadedFiles.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_PAUSED));
        downloadedFiles.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_FAILED));
        downloadedFiles.addAll(AppResourceInfoDB.getInstance().getAppresourceInfo(DownloadConstants.STATUS_STARTED));
        return downloadedFiles.size();
    }
}
