package com.jalvaza.lewan.msg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.setting.LinkClickMovementMethod;
import com.jalvaza.lewan.lib.setting.UrlClickHandler;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;

public class MsgDeatilActivity extends BaseActivity {
    public static final String MSG_DETAIL_EXTRA="msg_detail_extra";
    @Override
    public BasePresenter2 createPresenter() {
        return new BasePresenter2<>(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_msg_deatil;
    }

    @Override
    public void initViews() {

        setupTitleBar();

        final CommonNews commonNews = getIntent().getParcelableExtra(MSG_DETAIL_EXTRA);
        if(commonNews==null){
            return;
        }

        ImageView ivIcon= (ImageView) findViewById(R.id.messageDetailIcon);
        switch (commonNews.getType()){
            case 1:
                ivIcon.setImageResource(R.drawable.pic_lw_xx_xitong);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.pic_lw_xx_libao);
                break;
            case 3:
                ivIcon.setImageResource(R.drawable.pic_lw_xx_huodong);
                break;
        }
        if(!TextUtils.isEmpty(commonNews.getIcon_url())){
            ImageLoader.loadWithType(ivIcon, commonNews.getIcon_url(), 11);
        }

        TextView tvTime= (TextView) findViewById(R.id.messageDetailTime);
        tvTime.setText(commonNews.getTime());

        TextView tvTitle= (TextView) findViewById(R.id.messageDetailTitleName);
        tvTitle.setText(commonNews.getTitle());
        TextView tvCotnent= (TextView) findViewById(R.id.messageDetailContent);
        tvCotnent.setText(commonNews.getDescription());

        tvCotnent.setMovementMethod(new LinkClickMovementMethod(new UrlClickHandler() {
            @Override
            public boolean handleUrl(String url) {
                Intent intent = new Intent(MsgDeatilActivity.this, RegistAgreementActivity.class);
                intent.putExtra("bannre_type_show_link", url);
                intent.putExtra("bannre_type_show_title", "消息详细信息");
                intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                startActivity(intent);
                return true;
            }
        }));
    }
    private void setupTitleBar(){


        View msgListTitle = findViewById(R.id.messageDetailTitleRoot);
        mImmersionBar.titleBar(msgListTitle).init();

        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.messageDetailTitleBar);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.color_249dec));
        titleBar.setTitleStyle(getString(R.string.news_detail), 18, getResources().getColor(R.color.white));

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void initData() {

    }
    @Override
    public void loginSuccess(UserInfo user) {

    }
}
