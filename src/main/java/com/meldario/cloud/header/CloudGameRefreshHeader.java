package com.meldario.cloud.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldario.cloud.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CloudGameRefreshHeader extends InternalAbstract implements RefreshHeader {
    private ImageView refreshIcon;
    private ImageView bigRefreshImage;
    private TextView refreshText;
    private Animation rotateAnimation;

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_FINISH = "刷新成功";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    public CloudGameRefreshHeader(Context context) {
        this(context, null);
    }

    public CloudGameRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudGameRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View headerView = LayoutInflater.from(context).inflate(R.layout.cloud_game_refresh_head, this);

        refreshIcon = headerView.findViewById(R.id.cloudRefreshHeadIcon);
        bigRefreshImage = headerView.findViewById(R.id.cloudRefreshHeadBigImg);
        refreshText = headerView.findViewById(R.id.cloudRefreshText);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotater);
    }
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        refreshText.setVisibility(View.VISIBLE);
        if (success){
            refreshText.setText(REFRESH_HEADER_FINISH);
        }else {
            refreshText.setText(REFRESH_HEADER_FAILED);
        }
        super.onFinish(refreshLayout, success);
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                rotateAnimation.reset();
                refreshText.setVisibility(View.VISIBLE);
                bigRefreshImage.setVisibility(View.GONE);
                refreshText.setText(REFRESH_HEADER_PULLING);
                break;
            case ReleaseToRefresh:
                refreshText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                refreshText.setVisibility(View.GONE);
                bigRefreshImage.setVisibility(View.VISIBLE);
                refreshIcon.startAnimation(rotateAnimation);
                break;
        }
    }
}
