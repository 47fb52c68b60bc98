/*
 * Single daemon thread that calls look on every registered RateLimiterPara about every 250 ms
 * until interrupted. Registration and removal lock the same list as the loop, so they wait for a
 * running pass to finish.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.util.ArrayList;

public class RateLimiterReact extends Thread{
	private static Log log = LogFactory.getLog(RateLimiterReact.class);
	private static ArrayList<RateLimiterPara> paraList = new ArrayList<RateLimiterPara>();

	protected static void addLooker(RateLimiterPara para){
		synchronized (paraList) {
			paraList.add(para);
		}
	}
	protected static void removeLooker(RateLimiterPara para){
		synchronized (paraList) {
			paraList.remove(para);
		}
	}
	
	public void run() {
		log.info("limit reactor monitor started.");
		int i;
		while (true) {
			try {
				synchronized (paraList) {
					for(i=0;i<paraList.size();i++){
						paraList.get(i).look();
					}
				}
				Thread.sleep(250);
			} catch (InterruptedException exc) {
				log.error(exc);
				break;
			}
		}
		log.info("limit reactor monitor stopped.");
	}
}
