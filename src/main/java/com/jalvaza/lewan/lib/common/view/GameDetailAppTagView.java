/*
 * Shows a game's detail header, where setupInfo stores a GameDetailMainInfo and fills in name,
 * version, language, size, download or play count, star score, icon and several tag labels.
 * changeState switches the header between its normal layout and a bottom layout, depending on
 * HepaiHelper.shouldShowHepai. In the bottom layout the rating block is hidden and either the
 * download button or the H5 play button is shown. The static setTextSize helper builds the
 * enlarged score text.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.view.indicator.CirclePageIndicator;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;

public class GameDetailAppTagView extends FrameLayout {
    /**
     * 底部状态,显示下载或运行按钮
     */
    public static final int STATE_BOTTOM = 2;
    /**
     * 普通状态
     */
    public static final int STATE_NORMAL = 1;
    private TextView tvAppName;
    private RatingBar rbLevel;
    private TextView tvAppLanguage;
    private TextView tvAppVesion;
    private TextView tvAppSpaceSize;
    private ImageView ivAppIcon;
    public ImageView ivProfit;
    public LinearLayout tagInfoContainer;
    /*
     * 下载按钮和H5 运行按钮
     */
    public LoadingButton btnDownload;
    public TextView mBtnTagH5Play;
    private TextView tvDownloadTime;
    private RelativeLayout rlytPingfen;
    /**
     * Stored by setupInfo and read again by changeState; while it is still null, changeState's
     * bottom layout falls back to showing the download button.
     */
    GameDetailMainInfo info;

    public GameDetailAppTagView(Context context) {
	super(context);
	initLayout(context);
    }

    public GameDetailAppTagView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initLayout(context);
    }

    public GameDetailAppTagView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initLayout(context);
    }

    /**
     * Inflates the header layout into this frame with attachToRoot true, then caches the children
     * used across methods; views used only by updateViews are looked up again on every call.
     */
    private void initLayout(Context context) {
	LayoutInflater.from(context).inflate(
		R.layout.header_view_game_detail, this, true);
	tvAppName = (TextView) findViewById(R.id.txt_app_name);
	//下载次数
	tvDownloadTime = (TextView) findViewById(R.id.txt_download_time);
	tvAppVesion = (TextView) findViewById(R.id.txt_game_version);
	tvAppLanguage = (TextView) findViewById(R.id.txt_language);
	tvAppSpaceSize = (TextView) findViewById(R.id.txt_space_size);
	rbLevel = (RatingBar) findViewById(R.id.rb_level);
	ivAppIcon = (ImageView) findViewById(R.id.img_app_icon);
	ivProfit = (ImageView) findViewById(R.id.iv_server_profit_return);
	tagInfoContainer = (LinearLayout) findViewById(R.id.tag_info_container);
	btnDownload = (LoadingButton) findViewById(R.id.btn_app_tag_download);
	mBtnTagH5Play= (TextView) findViewById(R.id.gameDetailH5TagPlay);
	rlytPingfen= (RelativeLayout) findViewById(R.id.rlyt_pingfen);
    }

    /**
     * info must not be null, because updateViews dereferences it on its first line.
     */
    public void setupInfo(GameDetailMainInfo info) {
	this.info = info;
	updateViews();
    }

    private void updateViews(){

 	if (TextUtils.isEmpty(info.getService_number())) {
		ivProfit.setVisibility(GONE);
	    } else {
		ivProfit.setVisibility(VISIBLE);
	    }
	    // An empty download URL hides the count and size; the else branch only sets text and never
	    // makes them visible again.
	    if(TextUtils.isEmpty(info.getDown_url()) ) {
    		tvDownloadTime.setVisibility(GONE);
    		tvAppSpaceSize.setVisibility(GONE);
	    }else {
    		tvDownloadTime.setText(getContext().getString(
    			R.string.str_game_detail_download_times, info.getDown_num_h()));
    		tvAppSpaceSize.setText(AppUtils.formatBytes(info.getFile_size()));
	    }

	    /**
	     * 渠道ID==15 的时候隐藏下载次数
	     */
	    if (15==info.getChannel_id() ){
		tvDownloadTime.setVisibility(GONE);
	    }
	    tvAppName.setText(info.getName());
	    tvAppLanguage.setText(info.getLanguage());
	    tvAppVesion.setText(info.getVersion_name());
	    
	    // The bar takes the integer part of the star value, so "45" gives progress 45; an
	    // unparsable value gives 0, and a null value leaves the bar as it was.
	    if (info.getStar() !=null ) {
				try {
				    rbLevel.setProgress((int) Float.parseFloat(info.getStar()));
				} catch (NumberFormatException e) {
				    rbLevel.setProgress(0);
				}
	    }
	    
	    TextView tvScore = (TextView) findViewById(R.id.tv_score);
	    // The star value is read as tenths of a five-point scale and doubled to ten points, e.g.
	    // "45" → 4.5 → 9.0; an empty or unparsable value keeps 0.
	    float score=0;
	    int scoreTextSize = 25;
	    try {
		if (!TextUtils.isEmpty(info.getStar())) {
		    score = Float.parseFloat(info.getStar())/10;
		}
		
	    } catch (NumberFormatException e) {
	    }
	    
	    score=score*2;
	    String scroeStr = String.format("%.1f", score);
	    
	    // Below 10 only the first character is enlarged, so "9.0" shows "9" at 25dp; 10 or more
	    // always shows "10" with both digits at 24dp, which also caps any larger score.
	    if (score < 10) {
		tvScore.setText(setTextSize(scroeStr, 0, 1, scoreTextSize, true));
	    } else {
		tvScore.setText(setTextSize("10", 0, 2, scoreTextSize-1, true));
	    }
	    ImageLoader.loadWithOptions(ivAppIcon,
		    ImageOptions.forType(7), info.getIcon_url());
	    
	    TextView tvSave = (TextView) findViewById(R.id.tv_save);
	    TextView tvGovernment = (TextView) findViewById(R.id.tv_government);
	    TextView tvOnline = (TextView) findViewById(R.id.tv_online);
	    TextView tvOffline = (TextView) findViewById(R.id.tv_offline);
	    TextView tvNoAd = (TextView) findViewById(R.id.tv_no_ad);
	    
	    if (info.getSecure_type() == 1) {
		tvSave.setVisibility(View.VISIBLE);
	    } else {
		tvSave.setVisibility(View.GONE);
	    }
	    if (info.getSource_type() == 1) {
		tvGovernment.setVisibility(View.VISIBLE);
	    } else {
		tvGovernment.setVisibility(View.GONE);
	    }
	    
	    if(info.getAd_type() == 1) {
		tvNoAd.setVisibility(View.GONE);
	    } else {
		tvNoAd.setVisibility(View.GONE);
	    }
	    
	    if (info.getIs_network()==1) {
		tvOnline.setVisibility(View.VISIBLE);
		tvOffline.setVisibility(View.GONE);
	    } else {
		tvOffline.setVisibility(View.VISIBLE);
		tvOnline.setVisibility(View.GONE);
	    }
	    
	    // Placed last so that for an H5 game with a URL the play count is shown in the
	    // download-count view, overriding any earlier hiding by an empty download URL or channel
	    // 15.
	    if (info != null && 1 == info.getIs_h5()
		    && !TextUtils.isEmpty(info.getH5_url())) {
		/*
		 * 是H5游戏 下载次数的位置显示在玩人数
		 */
		tvDownloadTime.setVisibility(View.VISIBLE);
		tvDownloadTime.setText(info.getPlay_num()+"人玩");
	    }
    }
    
    public CirclePageIndicator getIndicator() {
	return (CirclePageIndicator) findViewById(R.id.indicator);
    }

    /**
     * 设置 底部下载按钮
     * @param state
     *            STATE_BOTTOM 或 STATE_NORMAL
     */
    public void changeState(int state) {
	// Bottom layout: with Hepai shown, the rating block is hidden and an H5 game with a URL gets
	// the play button instead of the download button; the labels row is hidden either way.
	if (state == STATE_BOTTOM) {
	    if (HepaiHelper.shouldShowHepai(getContext())) {

                rlytPingfen.setVisibility(GONE);

		if (null != info) {
		    /**
		     * H5游戏 底部状态需显示  运行button
		     */
		    if (1 ==info.getIs_h5() && !TextUtils.isEmpty(info.getH5_url())){

			mBtnTagH5Play.setVisibility(VISIBLE);
			btnDownload.setVisibility(GONE);

		    }else{
			btnDownload.setVisibility(VISIBLE);
		    }
		}else{
		    btnDownload.setVisibility(VISIBLE);
		}
	    }
	    View labels =findViewById(R.id.ll_labels);
	    if (labels.getVisibility() ==VISIBLE ) {
			labels.setVisibility(GONE);
	    }
	} else {
	    // Normal layout: with Hepai shown, the rating block returns and both buttons are hidden;
	    // the labels row is shown again regardless of Hepai.
	    if (HepaiHelper.shouldShowHepai(getContext())) {
                rlytPingfen.setVisibility(VISIBLE);
                btnDownload.setVisibility(GONE);
                mBtnTagH5Play.setVisibility(GONE);
	    }
	    View labels =findViewById(R.id.ll_labels);
	    if (labels.getVisibility() ==GONE ) {
			labels.setVisibility(VISIBLE);
	    }
	}	
    }
    
    /**
     * @param content
     *            需要处理的文本内容
     * @param start
     *            开始处理的位置
     * @param end
     *            结束处理的位置
     * @param textSize
     *            需要替换的字体大小
     * @param dip
     *            是dp设置TRUE   是px设置false
     * @return 设置了字体大小的文本
     */
    public static SpannableString setTextSize(CharSequence content, int start,
	    int end, int textSize, boolean dip) {
	// start must lie in [0, length) and end may not pass the length; e.g. "9.0" with 0 and 1
	// passes, while "10" needs end 2.
	if (start < 0 || start >= content.length() || end > content.length()) {
	    throw new RuntimeException("文本处理越界 start == " + start + " end == "
		    + end + " string length == " + content.length());
	}
	SpannableString sp = new SpannableString(content);
	AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, dip);
	// INCLUSIVE_EXCLUSIVE makes text inserted at start take the new size, while text inserted at
	// end does not.
	sp.setSpan(ass, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	return sp;
    }
    
    /**
     * Only the download button gets this listener; the H5 play button is not wired here.
     */
    public void setOnLoadedBtnClickListener(View.OnClickListener onClickListener){
            btnDownload.setOnClickListener(onClickListener);
    }
}
