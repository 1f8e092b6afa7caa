/*
 * Declares a start hook, plus delay and result hooks that each receive the LoopThread.
 */
package net.youmi.android.spotad;

interface LoopCallback {
	public void onStart();

	public long getDelay(LoopThread thread);

	public void onResult(LoopThread thread);
}
