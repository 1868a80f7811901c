/*
 * Builds a game-discovery page as a pull-to-refresh list. A header holds an ad banner, a paged row
 * of recommended games, shortcut entries, a rolling notice bar and recommendation blocks made from
 * the server's block list, and a paged game list sits below it. initView2 finds and wires every
 * view and starts the notice request. initData2 resets the shared collections, sets page to 1,
 * calls loadRecommend and registers the share receiver. A successful loadRecommend fills the
 * header and then calls loadCategoryItems, and later pages come from onLastItemVisible. The
 * GameAdapters keep download receivers that the resume and pause callbacks register and unregister
 * together.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvoro.viewpager3d.FlowTransformer;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.GameAdapter;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CloudGameConfig;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GoogleServiceChecker;
import com.jalvaza.lewan.lib.common.util.RequestHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.InScrollGridView;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.common.view.LineChartView;
import com.jalvaza.lewan.lib.common.view.PopView;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.resource.SoleActivity;
import com.jalvaza.lewan.lib.resource.TypeCloudGameActivity;
import com.jalvaza.lewan.lib.resource.TypeVipActivity;
import com.jalvaza.lewan.lib.resource.category.CategoryFootTitleAdapter;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;
import com.jalvaza.lewan.lib.resource.dao.GameBlock;
import com.jalvaza.lewan.lib.resource.dao.GuideInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.newservice.NewGameActivity;
import com.jalvaza.lewan.lib.resource.newservice.GameNewServerActivity;
import com.jalvaza.lewan.lib.resource.newservice.NewServerActivity;
import com.jalvaza.lewan.lib.resource.online.OnlineGameActivity;
import com.jalvaza.lewan.lib.resource.predict.Predict1Activity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ledong.lib.leto.Leto;
import com.umeng.analytics.MobclickAgent;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * As the chart's point listener it builds a popup for each point. As the pull-to-refresh listener
 * it turns reaching the last item into the next page and a pull-down into a full reload from page
 * 1.
 */
