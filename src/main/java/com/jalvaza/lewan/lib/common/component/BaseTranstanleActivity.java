/*
 * Transparent activity that reads a File from the extra_object extra. When the file exists, it
 * hands the file and this activity to UnzipManager, which is responsible for finishing the
 * activity.
 */
package com.jalvaza.lewan.lib.common.component;

import android.app.Activity;
import android.os.Bundle;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.unzip.UnzipManager;

import java.io.File;

public class BaseTranstanleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        File file = (File) getIntent().getSerializableExtra("extra_object");
        long id = getIntent().getLongExtra("extra_id", -1);
        if (file != null && file.exists()) {
        	UnzipManager.getInstance().unzip(this, file);
        }
    }
}
