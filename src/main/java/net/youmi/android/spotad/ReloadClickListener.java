package net.youmi.android.spotad;

import android.view.View;

/**
 * The reload button of the web page's control bar.
 */
final class ReloadClickListener implements View.OnClickListener {

    private ControlBar owner;

    ReloadClickListener(ControlBar controlBar) {
        this.owner = controlBar;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.reload();
        }
    }
}
