/*
 * Opens the shared web page activity from an intent carrying a title and a URL, and checks that
 * both reach the screen. The font-size button starts a radio selector for a result. The selector's
 * pick is handed back by hand, and the page's text size must follow it. Robolectric neither loads
 * pages nor delivers results between separately built activities, so the test fires the
 * page-finished callback and the activity result itself.
 */
package com.jalvaza.lewan.lib.common.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.GlobalWebView;
import com.jalvaza.lewan.lib.common.view.WheelRadioSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Test
    public void opensThePageWithItsTitleAndAppliesTheChosenFontSize() {
        String url = "http://www.gamehub.example/page/agreement.html";
        // as the about screen's links and DialogHelper start it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra(BaseWebViewActivity.EXTRA_TITLE, "用户协议")
                .putExtra(BaseWebViewActivity.EXTRA_URL, url);
        // The title and URL extras are read during creation, so they must be on the intent before
        // setup.
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, start).setup().get();
        GlobalWebView page = (GlobalWebView) web.findViewById(R.id.webview);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Robolectric loads nothing, so the page-finished callback is fired by hand, as a real
        // load would end, before the font button is used.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        web.findViewById(R.id.iv_right).performClick();
        // The selector is started for a result; the captured intent is needed later to route the
        // answer back.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WheelRadioSelector.class.getName(), pick.intent.getComponent().getClassName());

        WheelRadioSelector selector = Robolectric.buildActivity(WheelRadioSelector.class, pick.intent).setup().get();
        // The radio group is found by position: second child of the content root's first child, so
        // a change in the selector's layout breaks this lookup.
        RadioGroup sizes = (RadioGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(3, sizes.getChildCount());
        ((RadioButton) sizes.getChildAt(2)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // The selector's result intent is fed back to the web activity, which then applies the
        // size to its WebView settings.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(WebSettings.TextSize.LARGEST, page.getSettings().getTextSize());
    }
}
