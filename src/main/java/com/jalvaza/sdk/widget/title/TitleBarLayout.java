/*
 * Builds a 48dp title bar in code from seven children placed by gravity in one FrameLayout. The
 * two caption texts start at the same gravity as their icons, and onLayout shifts them beside the
 * icons after every layout pass. Setters mostly toggle child visibility; each caption follows its
 * icon, chosen by resource entry name. Caption clicks are forwarded with performClick, so they
 * share whatever the icons do.
 */
package com.jalvaza.sdk.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.utils.ResourceUtil;

/**
 * 标题栏：左侧返回图标、居中标题、右侧关闭图标或文字、底部分割线。
 * 左侧图标默认作为返回键（结束所在 Activity）；setIsLeftBackView(false) 或设置了
 * setLeftClickListener 后改为调用方的处理。图标资源为 0 时隐藏该图标。
 */
public class TitleBarLayout extends FrameLayout {

    private final ImageView leftImage;
    private final TextView leftText;
    private final TextView titleText;
    private final ImageView rightImage;
    /**
     * Caption beside the close icon. It is separate from rightText, which is a standalone text
     * button on the right.
     */
    private final TextView rightImageText;
    private final TextView rightText;
    private final View bottomLine;
    private boolean isLeftBackView = true;
    /**
     * When set, this listener takes priority over the back action, whatever isLeftBackView says;
     * null restores the default.
     */
    private View.OnClickListener leftClickListener;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 2.0, padding is 24 px and the bar height is 96 px.
        int padding = dp(12);
        int barHeight = dp(48);
        setMinimumHeight(barHeight);

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftImage.setPadding(padding, 0, padding, 0);
        leftImage.setVisibility(GONE);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        // 返回图标右侧的文字（位置见 onLayout）；点它同点返回图标
        leftText = new TextView(context);
        leftText.setText(ResourceUtil.getStringId(context, "lewan_recharge_lecoin_return"));
        leftText.setTextColor(Color.BLACK);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(dp(4), 0, 0, 0);
        leftText.setVisibility(GONE);
        // Same gravity as leftImage, so until onLayout shifts it, this text would overlap the
        // icon.
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER));

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImage.setPadding(padding, 0, padding, 0);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        // 关闭图标左侧的文字（位置见 onLayout）；点它同点关闭图标
        rightImageText = new TextView(context);
        rightImageText.setText(ResourceUtil.getStringId(context, "lewan_main_activity_sdk_close"));
        rightImageText.setTextColor(Color.BLACK);
        rightImageText.setGravity(Gravity.CENTER_VERTICAL);
        rightImageText.setVisibility(GONE);
        addView(rightImageText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setVisibility(GONE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        bottomLine = new View(context);
        bottomLine.setVisibility(GONE);
        // A 1-pixel line at the bottom. Its color comes only from setBottomLineStyle.
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom listener wins. The back action needs isLeftBackView and an Activity
                // context; otherwise the click does nothing.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else if (isLeftBackView && getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftImage.performClick();
            }
        });
        rightImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImage.performClick();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super on every pass, because super places the caption at the start again. It
        // moves the caption's left edge to the icon's content edge: with icon right 120, padding
        // 24 and caption left 0, the shift is 96.
        leftText.offsetLeftAndRight(leftImage.getRight() - leftImage.getPaddingRight() - leftText.getLeft());
        // Mirror case: the caption's right edge moves to the close icon's left edge plus its left
        // padding.
        rightImageText.offsetLeftAndRight(rightImage.getLeft() + rightImage.getPaddingLeft() - rightImageText.getRight());
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitleLayoutBackground(int color) {
        setBackgroundColor(color);
    }

    public void setIsLeftBackView(boolean isLeftBackView) {
        this.isLeftBackView = isLeftBackView;
    }

    public void setLeftImage(int resId) {
        if (resId == 0) {
            leftImage.setVisibility(GONE);
        } else {
            leftImage.setImageResource(resId);
            leftImage.setVisibility(VISIBLE);
        }
        // 返回图标（名字含 back）才标“返回”，登录页左侧的标志不标
        leftText.setVisibility(resId != 0 && getResources().getResourceEntryName(resId).contains("back") ? VISIBLE : GONE);
    }

    /** 左侧图标大小（像素） */
    public void setLeftImageIconSize(int size) {
        setIconSize(leftImage, size);
    }

    public void setRightImage(int resId) {
        if (resId == 0) {
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setImageResource(resId);
            rightImage.setVisibility(VISIBLE);
        }
        // 关闭图标（名字含 close）才标“关闭”
        rightImageText.setVisibility(resId != 0 && getResources().getResourceEntryName(resId).contains("close") ? VISIBLE : GONE);
    }

    /** 右侧图标大小（像素） */
    public void setRightImageIconSize(int size) {
        setIconSize(rightImage, size);
    }

    private void setIconSize(ImageView imageView, int size) {
        // A size of zero or less leaves the icon unchanged.
        if (size <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        // Width adds the horizontal padding, so the drawable area itself is size wide. Height
        // never drops below the 48dp bar. Example: size 60 with 24 px padding on each side gives a
        // width of 108.
        params.width = size + imageView.getPaddingLeft() + imageView.getPaddingRight();
        params.height = Math.max(size, dp(48));
        imageView.setLayoutParams(params);
        // Max height together with adjustViewBounds keeps the drawable's aspect ratio within size.
        imageView.setMaxHeight(size);
        imageView.setAdjustViewBounds(true);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** 标题字号（sp） */
    public void setTitleSize(int size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        // Both icon captions follow the title color.
        leftText.setTextColor(color);
        rightImageText.setTextColor(color);
    }

    public void setTitleStyle(String title, int size, int color) {
        setTitle(title);
        setTitleSize(size);
        setTitleColor(color);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Null or empty text hides the button, so it takes no space on the right.
        rightText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setRightText(String text, int color) {
        setRightText(text);
        setRightTextColor(color);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** 右侧文字字号（像素） */
    public void setRightTextSize(int size) {
        // Pixels here, while setTitleSize takes sp.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setIsHaveLine(boolean haveLine) {
        bottomLine.setVisibility(haveLine ? VISIBLE : GONE);
    }

    /**
     * @param show   是否显示底部分割线
     * @param height 线高（像素）
     * @param color  线颜色
     */
    public void setBottomLineStyle(boolean show, int height, int color) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            LayoutParams params = (LayoutParams) bottomLine.getLayoutParams();
            // The height is at least 1 pixel, so 0 or a negative value becomes 1. When show is
            // false, the old style is kept.
            params.height = Math.max(height, 1);
            bottomLine.setLayoutParams(params);
            bottomLine.setBackgroundColor(color);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        // The close caption forwards its clicks here through performClick.
        rightImage.setOnClickListener(listener);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
