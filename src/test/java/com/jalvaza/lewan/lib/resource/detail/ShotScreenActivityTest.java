/*
 * Checks that ShotScreenActivity, given picture URLs under the "pic_urls" extra, builds one
 * ViewPager page per URL and lets the pager move between them. The second activity is built from a
 * copy of the first intent, so only the "isTransverse" flag differs between the two runs.
 */
package com.jalvaza.lewan.lib.resource.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShotScreenActivityTest {

    @Test
    public void showsTheScreenshotsFullScreenAndSwipesBetweenThem() {
        ArrayList<String> urls = new ArrayList<>(List.of("http://img.gamehub.example/shot/101_1.jpg",
                "http://img.gamehub.example/shot/101_2.jpg", "http://img.gamehub.example/shot/101_3.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShotScreenActivity.class)
                .putStringArrayListExtra("pic_urls", urls).putExtra("isTransverse", false);
        ShotScreenActivity a = Robolectric.buildActivity(ShotScreenActivity.class, intent).setup().get();
        TestEnv.idle();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Three URLs were passed, so the adapter must report exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Page indexes start at zero, so 1 is the second of the three shots; the idle before
        // reading it back lets any posted page change run first.
        pager.setCurrentItem(1);
        TestEnv.idle();
        assertEquals(1, pager.getCurrentItem());

        // landscape shots, as the game detail opens them, show while their pictures are still loading
        ShotScreenActivity turned = Robolectric.buildActivity(ShotScreenActivity.class,
                new Intent(intent).putExtra("isTransverse", true)).setup().get();
        TestEnv.idle();
        assertEquals(3, ((ViewPager) turned.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
