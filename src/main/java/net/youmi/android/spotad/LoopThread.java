package net.youmi.android.spotad;

final class LoopThread {
	
	 boolean running =false;
	 boolean paused =false;
	 int tickCount=-1;
	 
	 int lastInterval=-1;
	
	 int f=0;
	 int g=0;
	
	 SpotAdStore store;
	 
	 private Thread thread;
	
	 LoopThread(SpotAdStore store, int tickCount) { 
		try { 

			this.tickCount = tickCount;
			Logger.debug("init YoumiLoopThread");
			this.store = store;
		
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
