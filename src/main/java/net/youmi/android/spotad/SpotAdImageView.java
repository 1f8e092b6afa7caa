package net.youmi.android.spotad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class SpotAdImageView extends ImageView{
	LzwBuffers b;
	Bitmap a;
	private LoopThread c;
	
	
	
	private void a() {
		try {
			// 结束之前的定时器
			if (null != c) {
				this.b();
			}

			// 启动新的循环线程
			SpotAdStore mHandler = new FrameTicker(this);
			int time=-1;
			c = new LoopThread(mHandler, time);
		} catch (Exception e) {
			return;
		}
	}
	
	private void b() {
		try {
			if (c != null) {
				// 设置为停
				c.running = false;
			}
			c = null;
		} catch (Exception e) {
			return;
		}
	}
	
	final void setAdData(LzwBuffers data){
		try { 
			if(data!=null)
			if(data.getFrameCount()>0){
				b = data;
				a();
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
		this.b();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// 判断是否聚焦.
		if (hasWindowFocus) {
			// 开始循环线程
			this.a();
		} else {
			// 停止 循环线程
			this.b();
		}
	}

	
}