public class Find_BoutiqueFragment extends BaseFragment implements LineChartView.OnDrawPointListener,PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * The header_layout from initView2 is added to this list's inner ListView, so click positions
     * on this list count header rows before any game row.
     */
    private PullToRefreshListView listView;
    /**
     * Stays null until the first successful recommend response. Once it is set, later responses,
     * including pull-to-refresh, leave the ad pager as it is.
     */
    private List<GameListItemInfo> banners;
    /**
     * The list behind mainAdapter. It is cleared when page 1 arrives and appended to for later
     * pages. startDownloadByPackage and markShared search it by package name.
     */
    private LinkedList<GameListItemInfo> listItems;
    /**
     * drawPoint reads the game at the chart point's index from this list.
     */
    private List<GameListItemInfo> chartItems;
    /**
     * Holds the popups made by drawPoint, so scroll-state changes can switch the focus of their
     * text on and off.
     */
    private ArrayList<PopView> popViews;
    private GameAdapter mainAdapter;//精品
    /**
     * Every GameAdapter made for the header blocks is added here, so onResume and onPause can
     * refresh them and register or unregister their download receivers in one loop.
     */
    private ArrayList<GameAdapter> adapters;
    private TransIndicator indicator;          //圆点设置
    private BannerViewPager adPager;           //广告
    private BannerViewPager recommendPager;    //推荐横滑
    /**
     * The 1-based page number sent to getBestList. onLastItemVisible increments it and onRefresh
     * resets it to 1.
     */
    private int page;
    private LinearLayout refreshLayout;
    private GameNoNetworkShow noNetworkView;
    /**
     * An empty list means the recommendation blocks have not been built yet. loadRecommend builds
     * them only while it is empty, so a refresh does not add a second copy of the blocks.
     */
    private List<GameBlock> blocks;
    /**
     * Collects the entries of every class-list block. The footer grid built by loadCategoryItems
     * shows them and opens them on click.
     */
    private List<CategorySubBean> categories;
    /**
     * Filled from the first article block only. Later blocks find it non-empty and reuse it.
     */
    private List<GuideInfo> articles;
    /**
     * Set to 0 by the left tab and 1 by the right tab of the double-list block. The "more" link
     * reads it to choose between the new and hot game screens.
     */
    private int tabIndex;
    private LinearLayout contentLayout;
    private LinearLayout articleTitleLayout;
    private TextView articleTitle;
    /**
     * Not null only while the receiver is registered. registerShareReceiver and
     * unregisterShareReceiver check this field to decide whether to act.
     */
    private ShareMovieReceiver shareReceiver;
    private android.view.animation.AnimationSet popAnimation;
    /**
     * Assigned only after the notice request returns at least one item, so onFailure checks it for
     * null.
     */
    private ViewFlipper noticeFlipper;  //消息滚动区域
    private TextView cloudGameEntry;    //云游戏入口

    /**
     * Only the collections that list views and callbacks can reach before initData2 are created
     * here. The remaining collections are created in initData2.
     */
    public Find_BoutiqueFragment() {
        listItems = new LinkedList<GameListItemInfo>();
        chartItems = new ArrayList<>();
        popViews = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null item opens nothing. Otherwise the detail screen receives the game's id, the source
     * label and the whole item as extras.
     */
    private void openGameDetail(GameListItemInfo item, String From) {
        if (item == null) return;
        Intent intent = new Intent();
        intent.setClass(getContext(), GameDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("from", From);
        intent.putExtra("game", item);
        startActivity(intent);
    }

    //正常显示Recommend
    private void showRecommend(RecommendResponse response) {
        // Uses fixed positions: entry 0 is skipped, entries 1 and 3 become subject blocks, and
        // entry 2 is paired with the must-play list in a two-tab block. If the list has fewer than
        // four entries, get throws, and loadRecommend's catch then switches to showRecommendPlain.
        List<GameBlock> list=response.getList();
        LayoutInflater inflater=getActivity().getLayoutInflater();

        // A vertical wrapper keeps the three fixed-position blocks together as the first child of
        // contentLayout, above the blocks added by type.
        LinearLayout topLayout=new LinearLayout(getContext());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(createSubjectBlock(inflater,list.get(1)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // The left tab shows block 2 and the right tab shows the response's must-play block.
        topLayout.addView(createDoubleListBlock(inflater, list.get(2), response.getMust_play_list()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.addView(createSubjectBlock(inflater,list.get(3)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(topLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // Blocks from index 4 on are laid out by their type, in the server's order.
        for(int i=4;i<list.size();i++){
            GameBlock block=list.get(i);
            View view=null;
            if(block.getType()==GameBlock.TYPE_SUBJECT) view=createSubjectBlock(inflater,block);//单个推荐游戏列表
            else if(block.getType()==GameBlock.TYPE_GAME_LIST) view=createListBlock(inflater,block);//多个推荐游戏列表
            else if(block.getType()==GameBlock.TYPE_ARTICLE_LIST) view=createArticleBlock(block);//攻略
            else if(block.getType()==GameBlock.TYPE_CLASS_LIST) categories.addAll(block.getCategory_list());//分类
            if(view!=null){
                // Margin is 10dp. Game-list blocks get half of it (5dp) below them, and the other
                // blocks get 10dp above. For example, at density 2 margin is 20px, so a list block
                // gets a 10px bottom margin.
                int margin=DensityUtil.dp2px(getContext(),10f);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                if(block.getType()==GameBlock.TYPE_GAME_LIST){
                    params.setMargins(0,0,0,margin/2);
                }else{
                    params.setMargins(0,margin,0,0);
                }
                contentLayout.addView(view,params);
            }
        }
        // Registers the download receiver of every adapter collected so far, including the two
        // from the double-list block and one per game-list block.
        for(int i=0;i<adapters.size();i++){
            adapters.get(i).registerDownloadReceiver();
        }
    }

    //全部区块按类型依次显示
    private void showRecommendPlain(RecommendResponse response) {
        // Removing all views first discards anything showRecommend added before it threw. Every
        // block, entry 0 included, is then laid out purely by its type.
        contentLayout.removeAllViews();
        LayoutInflater inflater=getActivity().getLayoutInflater();
        List<GameBlock> list=response.getList();
        for(GameBlock block: list){
            View view=null;
            if(block.getType()==GameBlock.TYPE_SUBJECT) view=createSubjectBlock(inflater,block);
            else if(block.getType()==GameBlock.TYPE_GAME_LIST) view=createListBlock(inflater,block);
            else if(block.getType()==GameBlock.TYPE_ARTICLE_LIST) view=createArticleBlock(block);
            else if(block.getType()==GameBlock.TYPE_CLASS_LIST) categories.addAll(block.getCategory_list());
            if(view!=null){
                int margin=DensityUtil.dp2px(getContext(),10f);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                if(block.getType()==GameBlock.TYPE_GAME_LIST){
                    params.setMargins(0,0,0,margin/2);
                }else{
                    params.setMargins(0,margin,0,0);
                }
                contentLayout.addView(view,params);
            }
        }
        // Same registration pass as in showRecommend, so the adapters made here listen for
        // download updates straight away.
        for(int i=0;i<adapters.size();i++){
            adapters.get(i).registerDownloadReceiver();
        }
    }

    //精品游戏推荐
    private View createDoubleListBlock(LayoutInflater inflater, final GameBlock blockLeft, final GameBlock blockRight) {
        // Inflated with no parent, so the caller supplies the layout params when adding the view.
        View layoutView=inflater.inflate(R.layout.boutique_list_top,null);
        final TextView leftTab=(TextView)layoutView.findViewById(R.id.tab_left);
        final TextView rightTab=(TextView)layoutView.findViewById(R.id.tab_right);
        TextView tvAll = (TextView) layoutView.findViewById(R.id.tv_more_game);
        // An empty block name keeps the tab's default text from the layout.
        if(!TextUtils.isEmpty(blockLeft.getName())){
            leftTab.setText(blockLeft.getName());
        }
        if(!TextUtils.isEmpty(blockRight.getName())){
            rightTab.setText(blockRight.getName());
        }
        // The left tab starts out selected, matching the default tabIndex of 0 used by the "more"
        // link.
        setTabSelected(leftTab, true);
        final InScrollListView leftList=(InScrollListView)layoutView.findViewById(R.id.lst_left);
        // Copying into a new list lets the adapter and the click handler share one list, separate
        // from the block object.
        LinkedList<GameListItemInfo> leftItems=new LinkedList<GameListItemInfo>();
        leftItems.addAll(blockLeft.getList());
        bindBestListClick(leftList, leftItems);
        final GameAdapter leftAdapter=new GameAdapter(getContext(), leftItems,6,false,leftList);
        leftList.setAdapter(leftAdapter);
        final InScrollListView rightList=(InScrollListView)layoutView.findViewById(R.id.lst_right);
        LinkedList<GameListItemInfo> rightItems=new LinkedList<GameListItemInfo>();
        rightItems.addAll(blockRight.getList());
        bindBestListClick(rightList, rightItems);
        final GameAdapter rightAdapter=new GameAdapter(getContext(), rightItems,6,false,rightList);
        rightList.setAdapter(rightAdapter);

        // Both adapters go into the shared list so the lifecycle callbacks also manage their
        // download receivers.
        adapters.add(leftAdapter);
        adapters.add(rightAdapter);
        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "OnclickFindChildTabNewGame");
                // Switching tabs only swaps which list is visible. Both adapters keep their data,
                // so switching back needs no reload.
                leftList.setVisibility(View.VISIBLE);
                rightList.setVisibility(View.GONE);
                setTabSelected(leftTab, true);
                setTabSelected(rightTab, false);
                tabIndex=0;
            }
        });
        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "OnclickFindChildTabNewBt");
                leftList.setVisibility(View.GONE);
                rightList.setVisibility(View.VISIBLE);
                setTabSelected(leftTab, false);
                setTabSelected(rightTab, true);
                tabIndex=1;
            }
        });
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tabIndex 0 (left tab) opens the new-games screen, and any other value opens the
                // hot-games screen.
                if(tabIndex==0) NewGameActivity.startNew(getContext());
                else NewGameActivity.startHot(getContext());
            }
        });
        return layoutView;
    }

    /**
     * true gives the highlighted color and selected background. false gives the grey color and
     * plain background.
     */
    private void setTabSelected(TextView tab,boolean isOn){
        if(isOn){
            tab.setTextColor(getResources().getColor(R.color.color_249dec));
            tab.setBackgroundResource(R.drawable.find_boutique_subtab_select);
        }else{
            tab.setTextColor(getResources().getColor(R.color.color_858585));
            tab.setBackgroundResource(R.drawable.find_boutique_subtab);
        }
    }

    //攻略
    private View createArticleBlock(final GameBlock block) {
        // Only the first article block fills the list. The header's title row then shows the first
        // article, and the method returns null so the caller adds nothing to contentLayout.
        if(articles.size()==0){
            articles.addAll(block.getArticle_list());
        }
        if(articles.size()>0){
            final GuideInfo info=articles.get(0);
            articleTitle.setText(info.getTitle());
            articleTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the article screen with the first article's id as the
                    // resource_id extra.
                    Intent intent=new Intent(getContext(), ArticleWebViewActivity.class);
                    intent.putExtra("resource_id",info.getId());
                    startActivity(intent);
                }
            });
            articleTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // With no articles the title row is hidden rather than left with stale text.
            articleTitleLayout.setVisibility(View.GONE);
        }
        return null;
    }

    //多个推荐游戏布局
    @NonNull
    private View createListBlock(LayoutInflater inflater, final GameBlock block) {
        // One titled game list. The title is hidden when the block has no name, and the "more"
        // link shows only when show_more is 1.
        View layoutView=inflater.inflate(R.layout.boutique_list_item,null);
        TextView tvTitle = (TextView) layoutView.findViewById(R.id.tv_title_boutique_list_item);
        TextView tvAll = (TextView) layoutView.findViewById(R.id.tv_more_game);
        if(TextUtils.isEmpty(block.getName())){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setText(block.getName());
        }
        tvAll.setVisibility(block.getShow_more()==1?View.VISIBLE:View.GONE);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The block's schema is opened as a VIEW URI limited to this app's package, so
                // only this app's own activities can handle it. An empty schema makes the click do
                // nothing.
                if(!TextUtils.isEmpty(block.getSchema())){
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(block.getSchema()));
                    if(getContext()!=null){
                        intent.setPackage(getContext().getPackageName());
                    }
                    startActivity(intent);
                }
            }
        });
        // The list is backed by its own copy of the block's games, and a click opens the game at
        // the clicked position in that copy.
        InScrollListView list=(InScrollListView)layoutView.findViewById(R.id.lst_game_boutique_list_item);
        LinkedList<GameListItemInfo> items=new LinkedList<GameListItemInfo>();
        items.addAll(block.getList());
        bindBestListClick(list,items);
        // The adapter joins the shared list so resume and pause handle its download receiver. This
        // method does not register it: the caller's loop after all blocks are built does that.
        final GameAdapter adapter=new GameAdapter(getContext(),items,6,false,list);// 绑定appAdapter
        adapters.add(adapter);
        list.setAdapter(adapter);
        return layoutView;
    }

    //新品首发，必玩精品
    @NonNull
    private View createSubjectBlock(LayoutInflater inflater,GameBlock block) {
        // Only the block's first game is used. An empty game list makes get(0) throw, which aborts
        // the layout pass that called this method.
        final GameListItemInfo info=block.getList().get(0);
        View layoutView=inflater.inflate(R.layout.boutique_subject_item, null);
        View title=layoutView.findViewById(R.id.ll_title_boutique_subject_item);
        TextView tvTitle = (TextView) layoutView.findViewById(R.id.tv_title_boutique_subject_item);
        TextView tvDesc=(TextView)layoutView.findViewById(R.id.tv_des_boutique_subject_item);
        TextView more=(TextView)layoutView.findViewById(R.id.tv_more);
        ImageView bg = (ImageView) layoutView.findViewById(R.id.iv_subject_boutique_subject_item);
        View line=layoutView.findViewById(R.id.view_padding);

        tvTitle.setText(block.getName());
        tvDesc.setText(info.getDescription());
        ImageLoader.load2(bg,info.getPic_url());

        // Block names are compared exactly. "新品首发" shows the title row with today's formatted
        // date, and "必玩精品" shows the title row without a date. Any other name hides the title row
        // and shows the padding line instead.
        if(TextUtils.equals(block.getName(), "新品首发")){
            TextView dateView=(TextView)layoutView.findViewById(R.id.tv_time_boutique_subject_item);
            Date date = new Date();
            String formatDate = DateUtils2.formatDate(date.getTime());
            dateView.setText(formatDate);
            title.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }else if(TextUtils.equals(block.getName(),"必玩精品")){
            title.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }else{
            title.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }

        // show_more 1 shows the "more" label, and any other value hides it.
        if(block.getShow_more()==1){
            more.setVisibility(View.VISIBLE);
        }else{
            more.setVisibility(View.GONE);
        }

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "OnclickFindBanner");

                // banner_type 4 opens a category, 3 a topic, 2 an article, and any other value
                // opens the game detail for the item's id.
                if(info.getBanner_type()==4){
                    GameCategoryItemActivity.start(getContext(),info.getId(),info.getName());
                }else if(info.getBanner_type()==3){
                    TopicDetailActivity.start(getActivity(), info.getId(),info.getName(), 0);
                }else if(info.getBanner_type()==2){
                    ArticleWebViewActivity.start(getContext(), info.getId(),false);
                }else{
                    GameDetailActivity.start(getContext(),info.getId());
                }
            }
        });
        return layoutView;
    }

    //列表项点击打开游戏详情
    private void bindBestListClick(ListView listView, final List<GameListItemInfo> items) {
        // The clicked position indexes the given items list directly, and the game detail screen
        // opens with the source label "best_list".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGameDetail(items.get(position), "best_list");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_find_boutique;
    }

    /**
     * true stops the ad banner's automatic paging and false restarts it. Before initView2 has run
     * there is no pager, and the call does nothing.
     */
    public void setBannerAutoScroll(boolean pause) {
        if (adPager!=null) {
            if (pause) {
                adPager.stopAnim();
            }else{
                adPager.startAnim();
            }
        }
    }

    //广告内容
    private void setupAdBanner(List<GameListItemInfo> banners) {
        // A null list leaves the pager empty. Otherwise every banner becomes one page, and the
        // page indicator is attached to the pager.
        if(banners!=null){
            com.zhengsr.viewpagerlib.bean.PageBean config = new com.zhengsr.viewpagerlib.bean.PageBean.Builder<GameListItemInfo>()
                    .setDataObjects(banners)
                    .setIndicator(indicator)
                    .builder();
            adPager.setPageListener(config, R.layout.item_banner_loop_layout, new com.zhengsr.viewpagerlib.callback.PageHelperListener<GameListItemInfo>() {
                @Override
                public void getItemView(View view, final GameListItemInfo banner) {
                    ImageView imageView=(ImageView)view.findViewById(R.id.loop_icon);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns early when isDoubleClick reports true, so a quick second tap
                            // does not open a second screen.
                            if(isDoubleClick()){return;}
                            MobclickAgent.onEvent(getContext(), "OnclickTopAd");
                            // Same banner_type mapping as the subject blocks, with one extra case:
                            // type 5 opens the agreement screen to show the banner's link and
                            // title.
                            if(banner.getBanner_type()==4){
                                GameCategoryItemActivity.start(getContext(),banner.getId(),banner.getName());
                            }else if(banner.getBanner_type()==3){
                                TopicDetailActivity.start(getActivity(), banner.getId(),banner.getName(), 0);
                            }else if(banner.getBanner_type()==2){
                                ArticleWebViewActivity.start(getContext(), banner.getId(),false);
                            }else if (banner.getBanner_type() == 5) {
                                Intent intent = new Intent(getActivity(), RegistAgreementActivity.class);
                                intent.putExtra("bannre_type_show_link", banner.getLink());
                                intent.putExtra("bannre_type_show_title", banner.getBanner_title());
                                intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                                startActivity(intent);
                            }else{
                                GameDetailActivity.start(getContext(),banner.getId());
                            }
                        }
                    });
                    // The image is loaded after the click listener is attached. Each page view is
                    // bound to exactly one banner.
                    ImageLoader.load2(imageView, banner.getPic_url());
                }
            });
        }
    }

    @Override
    protected void initView2(){
        // The header is inflated with no parent because it is added later as a list header view
        // rather than to a parent layout.
        View header_layout= LayoutInflater.from(getContext()).inflate(R.layout.boutique_list_header, null);
        articleTitle=(TextView)header_layout.findViewById(R.id.tv_article_title_boutique_list_header);
        articleTitleLayout=(LinearLayout)header_layout.findViewById(R.id.ll_article_title_boutique_list_header);
        contentLayout=(LinearLayout)header_layout.findViewById(R.id.ll_content_game_find_boutique);
        refreshLayout=(LinearLayout)rootView.findViewById(R.id.today_refresh);
        noNetworkView=(GameNoNetworkShow)rootView.findViewById(R.id.today_nonetwork);
        // Retry repeats only loadRecommend. A successful retry then calls loadCategoryItems
        // itself.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                loadRecommend();
            }
        });
        recommendPager=(BannerViewPager)header_layout.findViewById(R.id.rcv_horizontal_list);
        adPager=(BannerViewPager) header_layout.findViewById(R.id.vp_ad_boutique_list_header);
        // The flow transformer only changes how ad pages look while they change. The pager's data
        // is still set by setupAdBanner.
        adPager.setPageTransformer(true, new FlowTransformer(adPager));
        indicator=(TransIndicator)header_layout.findViewById(R.id.indicator_boutique_list_header);
        // Each shortcut uses the fragment itself as its click listener. These ids are the ones
        // onViewClick branches on.
        header_layout.findViewById(R.id.tv_new_game_vip).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_pojie_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_net_game_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_gift_boutique_ad).setOnClickListener(this);
        // Kept in a field because setupCloudGameEntry later replaces this entry's text, icon and
        // click listener with the server's configuration.
        cloudGameEntry=(TextView)header_layout.findViewById(R.id.tv_gong_lue_boutique_ad);
        cloudGameEntry.setOnClickListener(this);
        header_layout.findViewById(R.id.tv_new_server_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_kaice_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_predict_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_big_game_boutique_ad).setOnClickListener(this);
        header_layout.findViewById(R.id.tv_small_game_boutique_ad).setOnClickListener(this);

        listView= (PullToRefreshListView) rootView.findViewById(R.id.lst_game_find_boutique);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

        // The header is added before setAdapter. On platform versions before KitKat, ListView
        // accepts header views only before an adapter is set.
        listView.getRefreshableView().addHeaderView(header_layout);
        mainAdapter=new GameAdapter(getContext(),listItems,6,false,listView);
        listView.setAdapter(mainAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted. For example,
                // with 2 headers, position 5 is listItems index 3. Taps on a header give a
                // negative index and are ignored.
                int headerCount =listView.getRefreshableView().getHeaderViewsCount();
                int index=position-headerCount ;
                if(index>=0&&listItems.size()>index){
                    openGameDetail(listItems.get(index),"best_list");
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Popup text loses focus during a touch scroll or fling and regains it once
                // scrolling is idle.
                switch (scrollState){
                    case SCROLL_STATE_FLING:
                        setPopTextFocused(false);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        setPopTextFocused(false);
                        break;
                    case SCROLL_STATE_IDLE:
                        setPopTextFocused(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The notice request runs once the views exist, separately from the recommend request in
        // initData2.
        loadNews();
    }

    public void loadNews() {
        // A null or empty news list changes nothing. Otherwise the flipper is found, made visible
        // and filled with the items.
        ApiEndpoints.ContentApi.getSystemMessages(new ResponseCallback<UserNewsResponse>() {
            @Override
            public void onSuccess(UserNewsResponse response) {
                ArrayList<CommonNews> news = response.getData();
                if (news!=null&& news.size()>0){
                    noticeFlipper=(ViewFlipper)rootView.findViewById(R.id.noticeMsgView);
                    noticeFlipper.setVisibility(View.VISIBLE);
                    fillNoticeFlipper(noticeFlipper,news);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Hides the flipper only if an earlier successful call had already found it.
                if(noticeFlipper!=null)  noticeFlipper.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each item view stores its news object as the view's tag, and the click handler reads it back
     * from the tag, so a click always refers to that view's own item.
     */
    private void fillNoticeFlipper(ViewFlipper flipper, List<CommonNews> newsList){
        for(int i=0;i<newsList.size();i++){
            View itemView=getLayoutInflater().inflate(R.layout.item_roll_notice_msg, null);
            final CommonNews news=newsList.get(i);
            TextView textView=(TextView)itemView.findViewById(R.id.itemRollNoticeMsg);
            textView.setText(news.getTitle());
            // Items are added without clearing the flipper first, so each successful call adds its
            // items after those already shown.
            flipper.addView(itemView);
            itemView.setTag(news);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag=view.getTag();
                    if(tag instanceof CommonNews){
                        CommonNews item=(CommonNews)tag;
                        onNewsClick(item);
                    }
                }
            });
        }
        // Advances one notice every 5000 ms.
        flipper.setFlipInterval(5000);
        flipper.startFlipping();
    }

    public void onNewsClick(CommonNews news){
        // classId 1 opens the related content, 2 opens a message detail screen and 3 opens a web
        // link. Any other classId does nothing.
        switch (news.getClassId()){
            case 1:
                // The type checks are independent. Types 1, 2 and 3 open game, gift or article
                // detail, and any other type opens nothing. The numeric item id is turned into a
                // string before it is sent as an extra.
                if(1 == news.getType()){//1游戏详情, 2礼包详情, 3攻略详情
                    Intent intent = new Intent(getActivity(),GameDetailActivity.class);
                    intent.putExtra("id", ""+news.getItem_id());
                    startActivity(intent);
                }
                if(2 == news.getType()){
                    Intent intent = new Intent(getActivity(),GiftDetailActivity.class);
                    intent.putExtra("resource_id", ""+news.getItem_id());
                    startActivity(intent);
                }
                if(3 == news.getType()){
                    Intent intent = new Intent(getActivity(),ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", ""+news.getItem_id());
                    startActivity(intent);
                }
                break;
            case 2://消息详情
                try {
                    // The message detail screen is found by class name at run time. If that class
                    // cannot be loaded, the stack trace is printed and no screen opens.
                    Class msg_class = Class.forName("com.jalvaza.lewan.msg.MsgDeatilActivity");
                    Intent intent= new Intent(getActivity(),msg_class);
                    intent.putExtra("msg_detail_extra",news);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 3://web链接
                // The web link and the news title go to the agreement screen in the same extras
                // used by type-5 banners.
                Intent intent = new Intent(getActivity(),RegistAgreementActivity.class);
                intent.putExtra("bannre_type_show_link", news.getLink());
                intent.putExtra("bannre_type_show_title",  news.getTitle());
                intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadRecommend(){
        ApiEndpoints.ContentApi.getRecommend(new ResponseCallback<RecommendResponse>() {
            @Override
            public void onSuccess(RecommendResponse response) {
                // The loading and error views are hidden before the null check, so a null response
                // still clears the loading state.
                refreshLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                if(response==null) return;
                // The banner is built on the first success only, so later refreshes keep the ad
                // pages already showing.
                if(banners==null){
                    banners=response.getBanner();
                    setupAdBanner(banners);
                }
                // The cloud-game entry and the recommend slides are rebuilt on every successful
                // response, refresh included.
                setupCloudGameEntry(response.getCloud_game_config());
                setupRecommendSlides(response.getBest_recommend_slideshow());
                // Blocks are built only while the list is empty. If the fixed-position layout
                // throws, the plain layout by type rebuilds contentLayout from the same response.
                if(blocks.size()==0){
                    blocks=response.getList();
                    try {
                        showRecommend(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showRecommendPlain(response);
                    }
                }
                // The game list is requested only after recommend succeeds. After onRefresh, page
                // is 1, so that request replaces the list.
                loadCategoryItems();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the error view with its retry button replaces the loading view, and
                // the server's message is shown as a toast.
                refreshLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
                ToastUtil2.showToast(getContext(),msg);
            }
        });
    }

    /**
     * A null config, or a call before initView2, leaves the entry as initView2 set it, with its
     * click still going to onViewClick.
     */
    private void setupCloudGameEntry(final CloudGameConfig config) {
        if(config != null && cloudGameEntry != null) {
            cloudGameEntry.setText(config.getTitle());
            // The icon URL is passed through ServerUrl.rewrite before Glide loads it, and the
            // loaded resource is cast to a Drawable.
            Glide.with(this).load(ServerUrl.rewrite(config.getIcon())).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    applyIcon((Drawable) resource, transition);
                }

                public void applyIcon(@NonNull Drawable resource, @Nullable Transition transition) {
                    // setCompoundDrawables draws nothing until the drawable has bounds, so the
                    // icon is first sized to a 45dp square and then placed above the text.
                    int size = SizeUtils.dp2px(45.0F);
                    resource.setBounds(0, 0, size, size);
                    cloudGameEntry.setCompoundDrawables(null, resource, null, null);
                }

            });
            cloudGameEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens the cloud-game list, type 1 opens the Leto game center, and any
                    // other type makes the click do nothing.
                    if(config.getType() == 0) {
                        startActivity(new Intent(getContext(), TypeCloudGameActivity.class));
                    } else if(config.getType() == 1) {
                        Leto.getInstance().startGameCenter(getContext());
                    }
                }
            });
        }
    }

    /**
     * The games are split into two pages. Each page is a RecyclerView with its own adapter, and
     * its download receiver is registered as soon as the page view is bound.
     */
    private void setupRecommendSlides(List<GameListItemInfo> games) {
        com.zhengsr.viewpagerlib.bean.PageBean config = new com.zhengsr.viewpagerlib.bean.PageBean.Builder<List<GameListItemInfo>>()
                .setDataObjects(splitIntoGroups(games, 2))
                .builder();
        recommendPager.setPageListener(config, R.layout.item_recommend_loop_layout, new com.zhengsr.viewpagerlib.callback.PageHelperListener<List<GameListItemInfo>>() {
            @Override
            public void getItemView(View view, List<GameListItemInfo> games) {
                RecyclerView recyclerView=(RecyclerView)view;
                FindBoutiqueHorizontalListAdapter adapter=new FindBoutiqueHorizontalListAdapter(getContext());
                adapter.setRecyclerView(recyclerView);
                recyclerView.setAdapter(adapter);
                // Horizontal scrolling is switched off in the layout manager, so a swipe turns the
                // pager's page instead of scrolling the row.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false){
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                adapter.setGames(games);
                adapter.registerDownloadReceiver();
            }
        });
    }

    /**
     * Splits the list into groupNum consecutive groups whose sizes differ by at most one, with the
     * first list.size() % groupNum groups one item longer. The groups are subList views of the
     * input list.
     */
    private <T> List<List<T>>splitIntoGroups(List<T> list,int groupNum){
        List<List<T>> groups=new ArrayList<>();
        // count is how many leading groups get one extra item, size is the base group size, and j
        // is how far later start indices are shifted by the extras already handed out.
        int count=list.size()%groupNum;
        int size=list.size()/groupNum;
        for(int i=0,j=0;i<groupNum;i++){
            List<T> subList=null;
            if(count>0) {
                // Example with 5 items and 2 groups: count is 1 and size is 2, so group 0 is
                // subList(0,3), and then j becomes 1 and group 1 is subList(3,5). With 1 item the
                // groups are (0,1) and (1,1), the second one empty.
                subList = list.subList(i * size + j, (i + 1) * size + j + 1);
                count--;
                j++;
            }else{
                subList=list.subList(i*size+j,(i+1)*size+j);
            }
            groups.add(subList);
        }
        return groups;
    }

    //下部游戏列表
    private void loadCategoryItems() {
        // Asks for the given page of the best-games list. The code shown does not read the other
        // arguments.
        ApiEndpoints.ContentApi.getBestList(page, "", 7, 10, new ResponseCallback<CategoryItemResponse>() {
            @Override
            public void onSuccess(CategoryItemResponse response) {
                refreshLayout.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // Page 1 replaces the list, and any later page is appended to it.
                if (page == 1) listItems.clear();
                listItems.addAll(response.getData());
                // isContinue 1 shows the load-more footer. Any other value marks the list complete
                // and replaces the footer with a grid of categories.
                if (response.getIsContinue() == 1) {
                    listView.showLoadMoreView();
                }else{
                    listView.notifyLoadFullData();
                    RelativeLayout footLayout=(RelativeLayout)listView.findViewById(R.id.rl_footer_view_game_find_listview_footer);
                    // The footer is cleared before the grid is added, so reaching the last page
                    // again after a refresh does not stack a second grid.
                    footLayout.removeAllViews();
                    // With margin at 5dp the grid has 5dp row spacing and top and bottom padding,
                    // 10dp side margins and 5dp top and bottom margins.
                    int margin=DensityUtil.dp2px(getContext(),5f);
                    InScrollGridView gridView=new InScrollGridView(getContext());
                    gridView.setNumColumns(4);
                    gridView.setSelector(R.color.transparent);
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    gridView.setVerticalSpacing(margin);
                    gridView.setPadding(0,margin,0,margin);
                    gridView.setAdapter(new CategoryFootTitleAdapter(getContext(),categories));
                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(margin*2,margin,margin*2,margin);
                    footLayout.addView(gridView,layoutParams);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getContext(), GameCategoryItemActivity.class);
                            // The position indexes categories directly, since that same list backs
                            // the grid's adapter.
                            CategorySubBean item=categories.get(position);
                            String tvName = item.getName();
                            intent.putExtra("categoryId", item.getCid());
                            intent.putExtra("tv_name", tvName);
                            intent.putExtra("type", item.getType());
                            startActivity(intent);
                        }
                    });
                }
                // Called after both branches, so the list shows the cleared or appended items once
                // they have changed.
                mainAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed page request leaves listItems unchanged and shows the server's message
                // as a toast.
                ToastUtil2.showToast(getContext(),msg);
            }
        });
    }

    @Override
    protected void initData2() {
        // Needs initView2 to have run first, because the two visibility calls below use views that
        // initView2 found.
        adapters=new ArrayList<>();
        blocks=new ArrayList<>();
        articles=new ArrayList<>();
        categories=new ArrayList<>();
        page=1;
        noNetworkView.setVisibility(View.GONE);
        // The loading view shows until the first recommend response arrives, whether it succeeds
        // or fails.
        refreshLayout.setVisibility(View.VISIBLE);
        loadRecommend();//来玩精品界面自动发送请求,加载数据
        registerShareReceiver();
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered while the fragment can still reach its context, before the
        // base class finishes destroying it.
        unregisterShareReceiver();
        if(mainAdapter !=null){
            mainAdapter.unRegisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    protected void onViewClick(View v, int id) {
        // Each shortcut id opens its own screen, and most also log a click event first. The
        // cloud-game id starts out going to TypeCloudGameActivity until setupCloudGameEntry
        // replaces its listener.
        if(id==R.id.tv_pojie_boutique_ad){
            MobclickAgent.onEvent(getContext(), "OnclickFindCrack");
            startActivity(new Intent(getContext(), Find_BoutiqueCrackActivity.class));
        }else if(id==R.id.tv_net_game_boutique_ad) {
            MobclickAgent.onEvent(getContext(), "OnclickOnlineGame");
            startActivity(new Intent(getContext(), OnlineGameActivity.class));
        }else if(id==R.id.tv_gift_boutique_ad){
            MobclickAgent.onEvent(getContext(), "OnclickBtGame");
            startActivity(new Intent(getContext(), SoleActivity.class));
        }else if(id==R.id.tv_gong_lue_boutique_ad){
            MobclickAgent.onEvent(getContext(), "OnclickGift");
            startActivity(new Intent(getContext(), TypeCloudGameActivity.class));
        }else if(id==R.id.tv_new_game_vip){
            MobclickAgent.onEvent(getContext(), "OnclickTypeVip");
            startActivity(new Intent(getContext(), TypeVipActivity.class));
        }else if(id==R.id.tv_new_server_boutique_ad){
            startActivity(new Intent(getContext(), GameNewServerActivity.class));
        }else if(id==R.id.tv_kaice_boutique_ad){
            startActivity(new Intent(getContext(), NewServerActivity.class));
        }else if(id==R.id.tv_predict_boutique_ad){
            startActivity(new Intent(getContext(), Predict1Activity.class));
        }else if(id==R.id.tv_big_game_boutique_ad){
            startActivity(new Intent(getContext(), Find_BoutiqueBigGameActivity.class));
        }else if(id==R.id.tv_small_game_boutique_ad){
            startActivity(new Intent(getContext(), Find_BoutiqueChinesizationActivity.class));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setPopTextFocused(boolean isFocused) {
        // Applies the same focus state to every popup made by drawPoint.
        int k = popViews.size();
        for (int i = 0; i < k; i++) {
            popViews.get(i).setTextFocusable(isFocused);
        }
    }

    @Override
    public void drawPoint(Point point, int index) {
        // Centres a 95dp × 50dp popup horizontally on the point. Its top edge is at point.y − 50dp
        // + 35dp, which is 15dp above the point.
        int offSet = DensityUtil.dp2px(getContext(), 35);
        popAnimation =new AnimationSet(false) ;
        // Both scale animations pivot on the view's centre and, having no start offset, run
        // together over the set's 300 ms duration.
        ScaleAnimation scaleIn=new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleOut=new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        popAnimation.addAnimation(scaleIn);
        popAnimation.addAnimation(scaleOut);
        popAnimation.setDuration(300);
        int popW = DensityUtil.dp2px(getContext(), 95);
        int popH = DensityUtil.dp2px(getContext(), 50);
        final PopView pop = new PopView(getContext());
        // The point's index selects the game from chartItems, so index must be less than
        // chartItems.size().
        final GameListItemInfo info = chartItems.get(index);
        pop.setInfo(info);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(popW, popH);
        params.setMargins(point.x - popW / 2, point.y - popH + offSet, 0, 0);
        pop.startAnimation(popAnimation);

        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first sends a line_chart_click request for the game and then opens its
                // detail screen with the source label "line_chart".
                RequestHelper.getInstance().sendRequest(info.getId(), info.getResource_id(), "line_chart_click",
                        info.getPackage_name());
                Intent intent = new Intent(getContext(), GameDetailActivity.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("from", "line_chart");
                startActivity(intent);
            }
        });
        if (!popViews.contains(pop)) {
            popViews.add(pop);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the lists and registers their download receivers again, matching the
        // unregistering in onPause. The null checks cover a resume before the views and
        // collections exist.
        if(mainAdapter !=null){
            mainAdapter.notifyDataSetChanged();
            mainAdapter.registerDownloadReceiver();
        }
        if(adapters!=null){
            for(GameAdapter adapter: adapters){
                adapter.notifyDataSetChanged();
            }
            for(int i=0;i<adapters.size();i++){
                adapters.get(i).registerDownloadReceiver();
            }
        }
        MobclickAgent.onResume(getContext());
        MobclickAgent.onPageStart("Find_BoutiqueFragment");
        // Both pagers restart their automatic paging, which onPause stopped.
        if (adPager!=null) adPager.startAnim();
        if (recommendPager!=null) recommendPager.startAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        MobclickAgent.onPageEnd("Find_BoutiqueFragment");
        // No null checks here, so this depends on initView2 having created mainAdapter and
        // initData2 having created adapters.
        mainAdapter.unRegisterDownloadReceiver();
        for(int i=0;i<adapters.size();i++){
            adapters.get(i).unRegisterDownloadReceiver();
        }
        if (adPager!=null) adPager.stopAnim();
        if (recommendPager!=null) recommendPager.stopAnim();
    }

    @Override
    public void onLastItemVisible() {
        // page is incremented before the request, so each time the last item becomes visible the
        // next page is requested.
        page++;
        loadCategoryItems();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // page is reset before loadRecommend, whose success then loads page 1, so the game list is
        // cleared and refilled.
        page=1;
        loadRecommend();
    }

    private void startDownloadByPackage(String packageName) {
        // A networkType of -1 (no network) stops the download with a cannot-connect toast.
        if (AppUrlConfig.networkType == -1) {
            ToastUtil2.showToast(BSApplication.mContext, R.string.str_game_cant_connect);
            return;
        }
        // There is no break in the loop, so if several items share the package name the last match
        // is downloaded.
        GameListItemInfo info = null;
        for (int i = 0; i < listItems.size(); i++) {
            GameListItemInfo temp = listItems.get(i);
            if (packageName.equals(temp.getPackage_name())) {
                info = temp;
            }
        }
        String pageType = "";
        // pageFrom is fixed at 14, so the switch always yields "topicapps" as the page type.
        int pageFrom=14;//默认
        switch (pageFrom) {
            case 3:
                pageType = "crack_list";
                break;
            case 6:
                pageType = "best_list";
                break;
            case 10:
                pageType = "play_list";
                break;
            case 9:
                pageType = "search";
                break;
            case 4:
            case 19:
                pageType = "hanization_list";
                break;
            case 14:
                pageType = "topicapps";
                break;
            case 18:
                pageType = "online";
                break;
            default:
                break;
        }

        if (info != null) {
            // After the download starts, a red-point broadcast goes out through the application
            // context.
            AppDownloadManager.getInstance().startDownload(info, pageType);
            BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
            //判断games需要需要谷歌运行环境
            if (info.getIs_need_google_services() == 1) {
                //检查加入google环境
                GoogleServiceChecker.getInstance(BSApplication.mContext).checkGoogleService();
            }
        }
    }

    private void registerShareReceiver() {
        // Registering twice is avoided by the null check. On API 33 and later the receiver is
        // registered as not exported, so only this app's own broadcasts reach it.
        if (shareReceiver==null) {
            shareReceiver=new ShareMovieReceiver();
            IntentFilter filter=new IntentFilter();
            filter.addAction("com.jalvaza.lewan.share.movie");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(shareReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(shareReceiver,filter);
            }
        }
    }

    private void unregisterShareReceiver() {
        // The field is set back to null, so a second call does nothing.
        if (shareReceiver!=null) {
            getContext().unregisterReceiver(shareReceiver);
            shareReceiver=null;
        }
    }

    private void markShared(String packageName) {
        // Every item with the matching package name is flagged as shared. TextUtils.equals also
        // treats two null names as equal.
        for (GameListItemInfo gameListItemInfo: listItems) {
            if (TextUtils.equals(gameListItemInfo.getPackage_name(),packageName)) {
                gameListItemInfo.setIs_share(1);
            }
        }
    }

    /**
     * Handles share broadcasts: it marks the shared game in the list and, for shares from page 6,
     * starts the download.
     */
    private class ShareMovieReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the share action is handled. The receiver's filter lists that single action.
            if(intent.getAction().equals("com.jalvaza.lewan.share.movie")){
                // A missing or null game extra means nothing is marked and no download starts, and
                // a missing page extra counts as 0.
                GameListItemInfo info = (GameListItemInfo) intent.getSerializableExtra("params_share_movie_recource_info");
                int pageFrom = intent.getIntExtra("params_share_movie_page_from", 0);
                if (info != null) {
                    markShared(info.getPackage_name());
                    // Only shares from page 6 go on to download. Items with is_direct_down 0 and
                    // disk links get the chooser dialog, and others download directly.
                    if (6 == pageFrom) {
                        if (info.getIs_direct_down() == 0 && info.getDisk().size() > 0) {
                            DialogHelper.showSkyDiskChooser(getContext(), info);
                        } else {
                            startDownloadByPackage(info.getPackage_name());
                        }
                    }
                }
            }
        }
    }

}
