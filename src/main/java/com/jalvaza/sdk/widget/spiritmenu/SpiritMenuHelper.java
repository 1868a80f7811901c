/*
 * Owns one floating SpiritMenu attached to the current activity's decor view. The ball's center is
 * kept in centerX and centerY, which show, dock, moveInside, moveTo and the touch listener all
 * read and write. show must run first because it builds the menu; moveTo and moveInside assume a
 * non-null activity and menu. A drag moves the center and, on release, dock snaps it to the nearer
 * side, while a tap calls moveInside and then zoomIn. onEndSpiritZoomOut docks it again.
 */
package com.jalvaza.sdk.widget.spiritmenu;

import android.app.Activity;
import android.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.spiritmenu.RoundMenu.ZoomState;

/**
 * 悬浮球：把 SpiritMenu 放在游戏界面的最上层，可拖动，松手后停靠在左右边缘。
 * 点击球展开圆形菜单（展开前移到能完整显示菜单的位置），菜单收起后重新停靠。
 * 菜单四个按钮打开SDK主界面的对应页签：主页、礼包、活动、账号（带未读消息红点）。
 */
public class SpiritMenuHelper {

    private Activity activity;
    private SpiritMenu spiritMenu;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Side of the square menu view in pixels (160dp). The ball's center sits at the middle of this
     * view, so the view's position is the center minus half of this.
     */
    private final int zoomInSize;
    /**
     * Ball size in pixels (50dp). Docking puts the center half of this from the edge.
     */
    private final int buttonSize;
    /**
     * Distance in pixels a press may travel before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * Ball center in screen pixels. It survives hide, show and activity changes, so the ball keeps
     * its place.
     */
    private float centerX;
    private float centerY;
    /**
     * Set once the default starting spot is chosen, and never reset here.
     */
    private boolean positioned;

