/*
 * When the close button completes, clears the countdown's running flag and then calls the
 * callback's onClosed. Separate try blocks let the second step run even if the first throws.
 */
package net.youmi.android.spotad;

final class CloseListener implements SpotAdCallback {
    private AdView owner;

    CloseListener(AdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        try {
            if (owner.countdown != null) {
                owner.countdown.running = false;
            }
        } catch (Exception e) {
        }
        try {
            if (owner.callback != null) {
                owner.callback.onClosed();
            }
        } catch (Exception e) {
        }
    }
}
