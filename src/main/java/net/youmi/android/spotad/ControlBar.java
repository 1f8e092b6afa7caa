/*
 * Lays out four ImageView buttons in a row, each with its own click listener class;
 * ReloadClickListener, for one, calls reload on the listener field. Back and forward start with
 * disabled icons. setBackEnabled and setForwardEnabled swap those icons and keep each bitmap in a
 * field, so IconFactory builds it only once. All icons are built at the DisplayInfo scale, and the
 * bar's background bitmap also comes from the DisplayInfo.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Horizontal bar of the web page's back, forward, reload and close buttons, with icons scaled by
 * the display scale.
 */
final class ControlBar extends LinearLayout {
    /**
     * The last value passed to setBackEnabled; false until then, like forwardEnabled for
     * setForwardEnabled.
     */
    private boolean backEnabled;
    private boolean forwardEnabled;
    /**
     * Receives the button actions. ReloadClickListener does nothing while this is null. The field
     * is package-visible so the listener classes can reach it.
     */
    WebControl listener;
    /**
     * Read once in the constructor; it supplies the scale for every icon and is the input for the
     * background bitmap.
     */
    private DisplayInfo display;

    private IconFactory iconFactory;
    private ImageView backButton, reloadButton, forwardButton, closeButton;
    /**
     * Cached icons, null until a setter first needs them. The disabled icons shown by the
     * constructor are built separately and are not stored here.
     */
    private Bitmap backDisabledBitmap, backBitmap, forwardBitmap, forwardDisabledBitmap;

    ControlBar(Activity activity) {
        super(activity);
        backEnabled = false;
        forwardEnabled = false;
        display = DisplayInfoHelper.getDisplayInfo(activity);

        // One LayoutParams object is passed to all four addView calls: wrap content, with a left
        // margin of 5 and a right margin of 10.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 10, 0);

        setOrientation(LinearLayout.HORIZONTAL);
        iconFactory = new IconFactory();
        // The order of the addView calls fixes the left-to-right order: back, forward, reload,
        // close.
        backButton = new ImageView(activity);
        // Initial icons match setBackEnabled(false) and setForwardEnabled(false): both disabled.
        backButton.setImageBitmap(IconFactory.getBackDisabledIcon(iconFactory,display.getScale()));
        backButton.setPadding(5, 2, 5, 2);
        addView(backButton, params);
        backButton.setOnClickListener(new BackClickListener(this));
        forwardButton = new ImageView(activity);
        forwardButton.setImageBitmap(IconFactory.getForwardDisabledIcon(iconFactory,display.getScale()));
        forwardButton.setPadding(5, 2, 5, 2);
        addView(forwardButton, params);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        reloadButton = new ImageView(activity);
        reloadButton.setImageBitmap(IconFactory.getReloadIcon(iconFactory,display.getScale()));
        reloadButton.setPadding(5, 2, 5, 2);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        addView(reloadButton, params);
        closeButton = new ImageView(activity);
        closeButton.setImageBitmap(IconFactory.getCloseIcon(iconFactory,display.getScale()));
        closeButton.setPadding(5, 2, 5, 2);
        closeButton.setOnClickListener(new CloseClickListener(this));
        addView(closeButton, params);
        // Centres the row of buttons horizontally within the bar.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundDrawable(new BitmapDrawable(IconFactory.getBackgroundBitmap(display)));
    }

    /**
     * Shows the back icon as usable or not; each bitmap is built on first use and then reused.
     */
    final void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        // backEnabled is recorded even when there is no button; the icon changes only when
        // backButton exists.
        if (enabled) {
            if (backButton != null) {
                // Reuses backBitmap when set and otherwise builds it. Storing it on the next line
                // lets later calls skip IconFactory.
                Bitmap icon = backBitmap != null ? backBitmap : IconFactory.getBackIcon(iconFactory,display.getScale());
                backBitmap = icon;
                backButton.setImageBitmap(icon);
            }
        } else if (backButton != null) {
            Bitmap icon = backDisabledBitmap != null ? backDisabledBitmap : IconFactory.getBackDisabledIcon(iconFactory,display.getScale());
            backDisabledBitmap = icon;
            backButton.setImageBitmap(icon);
        }
    }

    /**
     * Shows the forward icon as usable or not; each bitmap is built on first use and then reused.
     */
    final void setForwardEnabled(boolean enabled) {
        forwardEnabled = enabled;
        if (enabled) {
            if (forwardButton != null) {
                // Same caching as in setBackEnabled: the first call builds forwardBitmap, and
                // later calls reuse it.
                Bitmap icon = forwardBitmap != null ? forwardBitmap : IconFactory.getForwardIcon(iconFactory,display.getScale());
                forwardBitmap = icon;
                forwardButton.setImageBitmap(icon);
            }
        } else if (forwardButton != null) {
            Bitmap icon = forwardDisabledBitmap != null ? forwardDisabledBitmap : IconFactory.getForwardDisabledIcon(iconFactory,display.getScale());
            forwardDisabledBitmap = icon;
            forwardButton.setImageBitmap(icon);
        }
    }
}
