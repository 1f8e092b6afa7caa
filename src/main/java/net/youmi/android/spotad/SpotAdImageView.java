/*
 * Plays an ad's animation frames: setAdData keeps buffers holding at least one frame and starts a
 * FrameTicker loop. Gaining window focus restarts the loop, and losing focus or detaching stops
 * it. startLoop first stops any earlier loop, so one runs at a time; stopping only clears running,
 * so the old thread ends after its current sleep.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class SpotAdImageView extends ImageView{
	LzwBuffers buffers;
	Bitmap frame;
	private LoopThread loop;
	
	
	
	private void startLoop() {
		try {
			// 结束之前的定时器
			if (null != loop) {
				this.stopLoop();
			}

			// 启动新的循环线程, 不限次数
			loop = new LoopThread(new FrameTicker(this), -1);
		} catch (Exception e) {
			return;
		}
	}
	
	private void stopLoop() {
		try {
			if (loop != null) {
				// 设置为停
				loop.running = false;
			}
			loop = null;
		} catch (Exception e) {
			return;
		}
	}
	
	final void setAdData(LzwBuffers data){
		try { 
			if(data!=null)
			if(data.getFrameCount()>0){
				buffers = data;
				startLoop();
			}
		} catch (Exception e) { 
		}
	}
	
	 public SpotAdImageView(Context context) {
	        super(context);
	    } 
	
	
	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopLoop();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// 判断是否聚焦.
		if (hasWindowFocus) {
			// 开始循环线程
			this.startLoop();
		} else {
			// 停止 循环线程
			this.stopLoop();
		}
	}

	
}
