/*
 * Shows a full-size white web page inside AdActivity, with a WebView stacked above a ControlBar at
 * the bottom. It implements WebControl so the bar's buttons drive the page: close hands control
 * back to the activity, and reload, goBack and goForward act on the WebView. The back and forward
 * enabled states are refreshed after each history step and, through AdWebViewClient, after each
 * page load. The URL is loaded only when the view is attached to a window.
 */
package net.youmi.android.spotad;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 显示WebView的一层
 * 在AdActivity中显示一个web界面
 */
final class WebAdView extends RelativeLayout implements WebControl {
	
	private int webViewId = 1000;
	
	private int toolbarId = 1001;
	
	private String url;
	
	private WebView webView;
	
	ControlBar toolbar;
	
	AdActivity activity;
	
	public WebAdView(AdActivity activity, String url) {
		super(activity);
		this.activity = activity;
		
		this.url = url;
		
		this.setBackgroundColor(Color.WHITE);
		//创建一个webView用于展示详情页
		webView = new WebView(activity);
		webView.setId(webViewId);
		
		//创建一个控制栏，用于控制网页的关闭，刷新，前进，后退等功能
		toolbar = new ControlBar(activity);
		toolbar.setId(toolbarId);
		
		//webView在控制栏上方
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The ABOVE rule refers to the toolbar by id, which is why its id is set first; ids 1000
		// and 1001 only need to be unique within this layout.
		rl2.addRule(RelativeLayout.ABOVE, toolbar.getId());
		this.addView(webView, rl2);
		
		//设置控制栏在底部
		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		this.addView(toolbar, rl3);
		
		webView.setWebViewClient(new LinkWebViewClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);//允许放大缩小
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has expired and uses the network
		// only when no copy exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
		
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		
		// This assignment wires the bar's button callbacks to this view's WebControl methods.
		toolbar.listener = this;
	}

	@Override
	public final void close() {
		//关闭当前的web界面
		if (activity != null) {
			activity.closeWebView();
		}
	}

	@Override
	public final void reload() {
		if (webView != null) {
			webView.reload();
		}
		
	}

	@Override
	public final void goBack() {
		
		//调用webview的回退函数
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			
			if (toolbar != null) {
				
				// The toolbar's back and forward buttons follow history after each step.
				toolbar.setBackEnabled(webView.canGoBack());
				toolbar.setForwardEnabled(webView.canGoForward());
				
			}
		}
	}

	@Override
	public final void goForward() {
		
		//调用webview的前进函数
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
			
			if (toolbar != null) {
				
				toolbar.setBackEnabled(webView.canGoBack());
				toolbar.setForwardEnabled(webView.canGoForward());
				
			}
		}
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		try {
			
			if (webView != null) {
				
				// Attachment can happen more than once, and each time the URL is loaded again; a
				// null URL leaves the page blank.
				if (url != null) {
					//使用webview加载一个url
					webView.loadUrl(url);
					
				}
			}

		} catch (Exception e) {
			// 忽略加载异常
		}
	}
}
