/*
 * Shows a notice in a full-screen dialog fragment, with its title in a TextView and its HTML
 * content in a WebView. The Notice is stored as a Serializable fragment argument, so setupView
 * reads it back, also after the fragment is recreated. Tapping the detail row or the detail button
 * closes the dialog and opens the article by the notice's uuid. Links inside the content go to the
 * WebView client instead of loading in place.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.dao.Notice;

/**
 * 公告dialog
 */
public class NoticeDialog extends CustomViewDialogFragment {
    static final String NOTICE_EXTRA_KEY = "extra_notice";

    /**
     * Create the dialog through this factory, since setupView reads the notice from the arguments
     * Bundle and fails without it.
     */
    public static NoticeDialog newInstance(Notice notice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(NOTICE_EXTRA_KEY, notice);
        NoticeDialog dialog = new NoticeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, null);
    }

    @Override
    protected void setupView(View contentView) {
        setUseScreenWidth(true);
        setUseScreenHeight(true);
        setCancelOnTouchOutside(true);
        final Notice notice = (Notice) getArguments().getSerializable(NOTICE_EXTRA_KEY);
        TextView titleTv = (TextView) contentView.findViewById(R.id.tv_notice_title);
        WebView contentWv = (WebView) contentView.findViewById(R.id.wv_notice_content);
        // One listener serves both the detail row and the detail button: it dismisses the dialog,
        // then starts ArticleWebViewActivity with the notice's uuid.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ArticleWebViewActivity.start(getContext(), notice.getUuid(), true);
            }
        };
        contentView.findViewById(R.id.rl_notice_detail).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_notice_detail).setOnClickListener(listener);
        contentView.findViewById(R.id.iv_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The charset is given as UTF-8 so Chinese text decodes correctly; the data is loaded as
        // plain text, so '#' and '%' are kept as they are.
        contentWv.loadDataWithBaseURL(null, notice.getContent(), "text/html", "UTF-8", null);
        // Returning true for every URL keeps the WebView from navigating away from the notice.
        // Only URLs starting with "brlewan" go to the system as ACTION_VIEW; all others are
        // dropped. If no activity can be started, for example when no app handles the URL, the
        // error is swallowed.
        contentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if(!url.isEmpty() && url.startsWith("brlewan")) {
                        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
                return true;
            }
        });

        // An empty title leaves the layout's own text in place.
        if (!notice.getTitle().isEmpty()) {
            titleTv.setText(notice.getTitle());
        }
    }

}
