package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Horizontal bar of play, mute, full-screen and close buttons, with icons scaled by the display
 * scale.
 */
final class ControlBar extends LinearLayout {
    private boolean playing;
    private boolean muted;
    WebControl listener;
    private AdConfig config;

    private BitmapFactory2 iconFactory;
    private ImageView playButton, fullScreenButton, muteButton, closeButton;
    private Bitmap pauseBitmap, playBitmap, muteBitmap, unmuteBitmap;

    ControlBar(Activity activity) {
        super(activity);
        playing = false;
        muted = false;
        config = DisplayInfoHelper.getDisplayInfo(activity);

        // One params object is shared by all buttons: 5 px margin on the left, 10 px on the right.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 10, 0);

        setOrientation(LinearLayout.HORIZONTAL);
        iconFactory = new BitmapFactory2();
        playButton = new ImageView(activity);
        // Initial icons match setPlaying(false) and setMuted(false): the pause icon and the unmute
        // icon.
        playButton.setImageBitmap(BitmapFactory2.getPauseIcon(iconFactory,config.getScale()));
        playButton.setPadding(5, 2, 5, 2);
        addView(playButton, params);
        playButton.setOnClickListener(new ControlClickListener(this));
        muteButton = new ImageView(activity);
        muteButton.setImageBitmap(BitmapFactory2.getUnmuteIcon(iconFactory,config.getScale()));
        muteButton.setPadding(5, 2, 5, 2);
        addView(muteButton, params);
        muteButton.setOnClickListener(new MuteClickListener(this));
        fullScreenButton = new ImageView(activity);
        fullScreenButton.setImageBitmap(BitmapFactory2.getFullScreenIcon(iconFactory,config.getScale()));
        fullScreenButton.setPadding(5, 2, 5, 2);
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        addView(fullScreenButton, params);
        closeButton = new ImageView(activity);
        closeButton.setImageBitmap(BitmapFactory2.getCloseIcon(iconFactory,config.getScale()));
        closeButton.setPadding(5, 2, 5, 2);
        closeButton.setOnClickListener(new AdClickListener2(this));
        addView(closeButton, params);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundDrawable(new BitmapDrawable(BitmapFactory2.getBackgroundBitmap(config)));
    }

    /**
     * Playing shows the play icon and not playing the pause icon; each bitmap is built on first
     * use and then reused.
     */
    final void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        if (isPlaying) {
            if (playButton != null) {
                ImageView imageView = playButton;
                Bitmap moviePlay = playBitmap != null ? playBitmap : BitmapFactory2.getPlayIcon(iconFactory,config.getScale());
                playBitmap = moviePlay;
                imageView.setImageBitmap(moviePlay);
            }
        } else if (playButton != null) {
            ImageView imageView = playButton;
            Bitmap moviePause = pauseBitmap != null ? pauseBitmap : BitmapFactory2.getPauseIcon(iconFactory,config.getScale());
            pauseBitmap = moviePause;
            imageView.setImageBitmap(moviePause);
        }
    }

    /**
     * Muted shows the mute icon and unmuted the unmute icon; each bitmap is built on first use and
     * then reused.
     */
    final void setMuted(boolean isMuted) {
        muted = isMuted;
        if (isMuted) {
            if (muteButton != null) {
                ImageView imageView = muteButton;
                Bitmap movieUnmute = muteBitmap != null ? muteBitmap : BitmapFactory2.getMuteIcon(iconFactory,config.getScale());
                muteBitmap = movieUnmute;
                imageView.setImageBitmap(movieUnmute);
            }
        } else if (muteButton != null) {
            ImageView imageView = muteButton;
            Bitmap movieMute = unmuteBitmap != null ? unmuteBitmap : BitmapFactory2.getUnmuteIcon(iconFactory,config.getScale());
            unmuteBitmap = movieMute;
            imageView.setImageBitmap(movieMute);
        }
    }
}
