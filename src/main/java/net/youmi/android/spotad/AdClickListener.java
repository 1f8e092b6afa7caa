/*
 * Handles a click on the ad by pausing the owning AdView's countdown and showing a dialog that
 * asks whether to view the ad. DialogClickListener handles OK and SpotAdDialogCancelListener
 * handles Cancel.
 */
package net.youmi.android.spotad;

import android.app.AlertDialog;
import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final AdView owner;

    AdClickListener(AdView adView) {
        owner = adView;
    }

    @Override
    public final void onClick(View arg2) {
        LoopThread countdown = owner.countdown;
        countdown.paused = true;
        countdown.lastInterval = -1;
        new AlertDialog.Builder(owner.activity).setTitle("查看广告").setPositiveButton("确定", new DialogClickListener(this)).setMessage("查看广告详查?")
                .setNegativeButton("取消", new SpotAdDialogCancelListener(this)).create().show();
    }
}
