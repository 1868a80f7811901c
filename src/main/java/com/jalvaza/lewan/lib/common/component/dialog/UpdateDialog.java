/*
 * Shows a full-screen dialog that can't be cancelled, with a progress bar that a Handler advances
 * once a second by a step from Random, not by any measured transfer. At 100 the bar hides, a tip
 * appears, and the button is enabled with the text 确定. Pressing it stores a launch flag in shared
 * preferences, starts the app's launch activity again and kills the current process.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;

import java.util.Random;

public class UpdateDialog extends CustomViewDialogFragment {
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView downloadView;
    private TextView tipsView;
    /**
     * Each message with what 1 adds a random 0 to 19. Five steps give at most 95, so at least six
     * ticks are needed, about five seconds after the first, immediate one. The value is capped at
     * 100, and then the UI switches to its finished state.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1) {
                Random r = new Random();
                int addPro = r.nextInt(20);
                progress += addPro;
                if(progress>=100) {
                    progress = 100;
                    downloadView.setEnabled(true);
                    downloadView.setText("确定");
                    progressBar.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                // Rescheduled only until progress reaches 100.
                if(progress<100) {
                    progressHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
        }
    };

    public static UpdateDialog newInstance() {
        Bundle bundle = new Bundle();
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_dialog, null);
    }

    @Override
    protected void setupView(View contentView) {
        setUseScreenWidth(true);
        setUseScreenHeight(true);
        setCancelOnTouchOutside(false);
        setCancelable(false);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        downloadView = (TextView) contentView.findViewById(R.id.tv_downloading);
        tipsView = (TextView) contentView.findViewById(R.id.tips);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relaunchApp();
            }
        });
        // The button stays disabled until progress reaches 100. The first message is sent here
        // without delay, so the ticking starts as soon as the view is set up.
        downloadView.setEnabled(false);
        progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroyView() {
        // Removing pending messages stops the handler from touching the views after they are
        // destroyed.
        progressHandler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * 重启app
     */
    private void relaunchApp(){
        // The flag is stored and the launch activity started before the process is killed, because
        // nothing after killProcess runs.
        this.dismiss();
        SharedPrefsUtil.putValue(getContext(), "hepai_live", "hepai_ui_next_launch", Integer.valueOf(1));
        PackageManager packageManager = this.getActivity().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(this.getActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.getActivity().startActivity(intent);
        //杀掉进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
