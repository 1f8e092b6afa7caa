/*
 * Mirrors page loading on the host's activity window: progress drives its progress indicators, and
 * the page title becomes the activity title. Any exception from the activity is ignored.
 */
package net.youmi.android.spotad;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {
    private WebAdView host;

    ProgressWebChromeClient(WebAdView hold) {
        this.host = hold;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            if (host.activity != null) {
                // The spinner is turned on at every update and turned off only at 100.
                host.activity.setProgressBarIndeterminateVisibility(true);
                // WebView reports 0 to 100, while the window's progress scale runs 0 to 10000;
                // e.g. 42 becomes 4200.
                host.activity.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    host.activity.setProgressBarIndeterminateVisibility(false);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            if (host.activity != null) {
                host.activity.setTitle(title);
            }
        } catch (Exception e) {

        }
    }
}