    public SpiritMenuHelper(Activity activity) {
        this.activity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // At density 2.0, zoomInSize is 320 and buttonSize is 100.
        zoomInSize = (int) (160 * dm.density);
        buttonSize = (int) (50 * dm.density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private void createMenu() {
        spiritMenu = new SpiritMenu(activity, zoomInSize, buttonSize, zoomInSize / 2, buttonSize, this);
        // Only the ball button gets the touch listener, so drags and taps are handled here, while
        // submenu clicks go to openMain.
        spiritMenu.mBtnSpirit.setOnTouchListener(new BallTouchListener());
        spiritMenu.setOnSubMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case RoundMenu.BTN_ID_1:
                        openMain(MainActivity.TAB_HOME);
                        break;
                    case RoundMenu.BTN_ID_2:
                        openMain(MainActivity.TAB_GIFT);
                        break;
                    case RoundMenu.BTN_ID_3:
                        openMain(MainActivity.TAB_ACTION);
                        break;
                    case RoundMenu.BTN_ID_4:
                        openMain(MainActivity.TAB_USER_CENTER);
                        break;
                    default:
                        break;
                }
            }
        });
        // A fixed zoomInSize square. Placement comes from setX and setY in moveTo, not from
        // margins.
        layoutParams = new FrameLayout.LayoutParams(zoomInSize, zoomInSize);
    }

    /** 显示悬浮球；换了 Activity 时移到新的界面上 */
    public void show(Activity activity) {
        // On a new activity, the old view is detached and dropped so that a fresh one is built
        // with the new activity's context. The same activity reuses its existing view.
        if (spiritMenu != null && this.activity != activity) {
            hide();
            spiritMenu = null;
        }
        this.activity = activity;
        if (spiritMenu == null) {
            createMenu();
        }
        // After hide, the view has no parent and is added back here. A repeated show on an
        // attached view does not add it twice.
        if (spiritMenu.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(spiritMenu, layoutParams);
        }
        if (!positioned) {
            // First show only: the center starts half a ball from the left edge and one third down
            // the screen. On a screen 1920 pixels tall that is y = 640.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            centerX = buttonSize / 2f;
            centerY = dm.heightPixels / 3f;
            positioned = true;
        }
        spiritMenu.setVisibility(View.VISIBLE);
        // Docking also sets the left or right dock state and places the view.
        dock();
        setHasPoint();
    }

    /** 隐藏悬浮球（收起菜单并从界面上移除） */
    public void hide() {
        if (spiritMenu != null) {
            // The menu is collapsed before it is removed, so the next show starts from the
            // collapsed ball.
            spiritMenu.zoomOutWithoutAnim();
            ViewGroup parent = (ViewGroup) spiritMenu.getParent();
            if (parent != null) {
                parent.removeView(spiritMenu);
            }
        }
    }

    /** 按本地记录的未读消息数更新悬浮球和菜单上的红点 */
    public void setHasPoint() {
        if (spiritMenu == null || activity == null) {
            return;
        }
        String uid = SpUtil.getString(activity, "key_user_uid");
        // The unread count is stored per user under a key built from the saved uid. A missing key
        // gives 0, which hides the dot.
        int unread = SpUtil.getInt(activity, "key_cache_lewan_size_mesage=" + uid, 0);
        spiritMenu.setHasPoint(unread > 0);
    }

    /** 圆形菜单收起动画结束：重新停靠到边缘 */
    public void onEndSpiritZoomOut() {
        dock();
    }

    private void openMain(int tab) {
        // If the main dialog is already open, only its tab changes. Otherwise a new one is shown
        // on the current activity's fragment manager.
        DialogFragment dialog = DialogManager.getInstance().getDialog(MainActivity.class);
        if (dialog instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) dialog;
            mainActivity.setCurrentTab(tab);
            mainActivity.showTab(tab);
        } else {
            MainActivity.newInstance(tab).show(activity.getFragmentManager(), "MainActivity");
        }
    }

    /** 停靠到较近的左边或右边 */
    private void dock() {
        if (spiritMenu == null || activity == null) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Picks the nearer side by center. On a screen 1080 pixels wide, centerX 500 docks left at
        // buttonSize/2, and centerX 600 docks right at 1080 - buttonSize/2.
        if (centerX < width / 2f) {
            centerX = buttonSize / 2f;
            spiritMenu.setState(SpiritMenu.State.DOCK_LEFT);
        } else {
            centerX = width - buttonSize / 2f;
            spiritMenu.setState(SpiritMenu.State.DOCK_RIGHT);
        }
        moveTo(centerX, centerY);
    }

    /** 展开前把球移到能完整显示菜单的位置 */
    private void moveInside() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float half = zoomInSize / 2f;
        // Clamps the center so the whole zoomInSize square fits on screen. With zoomInSize 320 on
        // a 1080-wide screen, centerX 50 becomes 160.
        centerX = Math.max(half, Math.min(dm.widthPixels - half, centerX));
        centerY = Math.max(half, Math.min(dm.heightPixels - half, centerY));
        moveTo(centerX, centerY);
    }

    private void moveTo(float x, float y) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Only y is clamped here, which keeps the ball itself on screen. x is taken as given, and
        // dock or moveInside bound it.
        centerY = Math.max(buttonSize / 2f, Math.min(dm.heightPixels - buttonSize / 2f, y));
        centerX = x;
        // Converts the center to the view's top-left corner, since the ball sits at the middle of
        // the menu view.
        spiritMenu.setX(centerX - zoomInSize / 2f);
        spiritMenu.setY(centerY - zoomInSize / 2f);
    }

    /** 拖动球、松手停靠；没有移动的点击展开或收起菜单 */
    private class BallTouchListener implements View.OnTouchListener {
        /**
         * Raw screen position of the press, compared against touchSlop to decide when a drag
         * starts.
         */
        private float downX;
        private float downY;
        /**
         * Position of the previous event, so each move adds only the change since that event.
         */
        private float lastX;
        private float lastY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // A drag starts only while the menu is collapsed and the finger has passed
                    // touchSlop on either axis. An open menu cannot be dragged.
                    if (!dragging && spiritMenu.getZoomState() == ZoomState.ZOOM_OUT
                            && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                        dragging = true;
                        spiritMenu.setState(SpiritMenu.State.NORMAL);
                    }
                    if (dragging) {
                        // Moves by the delta, so the ball keeps its offset from the finger instead
                        // of jumping under it.
                        moveTo(centerX + x - lastX, centerY + y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_UP:
                    // A release after a drag docks the ball. A tap toggles the menu, first moving
                    // the ball inward when opening so the expanded menu fits.
                    if (dragging) {
                        dock();
                    } else if (spiritMenu.getZoomState() == ZoomState.ZOOM_OUT) {
                        moveInside();
                        spiritMenu.zoomIn();
                    } else if (spiritMenu.getZoomState() == ZoomState.ZOOM_IN) {
                        spiritMenu.zoomOut();
                    }
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never toggles the menu; only a drag that is in progress
                    // gets docked.
                    if (dragging) {
                        dock();
                    }
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }
    }
}
