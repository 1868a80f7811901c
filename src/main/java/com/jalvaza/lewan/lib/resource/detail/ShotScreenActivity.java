/*
 * Shows the screenshots whose URLs arrive in the launching intent's "pic_urls" list as swipeable,
 * zoomable pages, with a row of dot indicators under them. onCreate reads the intent extras,
 * attaches the adapter and the page listener, then builds the dots. The adapter and the dot row
 * are both sized from the same imageUrls list, so dot i matches page i. currentPage is the state
 * shared by initDots and selectDot, and the "isTransverse" flag tells the adapter to turn each
 * already-loaded bitmap a quarter turn.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看截图的界面
 */
public class ShotScreenActivity extends Activity {

    private ViewPager viewPager;
    private ArrayList<String> imageUrls;

    private ImageView backButton;
    private ImageView[] dots;
    /**
     * Index of the dot now drawn as pressed; selectDot needs it to reset the old dot before it
     * moves on.
     */
    private int currentPage;
    /**
     * Comes from the "isTransverse" extra and is false when the extra is absent.
     */
    private boolean transverse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_pager);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        backButton = (ImageView) findViewById(R.id.btn_shot_back);
        // This list must be present, since the adapter count and the dot array both call size() on
        // it.
        imageUrls = getIntent().getStringArrayListExtra("pic_urls");
        transverse = getIntent().getBooleanExtra("isTransverse", false);
        viewPager.setAdapter(new PhotoPagerAdapter());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShotScreenActivity.this.finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only swipes reach this listener, so the starting page's dot is set by initDots
                // instead.
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Runs after imageUrls is read, because the number of dots comes from that list.
        initDots();
    }

    /**
     * Adds one normal dot per URL to ll_dots, with 5 pixel margins on each side, then presses the
     * first one; three URLs give dots 0 to 2, with dot 0 pressed.
     */
    private void initDots() {
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        dots = new ImageView[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.circle_normal);
            dots[i] = imageView;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(lp);
            dotsLayout.addView(imageView);
        }
        currentPage = 0;
        dots[currentPage].setImageResource(R.drawable.circle_press);
    }

    /**
     * Does nothing for a position outside 0..size-1 or for the page already marked. Otherwise it
     * presses the new dot, releases the old one and stores the new index. Moving from page 0 to
     * page 2 with three images presses dot 2, resets dot 0 and sets currentPage to 2.
     */
    private void selectDot(int positon) {
        if (positon < 0 || positon > imageUrls.size() - 1
                || currentPage == positon) {
            return;
        }
        dots[positon].setImageResource(R.drawable.circle_press);
        dots[currentPage].setImageResource(R.drawable.circle_normal);
        currentPage = positon;
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * Builds a PhotoView for the URL at this position, starts loading it through ImageLoader,
         * rotates it when transverse is set, then puts it in the container.
         */
        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            ImageLoader.loadWithOptions(photoView, ImageOptions.forType(3), imageUrls.get(position));
            // Reads the drawable now on the view and turns it only when it is already a BitmapDrawable. A
            // 90 degree turn swaps the sides, so 1280x720 becomes 720x1280.
            if (transverse && photoView.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photoView.getDrawable()).getBitmap() != null) {
                Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                Matrix m = new Matrix();
                m.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                photoView.setImageBitmap(rotated);
            }
            // The page is added here and returned as its own key, which is what destroyItem
            // removes and what isViewFromObject compares.
            container.addView(photoView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key is the view itself, so a reference comparison finds it.
            return view == o;
        }
    }
}
