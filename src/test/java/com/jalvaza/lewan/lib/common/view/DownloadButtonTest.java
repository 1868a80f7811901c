/*
 * Checks which label DownloadButton draws in each state, by drawing it onto a bitmap canvas and
 * reading the text that Robolectric recorded. Progress changes the label only while downloading; a
 * pause keeps the earlier percentage, and reset clears progress to 0.
 */
package com.jalvaza.lewan.lib.common.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    /** The label the button draws. */
    private static String label(DownloadButton button) {
        // A 200x100 canvas backed by a bitmap is enough for the button to draw. The first recorded
        // text event is the label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).text.toString();
    }

    @Test
    public void theLabelFollowsTheDownloadAndProgressCountsOnlyWhileDownloading() {
        DownloadButton button = new DownloadButton(RuntimeEnvironment.getApplication());
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals("下载", label(button));

        button.start();
        button.setProgress(40);
        assertEquals("40%", label(button));
        button.pause();
        // Progress set while paused does not count, so after resume the label is still 40%, not
        // 80%.
        button.setProgress(80);
        assertEquals("继续", label(button));
        button.resume();
        assertEquals("40%", label(button));
        // Values above 100 are clamped, so 150 shows as 100%.
        button.setProgress(150);
        assertEquals("100%", label(button));

        button.pending();
        assertEquals("等待", label(button));
        // Reset returns the label to "下载" and clears progress to 0.
        button.reset();
        assertEquals("下载", label(button));
        assertEquals(0, button.getProgress());
    }
}
