/*
 * Loads every clicked link in the same WebView; returning true tells WebView the URL has been
 * handled.
 */
package net.youmi.android.spotad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    private WebAdView host;

    LinkWebViewClient(WebAdView host) {
        this.host = host;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
