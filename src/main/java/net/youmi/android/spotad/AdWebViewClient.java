/*
 * Keeps the owning WebAdView's toolbar back and forward buttons in step with the WebView history
 * whenever a page finishes loading; onPageStarted adds nothing to the default behavior.
 */
package net.youmi.android.spotad;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

	private WebAdView owner;

	AdWebViewClient(WebAdView owner) {

		super();

		this.owner = owner;

	}


	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if (owner.toolbar != null) {
			
			owner.toolbar.setBackEnabled(view.canGoBack());
			owner.toolbar.setForwardEnabled(view.canGoForward());
			
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}
}
