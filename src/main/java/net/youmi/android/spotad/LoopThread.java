package net.youmi.android.spotad;

final class LoopThread {
	
	 boolean running =false;
	 boolean paused =false;
	 int tickCount=-1;
	 
	 int lastInterval=-1;
	
	 int f=0;
	 int g=0;
	
	 SpotAdStore store;
	 
	 private Thread h;
	
	 LoopThread(SpotAdStore owner, int interval) { 
		try { 

			this.tickCount = interval;
			Logger.debug("init YoumiLoopThread");
			this.store = owner;
		
				LoopRunnable loop = new LoopRunnable(this);
				h = new Thread(loop);
			
			try { 
				running = true; 
				h.start();
			} catch (Exception e) { 
				Logger.error("YoumiLoopThread.start", e);
			}
			  
		} catch (Exception e) {  
		}
	}
	
	
}
