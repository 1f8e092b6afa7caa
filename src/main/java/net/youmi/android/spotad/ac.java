package net.youmi.android.spotad;

final class ac {
	
	 boolean a =false;
	 boolean b =false;
	 int d=-1;
	 
	 int e=-1;
	
	 int f=0;
	 int g=0;
	
	 an c;
	 
	 private Thread h;
	
	 ac(an owner, int interval) { 
		try { 

			this.d = interval;
			m.a("init YoumiLoopThread");
			this.c = owner;
		
				r loop = new r(this);
				h = new Thread(loop);
			
			try { 
				a = true; 
				h.start();
			} catch (Exception e) { 
				m.a("YoumiLoopThread.start", e);
			}
			  
		} catch (Exception e) {  
		}
	}
	
	
}
