/*
 * Builds a full-screen support dialog around one ListView. Its header holds the service-type cards
 * and its rows hold question-and-answer entries. Cards are drawn first from JSON cached under
 * "key_service_content" and then redrawn from a network response, which is cached again.
 * showServiceTypes clears and rebuilds them, so the second pass replaces the first instead of
 * adding to it. Q&A entries come from ServerQAManager into qaList, which is the same list the
 * adapter reads. Links tapped inside entries come back through onLinkClick. A card's button asks
 * for confirmation before it fires a chat-scheme intent, and onLinkClick handles the same chat
 * scheme.
 */
package com.jalvaza.sdk.mvp.view.service;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.ServerQAAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.bean.service.ServiceTypeBean;
import com.jalvaza.sdk.bean.service.ServiceTypeMainBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.manager.callback.QaListCallback;
import com.jalvaza.sdk.manager.callback.LinkClickListener;
import com.jalvaza.sdk.manager.ServerQAManager;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import okhttp3.Response;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceDialog extends BaseDialogNewView implements LinkClickListener {
    private LinearLayout typeContainer, extraContainer;
    private TextView qaTipsView;
    private TextView onlineTipView;
    private ServerQAAdapter qaAdapter;

    /**
     * Holds the current cards. showServiceTypes replaces its contents wholesale, and
     * ServiceTypeAdapter reads it by position.
     */
    private List<ServiceTypeBean> serviceTypes = new ArrayList<>();
    /**
     * The adapter is given this same instance, so adding to it and calling notifyDataSetChanged is
     * how the rows update.
     */
    private List<ServerQABean> qaList;

    private View headerView, footerView, emptyView;
    private ListView listView;

    public static ServiceDialog newInstance() {
        return new ServiceDialog();
    }

    private void initViews(View contentView) {
        // Part of the content layout, not the list. It is shown only when the Q&A fetch returns no
        // entries.
        emptyView = findView(contentView, "ll_foot");
        // Inflated with no parent. It is attached to the list later, and only when entries arrive.
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "lewan_sdk_service_foot_view"), null);
        headerView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "lewan_sdk_service_head_view"), null);
        qaList = new ArrayList<>();
        qaAdapter = new ServerQAAdapter(qaList, getActivity(), this);
        qaTipsView = (TextView) headerView.findViewById(ResourceUtil.getViewId(mActivity, "tv_game_qa_tips"));
        listView = (ListView) contentView.findViewById(ResourceUtil.getViewId(mActivity, "lv_list"));
        // The header is added before setAdapter, because older Android versions reject a header
        // that is added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(qaAdapter);

        typeContainer = (LinearLayout) headerView.findViewById(ResourceUtil.getViewId(mActivity, "sdk_service_gridview"));
        onlineTipView = (TextView) headerView.findViewById(ResourceUtil.getViewId(mActivity, "sdk_service_online"));
        // The cached copy is parsed first so that cards can appear before the network replies. If
        // the parse yields null, the cards wait for the request below.
        ServiceTypeMainBean contentBean = JSON.parseObject(SpUtil.getString(mActivity, "key_service_content"), ServiceTypeMainBean.class);
        if (contentBean != null) {
            showServiceTypes(contentBean);
        }
        // 服务类型
        HttpClient.getInstance().get(getTag(), SdkConfig.getRebateConfigUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(String data, okhttp3.Call call, Response response) {
                // An empty body shows an error toast. Otherwise the body is read as a code
                // wrapper, where code 0 means success and any other code shows the server's
                // message.
                if (!TextUtils.isEmpty(data)) {
                    CodeBean code = JSON.parseObject(data, CodeBean.class);
                    if (code.getCode() == 0) {
                        // The wrapper's data field is itself a JSON string, so it is parsed a
                        // second time into the card content.
                        ServiceTypeMainBean contentBean = JSON.parseObject(code.getData(), ServiceTypeMainBean.class);
                        if (contentBean != null) {
                            showServiceTypes(contentBean);
                        }
                        // Written after drawing, so the next time the dialog opens it can show
                        // these cards straight from the cache.
                        SpUtil.putString(mActivity, "key_service_content", JSON.toJSONString(contentBean));
                    } else {
                        ToastUtil.showToast(mActivity, code.getMessage());
                    }
                } else {
                    ToastUtil.showToast(mActivity, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The toast shows the exception's own message.
                ToastUtil.showToast(mActivity, e.getMessage());
            }
        });
        // 问题列表
        ServerQAManager.getInstance()
                .fetchServerQA(new QaListCallback<ServerQABean>() {
                    @Override
                    public void onSuccess(List<ServerQABean> infos) {
                        // New entries are appended to the shared list rather than replacing it.
                        qaList.addAll(infos);
                        qaAdapter.notifyDataSetChanged();

                        // With entries, the tips line shows, the empty view hides and the footer
                        // goes after the rows. For example, 3 entries show the tips and then 3
                        // rows plus the footer. With 0 entries, the tips hide and the empty view
                        // shows.
                        if (qaList.size() > 0) {
                            qaTipsView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            listView.addFooterView(footerView);
                        } else {
                            qaTipsView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

    private void showServiceTypes(ServiceTypeMainBean beanContent) {
        // A null list keeps whatever cards are already drawn.
        if (beanContent.getList() == null) return;
        // Clearing both the list and the container makes the method safe to call twice, once from
        // the cache and once from the network, without duplicating cards.
        serviceTypes.clear();
        serviceTypes.addAll(beanContent.getList());
        typeContainer.removeAllViews();
        // Each card is half the screen width in portrait and half the screen height in landscape.
        // For example, a portrait screen 1080 pixels wide gives cards 540 pixels wide, so two
        // cards fill one screen width.
        int itemWidth = 0;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemWidth = DeviceInfo.getScreenWidth(mActivity) / 2;

        } else {
            itemWidth = DeviceInfo.getScreenHeight(mActivity) / 2;
        }
        for (ServiceTypeBean type : serviceTypes) {
            // The card takes the container's full height and the width computed above.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

            typeContainer.addView(createTypeItem(type), llp);
        }

        onlineTipView.setText(beanContent.getOnline_tip());
        typeContainer.setBackgroundColor(getColorResWithId("lewan_white"));
    }

    /**
     * Inflates one card. Its root height comes from a dimension resource chosen by orientation:
     * lewan_dp_160 in portrait and lewan_dp_190 in landscape. The icon loads from the card's URL
     * over a gray background. Its button opens a confirm dialog before any intent is sent.
     */
    private View createTypeItem(final ServiceTypeBean item) {

        View itemView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "lewan_sdk_service_item_type"), null);
        ImageView icon = (ImageView) findView(itemView, "sdk_service_item_img");
        TextView titleView = (TextView) findView(itemView, "sdk_service_item_title");
        TextView jumpQqView = (TextView) findView(itemView, "sdk_service_item_jumpQQ");
        View jumpButton = findView(itemView, "sdk_service_item_bnt");
        View rootView = findView(itemView, "sdk_service_itemRoot");

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_160"));
            rootView.setLayoutParams(params);

        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_190"));
            rootView.setLayoutParams(params);
        }


        HttpImageLoader.load(mActivity, icon, item.getIcon(), ImageOptionFactory.TYPE_GRAY_BG);
        titleView.setText(item.getTitle());
        jumpQqView.setText(item.getJump_qq());

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 二次弹框确定
                BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
                dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm() {
                        try{
                            // The card's jump_qq value becomes the uin parameter of the
                            // chat-scheme URI. If no installed app handles that scheme,
                            // startActivity throws, and the catch shows a short install prompt
                            // instead.
                            String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + item.getJump_qq();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)));//打开手机QQ
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtil.show_short(mActivity,"请安装手机QQ");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Shown through the activity's fragment manager under the tag "BaseWarnDialog".
                dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");

            }
        });
        return itemView;
    }

    /**
     * Caches a row's child views so that a recycled row does not look them up again.
     */
    class ServiceItemHolder {
        ImageView icon;
        TextView titleView;
        TextView jumpQqView;
        View jumpButton;
        View rootView;
    }

    /**
     * A list adapter over serviceTypes that binds the same card as createTypeItem, but reuses
     * views through ServiceItemHolder.
     */
    private class ServiceTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceTypes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ServiceTypeBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ServiceItemHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ServiceItemHolder();
                // Inflated against the parent without attaching, so the parent's layout params
                // apply. The holder is stored in the view's tag for reuse.
                itemView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_service_item_type"), parent, false);
                holder.icon = (ImageView) findView(itemView, "sdk_service_item_img");
                holder.titleView = (TextView) findView(itemView, "sdk_service_item_title");
                holder.jumpQqView = (TextView) findView(itemView, "sdk_service_item_jumpQQ");
                holder.jumpButton = findView(itemView, "sdk_service_item_bnt");
                holder.rootView = findView(itemView, "sdk_service_itemRoot");
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ServiceItemHolder) convertView.getTag();
            }

            // Height is set on every bind, because a recycled row may come from before an
            // orientation change.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_160"));
                holder.rootView.setLayoutParams(params);

            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_190"));
                holder.rootView.setLayoutParams(params);
            }
            final ServiceTypeBean item = serviceTypes.get(position);
            HttpImageLoader.load(mActivity, holder.icon, item.getIcon(), ImageOptionFactory.TYPE_GRAY_BG);
            holder.titleView.setText(item.getTitle());
            holder.jumpQqView.setText(item.getJump_qq());
            // The listener is replaced on each bind so that it captures the item now at this
            // position, not the item the recycled view last showed.
            holder.jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 二次弹框确定
                    BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
                    dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                        @Override
                        public void onConfirm() {
                            try{
                                String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + item.getJump_qq();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)));//打开手机QQ
                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtil.show_short(mActivity,"请安装手机QQ");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");

                }
            });
            return itemView;
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. initViews then needs this view to find the list and the empty
        // view.
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_service_layout"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        final BaseDialogParams mDialogParams = new BaseDialogParams(mActivity);
        // Full screen, unlike the fixed-size dialogs that use getExactSizeDialog.
        mDialogParams.setFullScreen(true);
        return mDialogParams;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Styles the bar found in the content view: transparent background, white title, no back
        // arrow or icons, and a white close text on the right. It then returns null to the base
        // class.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(contentView, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_service"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        // 右边文字
        titleBarLayout.setRightImage(0);
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through DialogManager's dismissAll instead of dismissing only this
                // dialog.
                DialogManager.getInstance().dismissAll();
            }
        });


        return null;
    }

    @Override
    public void onLinkClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("mqqwpa://im/chat?chat_type=wpa&uin=")) {
                // 去掉链接前7个字符后交给手机QQ打开
                String qq = url.substring(7,
                        url.length());
                // The marker alone is 35 characters, so a matching URL is always long enough for
                // substring(7). Everything from index 7 to the end is kept.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
            } else {
                WebDialog webDialog = WebDialog.newInstance(getStringResWithId("lewan_main_activity_sdk_gong_detail"), url, WebDialogLayoutEnums.LAYOUT_NAME_STRATEGY.getLayoutName());
                clickOpen(webDialog);
            }
        }
    }

    @Override
    public void fetchData() {

    }
}
