/*
 * Shows a fixed-size notice after login, built from a NoticeBean passed in the arguments.
 * createView inflates the layout, and bindViews fills the title and the HTML-rendered content.
 * bindViews also saves the notice id to SharedPreferences as soon as the view is built. The close
 * button saves the current uid when the checkbox is ticked. It then either closes this dialog and
 * all others or opens UserAuthenticationDialog, depending on the notice's authentication flag.
 * initWindowParam sizes the window from dimension resources, swapping width and height between
 * portrait and landscape.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvaza.sdk.bean.strategy.NoticeBean;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class NoticeAfterLoginDialog extends BaseDialogNewView {

    /**
     * The bean travels as a Parcelable under "noticeBean" and is read back in bindViews.
     */
    public static NoticeAfterLoginDialog newInstance(NoticeBean bean) {
        NoticeAfterLoginDialog dialog = new NoticeAfterLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("noticeBean", bean);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Returning null means this dialog gets no title bar from the base class.
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void bindViews(View rootView) {
        TextView title = (TextView) rootView.findViewById(ResourceUtil.getId(mActivity, "notice_title"));
        TextView content = (TextView) rootView.findViewById(ResourceUtil.getId(mActivity, "notice_content"));
        final CheckBox checkbox = (CheckBox) rootView.findViewById(ResourceUtil.getId(mActivity, "notice_checkbox"));
        View imgclose = rootView.findViewById(ResourceUtil.getId(mActivity, "notice_bntClose"));

        Bundle data = getArguments();
        // Without arguments or a bean, the views stay empty and no click listener is attached to
        // the close button.
        if (data == null)
            return;
        final NoticeBean bean = data.getParcelable("noticeBean");
        if (bean == null)
            return;
        String noshow_id = bean.getId();

        // The id is saved every time the view is built, before and regardless of any click on
        // close.
        SpUtil.putString(mActivity.getApplicationContext(), "key_notice_noshow_id", noshow_id);
        title.setText(bean.getTitle());
        // The content is treated as HTML, so markup in the notice body is rendered as styled text.
        content.setText(Html.fromHtml(bean.getContent()));
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checkbox is read at click time, so only its final state when close is
                // pressed matters.
                if (checkbox.isChecked()) {
                    //记录不在弹出用户的uid到本地sp里面
                    recordNoShowUser();
                }
                /**
                 * 根据公告里的控制信息
                 * 判断 处理不同的实名认证的逻辑
                 */
                if (!bean.isNeedShowAuthentication()) {
                    //关闭当前弹框
                    NoticeAfterLoginDialog.this.dismissAllowingStateLoss();
                    // This dialog is dismissed first, then the click thread sleeps 100 ms before
                    // every remaining dialog is dismissed.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DialogManager.getInstance().dismissAll();
                } else {
                    // In the authentication branch this dialog stays open, and the next dialog is
                    // opened by class through DialogManager.
                    DialogManager.getInstance().showDialog(UserAuthenticationDialog.class);
                }
            }
        });
    }

    /**
     * Stores the uid followed by a comma, e.g. uid "123" is written as "123,", under
     * "key_check_notice_no_show", replacing any earlier value.
     */
    private void recordNoShowUser() {

        String uid = SpUtil.getString(mActivity, "key_user_uid");
        String noShowUsers = new StringBuffer().append(uid).append(",").toString();
        SpUtil.putString(mActivity, "key_check_notice_no_show", noShowUsers);

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_notice_layout"), null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        int width;
        int height;
        // Portrait gives width lewan_dp_310 and height lewan_dp_300 plus lewan_dp_202; landscape
        // uses the same two values with width and height swapped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getDimenResWithId("lewan_dp_310");
            height = getDimenResWithId("lewan_dp_300") + getDimenResWithId("lewan_dp_202");
        } else {
            height = getDimenResWithId("lewan_dp_310");
            width = getDimenResWithId("lewan_dp_300") + getDimenResWithId("lewan_dp_202");
        }
        // The window cannot be closed by back or by an outside touch, so the close button is the
        // only exit; the dim is 0.2 and the window has no animation style.
        return new BaseDialogParams(mActivity).setmExactWidth(width).setmExactHeight(height).setmCanceledOnTouchOutside(false).setmCancelable(false).setmDimAmount(0.2f)
                .setmAnimStyle(0);

    }


}
