/*
 * Loads the category list and lays it out in two forms. Tags of categories whose type isn't 2 are
 * gathered into one grid backed by CategoryMainTitleAdapter, and each type 2 category with tags
 * gets its own inflated row in tagContainer. loadCategories starts a CategoryListRequest, and the
 * LoadCallback methods switch between the loading view, the retry view and the content; only
 * callbacks whose task id matches the latest loader are acted on. Tapping a grid tag, a row title
 * or a row tag opens GameCategoryItemActivity with the extras it reads.
 */
package com.jalvaza.lewan.lib.resource.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.CategoryListRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.InScrollGridView;
import com.jalvaza.lewan.lib.db.dbase.db.CategoryBean;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryMain extends BaseFragment implements LoadCallback,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private final String tagName = GameCategoryMain.class.getSimpleName();
    private LinearLayout tagContainer;
    /**
     * Holds the whole response data, and each successful load appends to it.
     */
    private List<CategoryBean> categories;
    /**
     * Each loadCategories call replaces it, and its task id decides which callbacks count.
     */
    private CategoryListRequest loader;
    private Context context;
    private GameNoNetworkShow noNetworkView;
    private LinearLayout refreshView;
    private CategoryMainTitleAdapter titleAdapter;
    /**
     * Backing list of titleAdapter, held by reference: populateCategories adds to it and the grid
     * click handler indexes it, so the positions line up.
     */
    private List<CategorySubBean> subTags;
    private InScrollGridView gridView;

    // 自定义的颜色资源数组
    private final int[] colors = {R.color.color_42bbe7, R.color.color_ffbb34, R.color.color_b385e3};
    // 资源图片id的数组
    private final int[] icons = {R.drawable.category_des_1,
            R.drawable.category_des_2, R.drawable.category_des_3,
            R.drawable.category_des_4, R.drawable.category_des_5,
            R.drawable.category_des_6, R.drawable.category_des_7,
            R.drawable.category_des_8, R.drawable.category_des_9};

    /**
     * initData2 depends on context and gridView being set here first.
     */
    @Override
    protected void initView2() {
        context = getActivity();
        tagContainer = (LinearLayout) rootView.findViewById(R.id.sv_category_tag_main);
        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.today_nonetwork);
        refreshView = (LinearLayout) rootView.findViewById(R.id.today_refresh);
        gridView = (InScrollGridView) rootView.findViewById(R.id.gv_category_title_game_category_main_layout);

        // The position indexes subTags, the same list handed to the grid's adapter, so it names
        // the tapped tag.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GameCategoryItemActivity.class);
                CategorySubBean categorySubBean = subTags.get(position);
                String title = categorySubBean.getName();
                intent.putExtra("categoryId", categorySubBean.getId());
                intent.putExtra("tv_name", title);
                // The tag's own type is passed, whereas the row-title clicks always pass 1.
                intent.putExtra(GameCategoryItemActivity.EXTRA_TYPE, categorySubBean.getType());
                startActivity(intent);
            }
        });
        // A retry goes through the same network check and request as the first load.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {

            @Override
            public void reTry() {
                loadCategories();
            }
        });
    }

    /**
     * When AppUrlConfig.networkType is -1, no request is made and the retry view shows at once.
     * Otherwise a fresh request replaces loader, and the loading view stays up until a callback.
     */
    private void loadCategories() {
        if (AppUrlConfig.networkType != -1) {
            loader = new CategoryListRequest();
            loader.setListener(this);
            loader.execute(new Object[0]);
            refreshView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        } else {

            refreshView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only for the current loader's task, so a late failure from a replaced request leaves
     * the screen as it is.
     */
    private void showRetryView(int taskId) {
        if (taskId == loader.getTaskId()) {
            refreshView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter gets subTags itself, so tags added later appear after notifyDataSetChanged
     * without a new adapter.
     */
    @Override
    protected void initData2() {
        categories = new ArrayList<>();
        subTags = new ArrayList<CategorySubBean>();
        titleAdapter = new CategoryMainTitleAdapter(context, subTags);
        gridView.setAdapter(titleAdapter);
        loadCategories();
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.game_category_main_layout;
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        // Exceptions and server failures both end at the retry view, subject to the same task id
        // check.
        showRetryView(taskId);
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String error) {
        showRetryView(taskId);
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object data) {
        // A null result is dropped and the retry view is shown in place of the loading view.
        if (data == null) {
            showRetryView(taskId);
            return;
        }
        // A result from a request that has since been replaced is dropped here.
        if (taskId == loader.getTaskId()) {
            CategoryResponse response = (CategoryResponse) data;
            // The response data is appended rather than swapped in, and populateCategories then
            // walks the whole accumulated list.
            categories.addAll(response.getData());
            populateCategories();
            // Content is shown and the loading view hidden only after the rows are in place.
            tagContainer.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * 构建分类数据
     */
    private void populateCategories() {
        // Categories with no tags are skipped. The index passed on is i - 1, never below 0, and picks colour and
        // icon: for i = 4 it is 3, giving colors[0] and icons[3].
        int count = categories.size();
        for (int i = 0; i < count; i++) {
            CategoryBean category = categories.get(i);
            if (category.getTags().size() > 0) {
                // For a list of A (type 1, 3 tags) then B (type 2, 8 tags), A's three tags join
                // the grid and B becomes a row with index 0, since i = 0 and i = 1 both map to 0.
                if (category.getType() == 2) {
                    addSubCategoryRow(category, Math.max(i - 1, 0));

                } else {
                    // 添加到gridview
                    subTags.addAll(category.getTags());

                }
            }
        }
        // A single notify after the loop covers every tag added to subTags.
        titleAdapter.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
        // Runs last so that the posted task measures tagContainer with all its rows in it.
        adjustTagContainerLayout();
    }
    /**
     * 根据标签容器的高度来调整全部分类布局的高度和位置
     */
    private void adjustTagContainerLayout() {
        // The height is read in a posted Runnable because, right after addView, the container has
        // not been measured again and getHeight would still give the old value.
        tagContainer.post(new Runnable() {
            @Override
            public void run() {
                final int tenDp = DensityUtil.dip2px(context, 10.0F);
                RelativeLayout rlAllCategory = (RelativeLayout) findView(R.id.rl_all_game_category_main_layout);
                RelativeLayout.LayoutParams rlAllCategoryLayoutParams = (RelativeLayout.LayoutParams) rlAllCategory
                        .getLayoutParams();
                // The all-category block takes tagContainer's height, gets 10 dp side margins and
                // sits below the grid.
                rlAllCategoryLayoutParams.height = tagContainer.getHeight();
                rlAllCategoryLayoutParams.setMargins(tenDp, 0, tenDp, 0);
                rlAllCategoryLayoutParams.addRule(RelativeLayout.BELOW, R.id.gv_category_title_game_category_main_layout);
                rlAllCategory.setLayoutParams(rlAllCategoryLayoutParams);
                rlAllCategory.requestLayout();
            }
        });
    }

    /**
     * 添加分类
     */
    private void addCategoryRow(final CategoryBean category, final int index) {
        // Builds one row: the coloured title block on the left, the tag grid on the right.
        // The row index picks both colour and icon.
        ColorDrawable transparent = new ColorDrawable(getResources().getColor(
                R.color.transparent));

        // Sizes are written in dp and converted to pixels so the row scales with screen density.
        int itemWidth = DensityUtil.dip2px(context, 90.0F);// 90
        int titleHeight = DensityUtil.dip2px(context, 120.0F);// 120
        int spaceWidth = DensityUtil.dip2px(context, 10.0F);// 10
        int margin = DensityUtil.dip2px(context, 20.0F);// 20
        int margin2 = DensityUtil.dip2px(context, 30.0F);// 30
        int margin3 = DensityUtil.dip2px(context, 40.0F);// 40
        int margin4 = DensityUtil.dip2px(context, 5.0F);// 5

        //父容器
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        // A horizontal row, added to tagContainer at the end with full width and a 120 dp height.
        LinearLayout parentContainer = new LinearLayout(
                getContext());
        parentContainer.setOrientation(LinearLayout.HORIZONTAL);
        parentContainer.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        //大板块分类
        RelativeLayout rlCategoryTitle = new RelativeLayout(context);
        rlCategoryTitle.setBackgroundResource(R.drawable.gv_item_selector);
        //大板块分类点击
        rlCategoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, GameCategoryItemActivity.class);
                intent.putExtra("categoryId", category.getTag_ids());
                intent.putExtra("tv_name", category.getName());
                intent.putExtra(GameCategoryItemActivity.EXTRA_TYPE, 1);
                startActivity(intent);
            }
        });
        //大板块分类图标
        ImageView ivIcon = new ImageView(getContext());
        // index % 9 here and index % 3 below keep any non-negative index inside icons and colors;
        // index 10 gives icons[1] and colors[1].
        ivIcon.setImageResource(icons[index % 9]);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_END);
        RelativeLayout.LayoutParams imgeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Places the icon in the bottom-right corner, while the title sits 10 dp from the left and
        // 30 dp from the top.
        imgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //大板块分类title
        TextView tvName = new TextView(getContext());
        tvName.setId(1);
        tvName.setText(category.getName());
        tvName.setGravity(Gravity.CENTER_VERTICAL);
        tvName.setTextColor(getResources().getColor(colors[index % 3]));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(spaceWidth, margin2, 0, 0);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The title block and the grid both get a 1-pixel bottom spacing unless index equals
        // categories.size() - 2; with five categories, that is index 3.
        if ((index) == (categories.size() - 2)) {//判断是否是倒数第二个
            itemParams.setMargins(0,0,0,0);
        } else {
            itemParams.setMargins(0,0,0,1);
        }


        //子分类
        final GameCategoryAdapter tagAdapter = new GameCategoryAdapter(context,
                category.getTags());

        GridView categroyDetailTag = new GridView(getContext());

        categroyDetailTag.setColumnWidth(itemWidth);
        // Seven or more tags get three columns, so 7 tags fill three rows of 3, 3 and 1. Six or
        // fewer get two columns, so 6 tags make three rows of two.
        if (category.getTags().size() > 6) {
            categroyDetailTag.setNumColumns(3);
        } else {
            categroyDetailTag.setNumColumns(2);
        }

        categroyDetailTag.setAdapter(tagAdapter);
        categroyDetailTag.setFadingEdgeLength(0);
        categroyDetailTag.setSelector(transparent);
        // Columns are stretched to fill the grid's share of the row beyond the 90 dp column width.
        categroyDetailTag.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        categroyDetailTag.setVerticalSpacing(1);
        if ((index) == (categories.size() - 2)) {//判断是否是倒数第二个
            categroyDetailTag.setPadding(0, 0, 0, 0);
        } else {
            categroyDetailTag.setPadding(0, 0, 0, 1);
        }

        categroyDetailTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GameCategoryItemActivity.class);
                // The position indexes the full tag list, which is the same list given to
                // tagAdapter.
                CategorySubBean categorySubBean = category.getTags().get(position);
                String title = categorySubBean.getName();
                intent.putExtra("categoryId", categorySubBean.getId());
                intent.putExtra("tv_name", title);
                intent.putExtra(GameCategoryItemActivity.EXTRA_TYPE, categorySubBean.getType());
                startActivity(intent);
            }
        });

        LinearLayout.LayoutParams categroyDetailTagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rlCategoryTitle.addView(ivIcon, imgeParams);
        rlCategoryTitle.addView(tvName, textParams);
        //三七分割
        itemParams.weight = 0.7f;
        // Both children are MATCH_PARENT wide, so LinearLayout spreads the negative leftover (W -
        // 2W) by weight. The title block ends at W - 0.7W = 0.3W and the grid at 0.7W, a 3:7
        // split.
        categroyDetailTagParams.weight = 0.3f;
        parentContainer.addView(rlCategoryTitle, itemParams);
        parentContainer.addView(categroyDetailTag, categroyDetailTagParams);
        tagContainer.addView(parentContainer, parentParams);
    }

    /**
     * Fills a game_category_sub_layout row: the name in colors[index % 3], the icon icons[index %
     * 9], and a three-column grid of at most six tags.
     */
    private void addSubCategoryRow(final CategoryBean category, final int index) {
        // The view is inflated without a parent, so its root layout params are dropped; the params
        // given to addView below set its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.game_category_sub_layout, null);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        tv_tag.setTextColor(getResources().getColor(colors[index % 3]));
        tv_tag.setText(category.getName());
        ImageView iv_tag_icon = (ImageView) view
                .findViewById(R.id.iv_tag_icon);
        iv_tag_icon.setImageResource(icons[index % 9]);
        // Tapping the left part opens the whole category, like the title in addCategoryRow, using
        // tag_ids and type 1.
        view.findViewById(R.id.left_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, GameCategoryItemActivity.class);
                intent.putExtra("categoryId", category.getTag_ids());
                intent.putExtra("tv_name", category.getName());
                intent.putExtra(GameCategoryItemActivity.EXTRA_TYPE, 1);
                startActivity(intent);
            }
        });
        List<CategorySubBean> tags = category.getTags();
        //大板块子列表
        List<CategorySubBean> subTags;
        // A category with 9 tags shows its first 6 in two rows of three; subList is a view over
        // tags, not a copy.
        if (6 <= tags.size()) {
            subTags = tags.subList(0, 6);

        } else {
            subTags = tags;
        }
        final GameCategoryAdapter tagAdapter = new GameCategoryAdapter(context, subTags);

        GridView categroyDetailTag = (GridView) view.findViewById(R.id.gv_sub_tags);

        categroyDetailTag.setNumColumns(3);
        final ColorDrawable transparent = new ColorDrawable(getResources().getColor(R.color.transparent));
        categroyDetailTag.setAdapter(tagAdapter);
        categroyDetailTag.setFadingEdgeLength(0);
        categroyDetailTag.setSelector(transparent);
        categroyDetailTag.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        categroyDetailTag.setVerticalSpacing(1);
        categroyDetailTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GameCategoryItemActivity.class);
                // The shown tags are a prefix of getTags(), so the position picks the same bean
                // from the full list.
                CategorySubBean categorySubBean = category.getTags().get(position);
                String title = categorySubBean.getName();
                intent.putExtra("categoryId", categorySubBean.getId());
                intent.putExtra("tv_name", title);
                intent.putExtra(GameCategoryItemActivity.EXTRA_TYPE, categorySubBean.getType());
                startActivity(intent);
            }
        });

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is 20 raw pixels, unlike the dp-converted sizes used elsewhere.
        itemParams.topMargin = 20;
        tagContainer.addView(view, itemParams);


    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPause() {
        // Reports with the application context, and pairs with onPageStart in onResume through the
        // same page name.
        MobclickAgent.onPause(BSApplication.mContext);
        MobclickAgent.onPageEnd("GameCategoryMain");
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(BSApplication.mContext);
        MobclickAgent.onPageStart("GameCategoryMain");
        super.onResume();
    }
}
