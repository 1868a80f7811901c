/*
 * Checks that the 3D pager draws the selected page on top even though only a few of its ten pages
 * are attached as children. A ten-page adapter is set on the pager, page 5 is selected without
 * animation, and the pager is laid out at 480 × 320 and drawn once. The child that
 * getChildDrawingOrder puts in the last drawing slot must then be page 5's view.
 */
package com.renvoro.viewpager3d;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BambooFlowViewPagerTest {

    @Test
    public void pageFiveOfTenIsDrawnOnTopOfItsNeighbours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BambooFlowViewPager pager = new BambooFlowViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Jumping without a smooth scroll leaves ViewPager's default one page on each side
        // attached, so the pager has three children.
        pager.setCurrentItem(5, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 320);
        // three pages are attached (4, 5, 6); drawing them must not index the three children by page number
        pager.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        int count = pager.getChildCount();
        // ViewGroup draws the child getChildDrawingOrder gives for slots 0 to count − 1 in turn,
        // so slot count − 1 is drawn last and lies on top.
        assertEquals("page 5", ((TextView) pager.getChildAt(pager.getChildDrawingOrder(count, count - 1))).getText().toString());
    }
}
