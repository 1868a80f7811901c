/*
 * Shows a ListFragment beneath a notice banner. newInstance packs the list settings into the
 * fragment's arguments Bundle. initView2 reads them back, builds a ListFragment from them, places
 * it in fl_content through the child fragment manager, and then fills the banner.
 */
package com.jalvaza.lewan.lib.resource;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;

public class ListTipsFragment extends BaseFragment {


    /**
     * Keys shared by newInstance, which writes them, and initView2, which reads them; both sides
     * must use the same key for each value.
     */
    static final String KEY_FROM = "extra_from";
    static final String KEY_IS_SHOWTIME = "extra_is_showtime";
    static final String KEY_TAB = "extra_tab";
    static final String KEY_CLASSIFY_ID = "extra_classify_id";
    static final String KEY_TYPE = "extra_type";

    @Override
    public void doAfterReConnectNewWork() {

    }

    /**
     * The from value becomes the inner ListFragment's category, and type becomes its listType.
     */
    public static ListTipsFragment newInstance(int from, boolean isShowtime, int tab,
                                               String classifyId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        bundle.putInt(KEY_TAB, tab);
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_IS_SHOWTIME, isShowtime);
        bundle.putString(KEY_CLASSIFY_ID, classifyId);
        ListTipsFragment fragment = new ListTipsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tips;
    }

    @Override
    protected void initView2() {
        Bundle arguments = getArguments();
        int from = arguments.getInt(KEY_FROM);
        int tab = arguments.getInt(KEY_TAB);
        int type = arguments.getInt(KEY_TYPE);
        boolean isShowtime = arguments.getBoolean(KEY_IS_SHOWTIME);
        String classifyId = arguments.getString(KEY_CLASSIFY_ID);
        ListFragment listFragment = new ListFragment(from, isShowtime, tab, classifyId, type);
        // The child fragment manager ties the inner list's lifetime to this fragment;
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, listFragment)
                .commitAllowingStateLoss();

        TextView tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        // Html.fromHtml renders the leading label in bold red before the plain notice text.
        tipsView.setText(Html.fromHtml("<b><font color=\"red\">特别提醒：</font></b>只有在青橙下载的游戏里重新注册的新帐号才能申请返利，使用游戏中默认帐号登陆无法申请返利！\n"));
        // The banner is hidden whenever HepaiHelper.isFirstLaunchPromo returns true for this
        // context.
        if (HepaiHelper.isFirstLaunchPromo(getContext())) {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View view, int viewId) {

    }

    @Override
    protected void initData2() {

    }
}
