/*
 * Builds a game's detail summary screen: an expandable HTML description and install tips, activity
 * and open-info rows, official contact info with a feedback dialog, a VIP price table in a web
 * view, a grid of recommended games and a child comment fragment. The host sets its data through
 * the setters before the view is created. On a restore, onCreateView rebuilds that data from the
 * saved detail object, then initViews builds the views and initData fills them and starts the
 * requests. Gift, feedback and VIP price requests all report back through the LoadCallback
 * methods, which tell them apart by comparing requestId with each loader's task id.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BindAccountTask;
import com.jalvaza.lewan.lib.common.http.request.GetGiftDetailTask;
import com.jalvaza.lewan.lib.common.http.request.VipRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.SmartWebView;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.dao.BrowseBlock;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.jalvaza.lewan.lib.resource.dao.OfficialInfo;
import com.jalvaza.lewan.lib.resource.dao.ScreenShot;
import com.jalvaza.lewan.lib.setting.OnUrlClickListener;
import com.jalvaza.lewan.lib.setting.UrlLinkMovementMethod;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *         游戏详情概要 以及查看游戏详情图片
 * </pre>
 */
public class GameSummaryFragment extends Fragment implements LoadCallback,
        SmartWebView.IHtmlContentSize {

	public static final String ARTICLE_DETAIL_URL = "https://api.gamecenter.example/v1/page/article-detail";
    private View rootView;
    private WebView vipPriceWebView;
    private VipRequest vipPriceLoader;
    private LinearLayout vipPriceLayout;
    /**
     * When true, initData starts the VIP price request, so it must be set before the view is
     * created.
     */
    private boolean loadVipPrice = false;
    public void setLoadVipPrice(boolean loadVipPrice) {
        this.loadVipPrice = loadVipPrice;
    }

    private GridView recommendGrid;
    private TextView titleView;
    private TextView summaryView;
    private TextView summaryToggle;
    private TextView installTipsView;
    private TextView installTipsToggle;
    private RelativeLayout installTipsLayout;
    /**
     * Child fragment placed in R.id.flyt_comment; after a recreation the existing instance is
     * found and reused instead of adding a second one.
     */
    private GameSummaryCommenFragment commentFragment;
    private LinearLayout recommendContent;

    /**
     * Raw HTML of the description; setupSummary swaps some full-width punctuation before rendering
     * it, and an empty value hides the whole summary section.
     */
    private String summaryHtml;
    private String installTipsHtml;
    private String gameId;
    /**
     * Sent with gameId to the recommend API; on a restore it is taken from the detail's class_id.
     */
    private String recommendParam;

    /**
     * False means collapsed: the summary is held to 4 lines and the install tips to 2;
     * ToggleClickListener flips these after updating the views.
     */
    private boolean summaryExpanded;
    private boolean installTipsExpanded;

    private ToggleClickListener clickListener;
    private Context context;

    private Dialog loadingDialog;
    /**
     * Screenshot URLs in the order of the detail's screenshot list, passed to ShotScreenActivity
     * together with isTransverse.
     */
    private ArrayList<String> picUrls;
    /**
     * Starts empty and is replaced by the response list when recommendations load; the grid click
     * handler indexes this list by adapter position.
     */
    private List<GameListItemInfo> recommendList;
    private GameRecommendAdapter recommendAdapter;
    /**
     * The three loaders are created once in initData, and their task ids are what the LoadCallback
     * methods compare against to route each result.
     */
    private GetGiftDetailTask giftLoader;
    private BindAccountTask feedbackLoader;
    private Dialog feedbackDialog;
    /**
     * True when the first screenshot is wider than it is tall, for example 1280x720; a 720x1280
     * screenshot gives false.
     */
    private boolean isTransverse;
    /**
     * The only state written to the saved bundle; when it is null, the activity, open-info and
     * official blocks are skipped or hidden and the title keeps its layout text.
     */
    private GameDetailMainInfo detailInfo;
    private int requestCode;
    private static final String GAME_INFO_KEY = "game_info";

    public GameSummaryFragment() {

    }

    /**
     * Argument key for the game id; initViews reads it back into gameId.
     */
    static final String EXTRA_ID_KEY = "extra_id";

    /**
     * 创建fragment
     *
     * @param gameId 游戏id
     */
    public static GameSummaryFragment newInstance(String gameId) {
        // Keeping the id in the arguments bundle lets it survive the fragment being recreated by
        // the system, unlike the fields filled by the setters.
        Bundle arg = new Bundle();
        arg.putString(EXTRA_ID_KEY, gameId);
        GameSummaryFragment fragment = new GameSummaryFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.game_summary_fragment, container, false);
        // detailInfo is read here because onViewStateRestored runs only after onCreateView, by
        // which time initViews and initData have already used it.
        if (savedInstanceState != null) {
            detailInfo = (GameDetailMainInfo) savedInstanceState.getSerializable(GAME_INFO_KEY);
            // the setters' values, as GameDetailActivity takes them from the detail
            installTipsHtml = detailInfo.getCaption();
            loadVipPrice = !TextUtils.isEmpty(detailInfo.getVip_detail());
            summaryHtml = detailInfo.getDescription();
            recommendParam = detailInfo.getClass_id();
        }
        // initViews has to run first: it reads gameId and context and finds the views that
        // initData then fills.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onHtmlSizeChanged(int width, int height) {
        // The web view takes the content height reported by SmartWebView, so the whole price table
        // is laid out at full height inside the scroll view; the width is ignored.
        ViewGroup.LayoutParams layoutParams = vipPriceWebView.getLayoutParams();
        layoutParams.height = height;
        vipPriceWebView.setLayoutParams(layoutParams);
    }

    private void initViews() {
        vipPriceWebView = (WebView) rootView.findViewById(R.id.web_vip_price_table);
        vipPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip_price_layout);
        gameId = getArguments().getString(EXTRA_ID_KEY);
        context = getActivity();
        clickListener = new ToggleClickListener();
        titleView = (TextView) rootView
                .findViewById(R.id.tv_title_jianjie);
        summaryView = (TextView) rootView
                .findViewById(R.id.txt_game_detail_summary);
        summaryToggle = (TextView) rootView
                .findViewById(R.id.tv_game_detail_summary_typesetting);
        installTipsToggle = (TextView) rootView
                .findViewById(R.id.tv_game_detail_tips_typesetting);
        installTipsView = (TextView) rootView
                .findViewById(R.id.txt_game_detail_install_tips);
        installTipsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_install_tips);
        recommendContent = (LinearLayout) rootView
                .findViewById(R.id.ll_recommend_content);
        recommendGrid = (GridView) rootView
                .findViewById(R.id.gv_game_recommend);
        // Opens the detail page of the tapped recommendation, passing both its id and the item
        // itself as a Serializable extra.
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击列表进入游戏详情页面
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("id", recommendList.get(position).getId());
                intent.putExtra("game", (Serializable) recommendList.get(position));
                startActivity(intent);
            }
        });

        // The whole tips and summary containers share the same listener as their text and toggle
        // views, so tapping anywhere in a section expands or collapses it.
        rootView.findViewById(R.id.ll_install_tips).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_summary_game_summary_fragment).setOnClickListener(clickListener);

        summaryToggle.setOnClickListener(clickListener);
        summaryView.setOnClickListener(clickListener);
        // For the summary this is replaced by a UrlLinkMovementMethod in setupSummary, which runs
        // later from initData.
        summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        installTipsToggle.setOnClickListener(clickListener);
        installTipsView.setOnClickListener(clickListener);
        installTipsView.setMovementMethod(LinkMovementMethod.getInstance());

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment existing = fragmentManager.findFragmentById(R.id.flyt_comment);
        if (existing instanceof GameSummaryCommenFragment) {
            commentFragment = (GameSummaryCommenFragment) existing;
        } else {
            commentFragment = GameSummaryCommenFragment.newInstance(gameId);
            transaction.add(R.id.flyt_comment, commentFragment);
        }
        // The comment fragment goes into the child fragment manager, and a restored one is reused
        // when the view is created again. commitAllowingStateLoss avoids an exception if the state
        // has already been saved.
        transaction.commitAllowingStateLoss();

        // ObservableScrollView
        Activity parentActivity = getActivity();
        ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);

        // Touches are handed to the activity's R.id.container view group, so the host activity
        // must contain that view; scroll events go to the activity only when it implements the
        // callbacks.
        scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        // The comment fragment gets the same scroll view, so it can react to scrolling of the
        // shared page.
        commentFragment.setScrollView(scrollView);
        loadingDialog = DialogHelper.createLoadingDialog(context);

        // The blocks read detailInfo, so it has to be set beforehand. The support link's click
        // shows feedbackDialog, which setupFeedbackDialog creates right after; this works because
        // the click can only happen later.
        addOpenInfoBlock();
        addActivityBlocks();
        setupOfficial();
        setupFeedbackDialog();

        if (detailInfo != null) {
            // A channel id of 15 switches the heading to the movie summary text; any other channel
            // gets the game summary text.
            if (detailInfo.getChannel_id() == 15) {
                titleView.setText(R.string.movie_summary);
            } else {
                titleView.setText(R.string.game_summary);
            }
        }
    }

    private void initData() {
        // Both sections start collapsed each time the view is built; the expand state is not saved
        // across recreation.
        summaryExpanded = false;
        installTipsExpanded = false;
        recommendList = new ArrayList<GameListItemInfo>();
        picUrls = new ArrayList<String>();
        requestCode = 903;
        isTransverse = false;
        // Screenshots are read only when the list is present and non-empty. The orientation comes
        // from the first entry alone, while every entry adds its URL.
        if (detailInfo != null && detailInfo.getScreenshot() != null && !detailInfo.getScreenshot().isEmpty()) {
            ScreenShot first = detailInfo.getScreenshot().get(0);
            isTransverse = first.getWidth() > first.getHeight();
            for (ScreenShot screenShot : detailInfo.getScreenshot()) {
                picUrls.add(screenShot.getPic_url());
            }
        }
        // The adapter starts with the empty list; loadRecommend later hands it the response list
        // through setDataChange.
        recommendAdapter = new GameRecommendAdapter(context, recommendList);
        recommendGrid.setAdapter(recommendAdapter);

        setupSummary();
        setupInstallTips();
        loadRecommend(gameId, recommendParam);


        // All three loaders must exist before any callback arrives, because onPreLoad and
        // onSuccessLoad read the task ids of all of them.
        giftLoader = new GetGiftDetailTask();
        giftLoader.setListener(this);

        feedbackLoader = new BindAccountTask();
        feedbackLoader.setListener(this);

        vipPriceLoader = new VipRequest();
        vipPriceLoader.setListener(this);

        // The VIP price table loads in the background without the loading dialog (see onPreLoad),
        // and its result sets whether the price block is shown.
        if (loadVipPrice) {
            vipPriceLoader.execute(gameId);
        }
    }

    public void setRecommendParam(String recommendParam) {
        this.recommendParam = recommendParam;
    }

    private void setupSummary() {
        //将返回数据中的中文符号替换掉不然解析中文标点时中间会有一个空格
        String formatHtml = summaryHtml.replaceAll("，", ",");
        formatHtml = formatHtml.replaceAll("。", ".");
        formatHtml = formatHtml.replaceAll("！", "!");
        formatHtml = formatHtml.replaceAll("；", ";");

        summaryView.setText(Html.fromHtml(formatHtml));
        // The line count is only known after layout, so the check is posted. For example, a 7-line
        // description is held to 4 lines and the toggle is shown, while a 3-line one shows in full
        // with no toggle.
        summaryView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(summaryHtml)) {
                    if (summaryView.getLineCount() > 4) {
                        summaryView.setMaxLines(4);
                        summaryToggle.setVisibility(View.VISIBLE);
                    }
                    summaryView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rl_summary_game_summary_fragment).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tv_title_jianjie).setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_summary_game_summary_fragment).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_title_jianjie).setVisibility(View.GONE);
                }
            }
        });
        // Links in the summary open through UrlLinkMovementMethod.openLink with the current
        // activity.
        summaryView.setMovementMethod(new UrlLinkMovementMethod(new OnUrlClickListener() {
            @Override
            public boolean handleUrl(String uri) {
                UrlLinkMovementMethod.openLink(getActivity(), uri);
                return false;
            }
        }));
    }

    private void setupInstallTips() {
        // With no tips, the tips layout is left in its inflated state. Otherwise the text is set
        // and measured in a posted runnable, and more than 2 lines clamps it to 2 and shows the
        // toggle.
        if (!TextUtils.isEmpty(installTipsHtml)) {
            installTipsView.post(new Runnable() {
                @Override
                public void run() {
                    installTipsView.setText(Html.fromHtml(installTipsHtml));
                    if (installTipsView.getLineCount() > 2) {
                        installTipsView.setMaxLines(2);
                        installTipsToggle.setVisibility(View.VISIBLE);
                    }
                }
            });
            installTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes a result Intent, received by the host, on to the comment fragment's reply handling.
     */
    public void forwardIntent(Intent data){
        commentFragment.handleReplyResult(data);
    }

    public void setSummaryHtml(String summaryHtml) {
        this.summaryHtml = summaryHtml;
    }

    public void setInstallTipsHtml(String installTipsHtml) {
        this.installTipsHtml = installTipsHtml;
    }

    /**
     * Can be called again to refresh. On success the grid and its section appear only if the
     * response list is non-null; failures leave the section as it was.
     */
    public void loadRecommend(String gameId, String param){

        ApiEndpoints.GameApi.getGameRecommend(gameId, param, new ResponseCallback<GameRecommendResponse>(){
            @Override
            public void onSuccess(GameRecommendResponse response) {
                recommendList = response.getListInfos();
                if (recommendList != null) {
                    recommendAdapter.setDataChange(recommendList);
                    recommendContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }

        });
    }

    /**
     * Resolves the actionBarSize attribute through the activity. It returns 0 with no activity and
     * -1 when the attribute has no dimension, and the TypedArray is recycled after the read.
     */
    protected int getActionBarSize() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[] { R.attr.actionBarSize };
        int actionBarSizeIndex = 0;
        TypedArray typedArray = activity.obtainStyledAttributes(typedValue.data,
                actionBarSizeAttr);
        int actionBarSize = typedArray.getDimensionPixelSize(actionBarSizeIndex, -1);
        typedArray.recycle();
        return actionBarSize;
    }

    /**
     * Height of the activity's content view. It is 0 with no activity, and also before that view
     * has been laid out.
     */
    protected int getContentHeight() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }
        return activity.findViewById(android.R.id.content).getHeight();
    }

    /**
     * Must be called before the view is created, since onCreateView, initViews and initData read
     * detailInfo; it is also the object saved in onSaveInstanceState.
     */
    public void setDetailInfo(GameDetailMainInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * One instance is shared by the six section views. The container, text and toggle of each
     * section all flip the same flag, and a collapse restores the 4-line or 2-line limit used by
     * setupSummary and setupInstallTips.
     */
    private class ToggleClickListener implements View.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_summary_game_summary_fragment || id == R.id.txt_game_detail_summary
                    || id == R.id.tv_game_detail_summary_typesetting) {
                // 展开或收起游戏简介
                if (summaryExpanded) {
                    // 收起
                    summaryView.setMaxLines(4);
                    summaryToggle.setText(getResources()
                            .getString(R.string.str_game_detail_expand));
                    //添加drawable
                    Drawable toggleIcon = context.getResources().getDrawable(R.drawable.pic_lw_xq_zhankai);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without this the icon would have zero size.
                    toggleIcon.setBounds(0, 0, toggleIcon.getMinimumWidth(), toggleIcon.getMinimumHeight());
                    //设置组合图片的位置
                    summaryToggle.setCompoundDrawables(toggleIcon, null, null, null);
                } else {
                    // 展开
                    summaryView.setMaxLines(100);
                    summaryToggle.setText(getResources()
                            .getString(R.string.str_game_detail_put_away));
                    //添加drawable
                    Drawable toggleIcon = context.getResources().getDrawable(R.drawable.pic_lw_xq_shouqi);
                    toggleIcon.setBounds(0, 0, toggleIcon.getMinimumWidth(), toggleIcon.getMinimumHeight());
                    //设置组合图片的位置
                    summaryToggle.setCompoundDrawables(toggleIcon, null, null, null);
                }
                // The flag is flipped only after the views are updated, so during the branch above
                // it still holds the state being left.
                summaryExpanded = !summaryExpanded;
            } else if (id == R.id.ll_install_tips || id == R.id.tv_game_detail_tips_typesetting
                    || id == R.id.txt_game_detail_install_tips) {
                // 展开或收起安装提示
                if (installTipsExpanded) {
                    // 收起
                    installTipsView.setMaxLines(2);
                    installTipsToggle.setText(getResources()
                            .getString(R.string.str_game_detail_expand));
                    //添加drawable
                    Drawable toggleIcon = context.getResources().getDrawable(R.drawable.pic_lw_xq_zhankai);
                    // Same bounds step as in the summary branch, needed before
                    // setCompoundDrawables.
                    toggleIcon.setBounds(0, 0, toggleIcon.getMinimumWidth(), toggleIcon.getMinimumHeight());
                    //设置组合图片的位置
                    installTipsToggle.setCompoundDrawables(toggleIcon, null, null, null);
                } else {
                    // 展开
                    installTipsView.setMaxLines(100);
                    installTipsToggle.setText(R.string.str_game_detail_put_away);
                    //添加drawable
                    Drawable toggleIcon = context.getResources().getDrawable(R.drawable.pic_lw_xq_shouqi);
                    toggleIcon.setBounds(0, 0, toggleIcon.getMinimumWidth(), toggleIcon.getMinimumHeight());
                    //设置组合图片的位置
                    installTipsToggle.setCompoundDrawables(toggleIcon, null, null, null);
                }
                // Tracks the tips state on its own, so each section expands and collapses
                // independently of the other.
                installTipsExpanded = !installTipsExpanded;
            } else {
                // 查看截图
                Intent intent = new Intent(GameSummaryFragment.this.context,
                        ShotScreenActivity.class);
                // picUrls and isTransverse are filled from the game's screenshots in initData.
                intent.putStringArrayListExtra("pic_urls", picUrls);
                // A screenshot viewer receives the URL list and the orientation taken from the
                // first screenshot in initData.
                intent.putExtra("isTransverse", isTransverse);
                startActivity(intent);
            }
        }

    }

    /**
     * 添加活动的view
     *
     **/
    private void addActivityBlocks() {
        // Every block in the detail list becomes a 50dp full-width row in include_huodong,
        // including type 2 blocks, which addOpenInfoBlock also shows. The list must not be null,
        // and an empty list hides the section.
        if (detailInfo == null) {
            return;
        }
        LinearLayout layoutRoot = (LinearLayout) rootView.findViewById(R.id.include_huodong);
        View bottomView;
        int total = detailInfo.getList().size();
        if (total == 0) {
            // 如果没有数据 隐藏活动部分的布局
            layoutRoot.setVisibility(View.GONE);
            return;
        }
        // Tag backgrounds are picked in createActivityView by type % 4; for example, type 1 and
        // type 5 both use index 1.
        int[] bgColors = new int[4];
        bgColors[0] = R.drawable.bg_game_libao;
        bgColors[1] = R.drawable.bg_game_huodong;
        bgColors[2] = R.drawable.bg_game_gonglue;
        bgColors[3] = R.drawable.bg_game_green;
        for (int i = 0; i < total; i++) {
            bottomView = createActivityView(bgColors, detailInfo.getList().get(i));
            int height = DensityUtil.dpToPx(context, 50.0F);

            // 宽度填满父布局，高度为50dp
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            //为LinearLayout（parent）添加内容view
            layoutRoot.addView(bottomView, layoutParams);
        }
    }

    /**
     * 添加开测信息  只添加一个
     *
     **/
    private void addOpenInfoBlock() {
        // Only the first block of type 2 is added, and the method returns as soon as it is placed.
        // For example, types [1, 2, 2] show only the block at index 1; a list with no type 2 hides
        // the layout.
        if (detailInfo == null) {
            return;
        }
        LinearLayout layoutRoot = (LinearLayout) rootView.findViewById(R.id.rl_open_info_game_summary_fragment);
        View bottomView;
        int total = detailInfo.getList().size();
        if (total == 0) {
            // 如果没有数据 隐藏开测信息的布局
            layoutRoot.setVisibility(View.GONE);
            return;
        }
        int[] bgColors = new int[4];
        bgColors[0] = R.drawable.bg_game_libao;
        bgColors[1] = R.drawable.bg_game_huodong;
        bgColors[2] = R.drawable.bg_game_gonglue;
        bgColors[3] = R.drawable.bg_game_green;
        for (int i = 0; i < total; i++) {
            BrowseBlock block = detailInfo.getList().get(i);
            // 2 is open info
            if (block.getType() == 2) {
                bottomView = createActivityView(bgColors, block);
                int height = DensityUtil.dpToPx(context, 50.0F);
                // 宽度填满父布局，高度为50dp
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                //为LinearLayout（parent）添加内容view
                layoutRoot.addView(bottomView, layoutParams);
                return;
            }
        }
        // 没有开测信息时隐藏布局
        layoutRoot.setVisibility(View.GONE);
    }

    /**
     * inflate一个活动布局文件的view
     *
	 */
    public View createActivityView(int[] bgColors, final BrowseBlock block) {
        // The view is inflated with no parent, so its size comes from the LayoutParams the caller
        // passes to addView.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.game_summary_activities_layout, null);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_label);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(block.getTitle());
        tvTag.setText(block.getClass_name());
        // The tag's background is chosen from the four drawables by type % 4; for example, type 3
        // gets bg_game_green.
        tvTag.setBackgroundResource(bgColors[block.getType() % 4]);
        // Only types 1 and 2 are clickable. Type 1 requests the gift, whose result opens
        // GiftDetailActivity in onSuccessLoad, and type 2 opens the article page with the block's
        // id.
        if (block.getType() == 1) {
            // 领取礼包
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This request shows the loading dialog through onPreLoad and is routed back
                    // by giftLoader's task id.
                    giftLoader.execute(block.getId());
                }
            });
        } else if (block.getType() == 2) {
            // 进入资讯
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", block.getId());
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * 游戏官方信息
     *
     **/
    private void setupOfficial() {
        final LinearLayout OfficialLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_official_game_summary);
        // The section is hidden when there is no detail, no official info or an empty name. It is
        // also hidden when show_official is 0, even though the texts are filled first.
        if (detailInfo == null || detailInfo.getOfficial() == null || TextUtils.isEmpty(detailInfo.getOfficial().getName())) {
            // 没有官方信息
            OfficialLayout.setVisibility(View.GONE);
        } else {
            OfficialInfo official = detailInfo.getOfficial();
            TextView tv_company = (TextView) OfficialLayout
                    .findViewById(R.id.tv_company_game_summary);
            TextView tv_telephone = (TextView) OfficialLayout
                    .findViewById(R.id.tv_telephone_game_summary);
            TextView tv_qq = (TextView) OfficialLayout
                    .findViewById(R.id.tv_qq_game_summary);
            TextView tv_support = (TextView) OfficialLayout
                    .findViewById(R.id.tv_support_game_summary);

            tv_company.setText(context.getString(R.string.company,
                    official.getName()));
            tv_telephone.setText(
                    context.getString(R.string.custom_service_telephone,
                            official.getPhone()));
            tv_qq.setText(context.getString(R.string.player_area,
                    official.getQue()));
            // Opens the feedback dialog that setupFeedbackDialog builds once per view creation.
            tv_support.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedbackDialog.show();
                }
            });
            if (official.getShow_official() == 0) {
                // 0为不显示
                OfficialLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupFeedbackDialog() {
        // The dialog and its two fields are built once and reused. The commit button sends only
        // when the message is non-empty, while the contact field may be empty.
        feedbackDialog = DialogHelper.createDialogWithLayout(context, R.layout.dialog_feedback);
        final EditText msgEdit = (EditText) feedbackDialog.findViewById(R.id.edt_msg_dialog_feedback);
        final EditText contactEdit = (EditText) feedbackDialog.findViewById(R.id.edt_contact_dialog_feedback);
        TextView commitView = (TextView) feedbackDialog.findViewById(R.id.tv_commit_dialog_feedback);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(msgEdit.getText()
                        .toString())) {
                    ToastUtil2.showToast(context,
                            R.string.feedback_edittext_hint);
                } else {
                    String message = msgEdit
                            .getText().toString();
                    String contact = contactEdit
                            .getText().toString();
                    // The dialog stays open while sending; onSuccessLoad closes it and clears the
                    // fields only when the response code is 0.
                    feedbackLoader.execute(message, contact);
                    ToastUtil2
                            .showToast(context,
                                    R.string.sending);
                }
            }
        });
    }

    private void clearFeedbackInputs(){
        // Called after a successful send, so the next time the dialog opens it is empty.
        final EditText msgEdit = (EditText) feedbackDialog.findViewById(R.id.edt_msg_dialog_feedback);
        final EditText contactEdit = (EditText) feedbackDialog.findViewById(R.id.edt_contact_dialog_feedback);
        msgEdit.setText("");
        contactEdit.setText("");
    }

    public void refreshComments(){
        // Delegates to the child comment fragment, which must already have been set up by
        // initViews.
        commentFragment.reloadComments();
    }

    @Override
    public void onPreLoad(int requestId) {
        // The VIP price request runs without the loading dialog, while gift and feedback requests
        // show it until a result arrives.
        if (requestId != vipPriceLoader.getTaskId()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onSuccessLoad(int requestId, Object response) {
        // This mirrors onPreLoad, so the dialog is dismissed only for the requests that showed it;
        // a null response just closes the dialog.
        if (requestId != vipPriceLoader.getTaskId()) {
            loadingDialog.dismiss();
        }
        if (response != null) {
            // Each loader's id is checked separately, so the order of these checks does not
            // matter.
            if (requestId == giftLoader.getTaskId()) {
                // 礼包
                GiftDetailResponse giftResponse = (GiftDetailResponse) response;
                Intent intent = new Intent(context, GiftDetailActivity.class);
                intent.putExtra("extras_gift", giftResponse.getData());
                startActivity(intent);
            }
            if (requestId == feedbackLoader.getTaskId()) {
                BaseResponse feedbackResponse = (BaseResponse) response;
                // A code of 0 counts as success; the server message is shown as a toast in either
                // case.
                if (feedbackResponse.getCode() == 0) {
                    feedbackDialog.dismiss();
                    clearFeedbackInputs();
                }
                ToastUtil2.showToast(context, feedbackResponse.getMessage());
            }
            if (requestId == vipPriceLoader.getTaskId()) {
                final String vipHtml = (String) response;
                // An empty HTML string hides the VIP price block; otherwise the block is shown and
                // the web view is sized later through onHtmlSizeChanged.
                if (!TextUtils.isEmpty(vipHtml)) {
                    vipPriceLayout.setVisibility(View.VISIBLE);
                    vipPriceWebView.loadDataWithBaseURL(null, vipHtml, "text/html", "utf-8", null);
                } else {
                    vipPriceLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailLoad(int requestId, int errorCode, String errorMessage) {
        // This is called for every request, including the VIP price one, and the failure text in
        // errorMessage is shown as a toast.
        loadingDialog.dismiss();
        ToastUtil2.showToast(context, errorMessage);
    }

    @Override
    public void onExceptionLoad(int requestId, Exception e) {
        // Exceptions only close the dialog and show no message, unlike onFailLoad.
        loadingDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only detailInfo is saved; onCreateView rebuilds the setter-supplied fields from it, and
        // initData resets the expand flags and fetches the recommendations again.
        outState.putSerializable(GAME_INFO_KEY, detailInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same saved detail that onCreateView already restored, after the views have
            // been built.
            detailInfo = (GameDetailMainInfo) savedInstanceState.getSerializable(GAME_INFO_KEY);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
