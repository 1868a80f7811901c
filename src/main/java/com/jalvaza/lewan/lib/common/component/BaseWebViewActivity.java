/*
 * Web page screen that loads the title and URL passed as extras and gives one right-hand toolbar
 * button two roles. While a page loads, the button reloads it; once loading ends, it opens a
 * WheelRadioSelector to pick a text size. The chosen index returns through onActivityResult, is
 * kept in a static field for later instances in the same process, and is applied to the WebView
 * settings. A chrome client drives the progress bar.
 */
package com.jalvaza.lewan.lib.common.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.GlobalWebView;
import com.jalvaza.lewan.lib.common.view.WheelRadioSelector;

/**
 * 公共的web界面
 */
public class BaseWebViewActivity extends NewBaseFragmentActivity {
	private static final int FONT_SIZE_NORMAL = 0;
	private static final int FONT_SIZE_LARGER = 1;
	private static final int FONT_SIZE_LARGEST = 2;
	/**
	 * Index into both the webview_font_size array and the FONT_SIZE_* constants; static, so it
	 * outlives a single activity instance.
	 */
	private static int fontSizeIndex = FONT_SIZE_NORMAL;
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_URL = "extra_url";
	private static final int REQUEST_FONT_SIZE = 104;
	private GlobalWebView webView;
	/**
	 * True between onPageStarted and onPageFinished; decides whether the right button reloads the
	 * page or opens the font picker.
	 */
	private boolean loading = false;
	private ProgressBar progressBar;
	private String[] fontSizeItems;
	@Override
	public int getLayoutId() {
		return R.layout.base_webview_layout;
	}
	@Override
	public void initView() {
		webView = (GlobalWebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new ProgressWebChromeClient());
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				setRightView(R.drawable.btn_web_refresh_normal);
				((TextView) findViewById(R.id.tv_right_word)).setText("刷新");
				loading = true;
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				setRightView(R.drawable.icon_font_size);
				((TextView) findViewById(R.id.tv_right_word)).setText("字体");
				loading = false;
				super.onPageFinished(view, url);
			}
		});
		// Replaces the client set earlier; the override only calls super, so the
		// ProgressWebChromeClient progress-bar handling still runs.
		webView.setWebChromeClient(new ProgressWebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			    super.onProgressChanged(view, newProgress);
			}
		});
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void onRightViewClick() {
				// The button icon and label are switched by the page callbacks above, so the label
				// always matches what this branch will do.
				if(loading){
					webView.reload();
				}else{
					Intent intent = new Intent(BaseWebViewActivity.this, WheelRadioSelector.class);
					intent.putExtra("extra_item_list", fontSizeItems);
					intent.putExtra("extra_selected_item_index", fontSizeIndex);
					intent.putExtra("extra_titile", getString(R.string.title_select_font_size));
					startActivityForResult(intent, REQUEST_FONT_SIZE);
				}
			}
		});
		applyTextSize();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if((requestCode == REQUEST_FONT_SIZE) && (resultCode == Activity.RESULT_OK)){
			// Keeps the current index if the result carries no selection, then applies the size to
			// the open page at once.
			fontSizeIndex = data.getIntExtra("extra_selected_item_index", fontSizeIndex);
			applyTextSize();
		}
    }
	@Override
	public void initData() {
		// The launching intent must carry extras with EXTRA_TITLE and EXTRA_URL; without extras,
		// getExtras returns null and this line throws.
		String title =  getIntent().getExtras().getString(EXTRA_TITLE);
		String url =  getIntent().getExtras().getString(EXTRA_URL);
		setTitle(title);
		
		webView.loadUrl(url);
		fontSizeItems = getResources().getStringArray(R.array.webview_font_size);
	}
	@Override
	public void refreshUI(Message msg) {
		
	}
	@Override
	public void doAfterReConnectNetWork() {
		
	}
	
	private void applyTextSize(){
		// Maps 0, 1 and 2 to NORMAL, LARGER and LARGEST; any other index leaves the current text
		// size unchanged.
		switch(fontSizeIndex){
			case FONT_SIZE_NORMAL:
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case FONT_SIZE_LARGER:
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			case FONT_SIZE_LARGEST:
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				break;
			default:break;
		}
	}

	public class ProgressWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden only at exactly 100. A value of 40 shows it at 40, and it
			// reappears if a later load reports less than 100.
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
