/*
 * Full-screen, zoomable view of one image. The address from the intent extra is loaded into a
 * PhotoView with load type 2, the same type the hall uses for the avatar. A single tap on the
 * image closes the screen, and there is no other way out besides back.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 头像大图：extra PersonalSettingActivity.IMAGE_URL 为图片地址，可缩放，点击关闭。
 */
public class ImageShowerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_shower);
        PhotoView photoView = (PhotoView) findViewById(R.id.pv_image_shower);
        ImageLoader.loadWithType(photoView, getIntent().getStringExtra(PersonalSettingActivity.IMAGE_URL), 2);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
