/*
 * onTouchEvent finds the URLSpan under the finger through findLinks, highlights it on press and
 * reports its URL to the listener on release. openLink is a separate static helper that a listener
 * can call: it sends http/https to the in-app web page and any other URI to the system.
 */
package com.jalvaza.lewan.lib.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalvaza.lewan.lib.common.component.BaseWebViewActivity;

/**
 * 让 TextView 中的链接（URLSpan）可点：点中链接时把地址交给 OnUrlClickListener，
 * 由监听器决定怎样打开，不再走系统默认的打开方式。其余触摸按 LinkMovementMethod 处理。
 */
public class UrlLinkMovementMethod extends LinkMovementMethod {

    private final OnUrlClickListener listener;

    public UrlLinkMovementMethod(OnUrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only press and release are examined; moves and cancels go straight to
        // LinkMovementMethod.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            URLSpan[] links = findLinks(widget, buffer, event);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    Selection.removeSelection(buffer);
                    if (listener != null) {
                        // Only the first span at the offset is reported; the return value of
                        // handleUrl is not used, and the event counts as consumed either way.
                        listener.handleUrl(links[0].getURL());
                    }
                } else {
                    // On press the link text is selected, so it shows highlighted until release.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            // A touch outside every link clears any highlight left over before the default
            // handling runs.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static URLSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into text-layout coordinates by removing the padding and adding
        // the scroll, so links still match in a scrolled TextView.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout pass there is no Layout, so no link can be hit.
        if (layout == null) {
            return new URLSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans that cover that character offset.
        return buffer.getSpans(off, off, URLSpan.class);
    }

    /**
     * 打开链接：http/https 在应用内网页打开，其他地址交给系统。
     */
    public static void openLink(FragmentActivity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme check ignores case; a URL without a scheme gives null here and falls through
        // to the system intent.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            // The web page is always given an empty title.
            intent.putExtra(BaseWebViewActivity.EXTRA_TITLE, "");
            intent.putExtra(BaseWebViewActivity.EXTRA_URL, url);
            activity.startActivity(intent);
            return;
        }
        // If no installed app handles the URI, the tap silently does nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // 没有能打开该地址的应用
        }
    }
}
