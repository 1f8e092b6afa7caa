/*
 * State shared with LoopRunnable, which reads it on its own thread: the constructor sets running
 * and starts that thread at once, tickCount -1 means no limit, and clearing running ends the loop
 * after its current sleep.
 */
package net.youmi.android.spotad;

final class LoopThread {
	
	 boolean running =false;
	 boolean paused =false;
	 int tickCount=-1;
	 
	 int lastInterval=-1;
	
	 int f=0;
	 int g=0;
	
	 LoopCallback callback;
	 
	 private Thread thread;
	
	 LoopThread(LoopCallback callback, int tickCount) { 
		try { 

			this.tickCount = tickCount;
			Logger.debug("init YoumiLoopThread");
			this.callback = callback;
		
				LoopRunnable loop = new LoopRunnable(this);
				thread = new Thread(loop);
			
			try { 
				running = true; 
				thread.start();
			} catch (Exception e) { 
				Logger.error("YoumiLoopThread.start", e);
			}
			  
		} catch (Exception e) {  
		}
	}
	
	
}
