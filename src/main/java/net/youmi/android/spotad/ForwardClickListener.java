package net.youmi.android.spotad;

import android.view.View;

/**
 * The forward button of the web page's control bar.
 */
final class ForwardClickListener implements View.OnClickListener {

    private ControlBar owner;

    ForwardClickListener(ControlBar controlBar) {
        this.owner = controlBar;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.goForward();
        }
    }
}
