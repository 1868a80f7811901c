package com.meldario.lwyx.resource;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.NewsStatusResponse;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.lib.resource.category.GameCategoryMain;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueFragment;
import com.jalvaza.lewan.lib.resource.main.Find_HotGameParentFragment;
import com.jalvaza.lewan.lib.resource.main.Find_NewGameFragment;
import com.jalvaza.lewan.lib.resource.topic.TopicFragment;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.jalvaza.lewan.lib.search.SearchHotTagResponse;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.meldario.lwyx.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoFind_SpiritGameFindFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.game_find;
    }
    private static final int MSG_UPDATE_HINT = 1;

    public DownloadBadgeButton downloadBadgeButton;
    private DragLayout dragLayout;
    public Find_BoutiqueFragment boutiqueFragment;
    private ViewPager viewPager;
    private ImageView leftScreenImage;
    private ArrayList<Fragment> fragments;

    private LinearLayout searchLayout;
    private TextView searchText;
    private String hotSearch;
    private SearchHotTagResponse hotTagResponse;
    private RelativeLayout titleRoot = null;
    private List<SearchHotKeyBean> hotKeys = new ArrayList<>();
    private List<String> hotKeyNames = Collections.synchronizedList(new ArrayList<String>());

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    // 搜索关键词的动画切换
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_HINT:
                    if (getActivity() != null && searchText != null) {
                        searchText.setText(getContext().getString(R.string.search_title_name, msg.obj.toString()));
                        if (!msg.obj.toString()
                                .equals(getContext().getString(R.string.main_booksearch_btn))) {
                            hotSearch = msg.obj.toString();
                        } else {
                            hotSearch = "";
                        }
                    }
                    break;
            }
        }
    };

    private volatile boolean running = true;

    // 每隔3秒依次发送一个热门关键词
    public class HotKeyPollingTask implements Runnable {

        public HotKeyPollingTask() {
            super();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    for (int i = 0; i < hotKeyNames.size(); i++) {

                        Thread.sleep(3000);
                        Message msg = new Message();
                        msg.what = MSG_UPDATE_HINT;
                        msg.obj = hotKeyNames.get(i);
                        handler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        running = false;
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch(NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch(IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadHotKeys();
            }
        }).start();
        new Thread(new HotKeyPollingTask()).start();

        ApiEndpoints.GameApi.getHotKeys(new ResponseCallback<GameHotKeyResponse>() {
            @Override
            public void onSuccess(final GameHotKeyResponse response) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null != response) {
                            SearchHotKeyBeanDB.getInstance().setSearchHotKeyBeanInfo(response.data);
                        }
                    }
                });

                if (null != response) {
                    hotKeys = response.data;
                    for (int i = 0; i < hotKeys.size(); i++) {
                        hotKeyNames.add(hotKeys.get(i).getName());
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImmersionBar
                    .with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.main_theme_color)
                    .init();
        }
    }

    public static final String REDPOINT_ACTION= "com.jalvaza.lewan.redpoint";

    /**
     * 获取消息状态
     *
     * @param userInfo
     */
    public void loadUnreadStatus(final UserInfo userInfo) {
        SharedPrefsUtil.putValue(getActivity() , userInfo.getShort_uid(),  userInfo.getShort_uid(), 0);
        final FragmentActivity activity = getActivity();
        ApiEndpoints.MessageApi.getNewsStatus(userInfo.getShort_uid(), userInfo.getToken(), new ResponseCallback<NewsStatusResponse>() {
            @Override
            public void onSuccess(NewsStatusResponse response) {
                NewsStatusEntity newsStatusEntity = response.getData();
                int unread_num = newsStatusEntity.getSystem_unread_num();//系统
                int activity_unread_num = newsStatusEntity.getActivity_unread_num();//活动
                int card_unread_num = newsStatusEntity.getCard_unread_num();//卡盟
                int comment_unread_num = newsStatusEntity.getComment_unread_num();//评论
                int praise_unread_num = newsStatusEntity.getPraise_unread_num();//赞
                NewsStatusManager.getInstance().setStatus(newsStatusEntity);
                SharedPrefsUtil.putValue(activity , userInfo.getShort_uid(), userInfo.getShort_uid(), (unread_num + activity_unread_num+card_unread_num+comment_unread_num+praise_unread_num));
                if (activity instanceof VivoGame_MainActivity) {
                    ((VivoGame_MainActivity) activity).refreshAccountInfo();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                SharedPrefsUtil.putValue(activity , userInfo.getShort_uid(), userInfo.getShort_uid(), 0);
                if (activity instanceof VivoGame_MainActivity) {
                    ((VivoGame_MainActivity) activity).refreshAccountInfo();

                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUrlConfig.gameFindVisible = true;
        running = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
        fragments = new ArrayList<>();
        boutiqueFragment = new Find_BoutiqueFragment();
        fragments.add(boutiqueFragment);
        fragments.add(new Find_NewGameFragment());
        fragments.add(new Find_HotGameParentFragment());
        fragments.add(new GameCategoryMain());
        fragments.add(new TopicFragment());
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: //精品
                        MobclickAgent.onEvent(getContext(), "OnclickFindBoutiqueFragment");
                        break;
                    case 1: //上新
                        MobclickAgent.onEvent(getContext(), "OnclickFindNewGameFragment");
                        break;
                    case 2: //热门
                        MobclickAgent.onEvent(getContext(), "OnclickFindHotFragment");
                        break;
                    case 3: //类别
                        MobclickAgent.onEvent(getContext(), "OnclickGameCategoryMain");
                        break;
                    case 4: //话题
                        MobclickAgent.onEvent(getContext(), "OnclickTopicFragment");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        SlidingTabLayout tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.rl_fragment_title);
        tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        tabLayout.setCustomIndicatorCorner(DensityUtil.dpToPx(getContext(), 1.0F));//自定义indicator圆角
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void requestPromoData() {
        ApiEndpoints.StatApi.reportCrackList();
    }

    public void loadHotKeys() {
        hotKeys = SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(SearchHotKeyBean.HOT_KEY);
        for (int i = 0; i < hotKeys.size(); i++) {
            hotKeyNames.add(hotKeys.get(i).getName());
        }
    }

    public class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        ArrayList<Fragment> fragments = null;

        private String[] titles = null;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            titles = getResources().getStringArray(R.array.game_find_titles);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position < fragments.size()) {
                return fragments.get(position);
            } else {
                return fragments.get(0);
            }
        }

        @Override
        protected Fragment createItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    @Override
    protected void onViewClick(View arg0, int arg1) {

    }

    @Override
    protected void initView2() {
        downloadBadgeButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
        leftScreenImage = (ImageView) rootView.findViewById(R.id.iv_left_screen_game_find);
        titleRoot = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);
        titleRoot.setTag("download");
        searchText = (TextView) rootView.findViewById(R.id.main_search_text);
        downloadBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
                MobclickAgent.onEvent(getContext(), "GameDownloadManagerClicked");
            }
        });
        downloadBadgeButton.updateBadge();
        initViewPager();

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == hotTagResponse) {
                    openHotTagSearch();
                } else {
                    Intent intent = new Intent(getActivity() , GameSearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("hot_search", hotSearch);
                    bundle.putParcelable("HOT_TAG_ITEM_BEAN_EXTRA", hotTagResponse);
                    bundle.putInt("type_search", GameSearchActivity.TYPE_GAME);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MobclickAgent.onEvent(getContext(), "GameSearchingClicked");
                    getActivity().overridePendingTransition(R.anim.push_top_in, -1);
                }
            }
        });
        leftScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLayout.open();
            }
        });
    }

    private void openHotTagSearch() {
        ApiEndpoints.ContentApi contentApi=null;
        contentApi.getSearchHotTags(new ResponseCallback<SearchHotTagResponse>() {
            @Override
            public void onSuccess(SearchHotTagResponse searchHotTagResponse) {
                hotTagResponse = searchHotTagResponse;
                Intent intent = new Intent(getActivity() , GameSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hot_search", hotSearch);
                bundle.putParcelable("HOT_TAG_ITEM_BEAN_EXTRA", searchHotTagResponse);
                bundle.putInt("type_search", GameSearchActivity.TYPE_GAME);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "GameSearchingClicked");
                getActivity().overridePendingTransition(R.anim.push_top_in, -1);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                ToastUtil2.show(getActivity(), "获取热门搜索标签失败:"+errorMessage);
                Intent intent = new Intent(getActivity() , GameSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hot_search", hotSearch);
                bundle.putInt("type_search", GameSearchActivity.TYPE_GAME);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "GameSearchingClicked");
                getActivity().overridePendingTransition(R.anim.push_top_in, -1);
            }
        });
    }

    public void setBoutiqueActive(boolean isActive) {
        if (boutiqueFragment != null)
            boutiqueFragment.setBannerAutoScroll(!isActive);
    }


    @Override
    protected void initData2() {
        String uid = (String) SharedPrefsUtil.getValue(getActivity() , "sdk_pre", "key_user_uid", "logout");
        if (!"logout".equals(uid)) {
            UserInfo lastLoginUser = AccountManager.getInstance().getLastLoginUser(uid);
            AccountManager.getInstance().setUserInfo(lastLoginUser);
            loadUnreadStatus(lastLoginUser);
        }
    }

    /**
     * 选择对应页面
     * @param position 选中位置
     */
    public void selectPage(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }


    @Override
    public void doAfterReConnectNewWork() {

    }
}
