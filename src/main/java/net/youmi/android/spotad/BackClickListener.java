/*
 * Relays a click on the control bar's back button to the bar's listener as goBack; with no
 * listener set, the click does nothing.
 */
package net.youmi.android.spotad;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private ControlBar owner;

    BackClickListener(ControlBar controlBar) {
        this.owner = controlBar;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.goBack();
        }
    }
}
