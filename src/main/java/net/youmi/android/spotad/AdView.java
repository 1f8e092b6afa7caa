/*
 * Builds the spot ad's view from a SpotAdConfig. In show mode 5 a single image becomes the
 * background; in mode 6 a SpotAdImageView plays the frames; any other mode shows neither. A
 * missing image or missing frames, or an exception while setting them up, is reported through
 * callback.onShowFailed when a callback is set. A SpotProgressView close button sits at the bottom
 * centre and reports to CloseListener. A LoopThread countdown, driven by CountdownTickListener, is
 * created last.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

final class AdView extends RelativeLayout {
    /**
     * Number of equal steps that the ad's duration is split into; the last two lines of the
     * constructor use it.
     */
    private int countdownSeconds = 10;
    private View.OnClickListener clickListener = new AdClickListener(this);

    SpotAdViewCallback callback;
    SpotProgressView closeButton;
    LoopThread countdown;
    SpotAdConfig adInfo;
    private SpotAdImageView contentView;
    Activity activity;

    public AdView(Activity activity, SpotAdViewCallback callback, SpotAdConfig adInfo) {
        super(activity);
        this.callback = callback;
        this.adInfo = adInfo;
        this.activity = activity;

        switch (this.adInfo.getShowMode()) {
        case 5:
            try {
                if (this.adInfo.getImage() != null) {
                    setBackgroundDrawable(new BitmapDrawable(this.adInfo.getImage()));
                    setOnClickListener(clickListener);
                } else if (this.callback != null) {
                    this.callback.onShowFailed();
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onShowFailed();
                }
            }
            break;
        case 6:
            try {
                if (this.adInfo.getFrames() != null) {
                    contentView = new SpotAdImageView(this.activity);
                    contentView.setOnClickListener(clickListener);
                    addView(contentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    contentView.setAdData(this.adInfo.getFrames());
                } else if (this.callback != null) {
                    this.callback.onShowFailed();
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onShowFailed();
                }
            }
            break;
        }
        closeButton = new SpotProgressView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 30);

        addView(closeButton, params);
        // Keeps the close button drawn above the full-size SpotAdImageView that mode 6 adds before
        // it.
        closeButton.bringToFront();
        closeButton.setListener(new CloseListener(this));

        // getAdType is multiplied by 1000 and split into countdownSeconds delays; e.g. 5 gives 5 *
        // 1000 / 10 = 500 per step, and integer division drops any remainder.
        long duration = this.adInfo.getAdType() * 1000 / countdownSeconds;
        // The loop gets countdownSeconds + 1, here 11, as its second argument, and
        // CountdownTickListener.getDelay hands it the per-step duration.
        countdown = new LoopThread(new CountdownTickListener(this, duration), countdownSeconds + 1);
    }

}
