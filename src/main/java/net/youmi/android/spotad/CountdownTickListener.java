/*
 * Drives the AdView countdown. Every step waits the same fixed duration, and each result starts
 * the close button's animation.
 */
package net.youmi.android.spotad;

final class CountdownTickListener implements LoopCallback {
    private AdView owner;
    private final long duration;

    CountdownTickListener(AdView owner, long duration) {
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public final long getDelay(LoopThread loop) {
        return duration;
    }

    @Override
    public final void onStart() {
        // Reports onClosed when the loop starts; any exception from the callback is ignored.
        try {
            if (owner.callback != null) {
                owner.callback.onClosed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResult(LoopThread loop) {
        owner.closeButton.startAnimation();
    }
}
