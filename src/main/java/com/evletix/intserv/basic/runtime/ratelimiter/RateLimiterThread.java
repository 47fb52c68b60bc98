/*
 * Reloads rate_limiter.xml through RateLimiterConfig on a fixed period, checking the clock every
 * 1.3 s until interrupted.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

public class RateLimiterThread extends Thread{
	private static Log log = LogFactory.getLog(RateLimiterThread.class);
	private long time = 0;
	private long fresh = 0;
	public RateLimiterThread(int remoteFresh) {
		// Periods under 120 s are raised to 120 s.
		if(remoteFresh<120){
			fresh = 120*1000;
		}
		else{
			fresh = remoteFresh * 1000L;
		}
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(1300);
				long now = System.currentTimeMillis();
				// time starts at 0, so the first check after 1.3 s already reloads.
				if(now - time >= fresh){
					time = now;
					refresh();
				}
			} catch (InterruptedException exc) {
				log.error(exc);
				break;
			}
		}
	}

	public void refresh(){
		RateLimiterConfig.load("rate_limiter.xml");
	}
}
