/*
 * Entry point for request throttling: the static block builds the limiter and URL maps, loads
 * rate_limiter.xml and, when REMOTE_FRESH is positive, starts a daemon thread that reloads it.
 * Callers resolve a URL to a limiter id, call acquire or tryAcquire, which return the current 128
 * ms slot, and pass that slot to over when the request ends so the limiter's pending count drops.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RateLimiterGate {
	protected static final String DEFAULT_LIMITER_ID = "GLOBAL";
	private static Log log = LogFactory.getLog(RateLimiterGate.class);
	private static Map<String, RateLimiterPara> limiterMap = null;
	/**
	 * Maps a URL to its limiter id; emptied whenever a limiter's match regex changes.
	 */
	private static Map<String, String> urlCache = null;

	static {
		try {
			limiterMap = new ConcurrentHashMap<String, RateLimiterPara>();
			urlCache = Collections.synchronizedMap(new HashMap<String, String>());
			RateLimiterConfig.load("rate_limiter.xml");
			int remoteFresh = RateLimiterConfig.getRemoteFresh();
			if(remoteFresh>0){
				Thread t = new RateLimiterThread(remoteFresh);
				t.setDaemon(true);
				t.start();
				Thread.sleep(100);
				log.info("RateLimiter started.");
			}
			else{
				log.info("RateLimiter started without remote fresh.");
			}
		} catch (Exception e) {
			log.info("RateLimiter start failed.", e);
		}
	}
	public static int acquire(String limiterID) {
		return acquire(limiterID, 1);
	}
	/**
	 * Falls back to the GLOBAL limiter for an unknown id and returns -2 if that is missing too.
	 * Guava's acquire blocks until the permits are free and returns the seconds waited, never
	 * negative, so a found limiter always yields the slot from work(); 0 comes back only while the
	 * map is null.
	 */
	public static int acquire(String limiterID, int permits) {
		int hitTime = 0;
		RateLimiterPara limiter;
		if (limiterMap != null) {
			limiter = limiterMap.get(limiterID);
			if (limiter == null) {
				limiter = limiterMap.get(DEFAULT_LIMITER_ID);
				if(limiter == null){
					return -2;
				}
			}
			boolean granted;
			granted = (limiter.getLimiter().acquire(permits) >= 0);
			hitTime = granted ? limiter.work() : -1;
		}
		return hitTime;
	}
	public static int tryAcquire(String limiterID, long timeout){
		return tryAcquire(limiterID, 1, timeout);
	}
	/**
	 * Same lookup as acquire, but waits at most timeout milliseconds and returns -1 when no permit
	 * came in time.
	 */
	public static int tryAcquire(String limiterID, int permits, long timeout) {
		int hitTime;
		if (limiterMap == null) {
			hitTime = 0;
		} else {
			RateLimiterPara limiter = limiterMap.get(limiterID);
			if (limiter == null) {
				limiter = limiterMap.get(DEFAULT_LIMITER_ID);
				if(limiter == null){
					return -2;
				}
			}
			boolean granted;
			granted = (limiter.getLimiter().tryAcquire(permits, timeout, TimeUnit.MILLISECONDS));
			hitTime = granted ? limiter.work() : -1;
		}
		return hitTime;
	}
	public static void over(String limiterID, int hitTime){
		RateLimiterPara limiter;
		// Only positive slots are handed back; the -1, -2 and 0 results are ignored.
		if(hitTime > 0){
			limiter = limiterMap.get(limiterID);
			if(limiter==null){
				limiter = limiterMap.get(DEFAULT_LIMITER_ID);
			}
			limiter.over(hitTime);
		}
	}
	protected static void setLimiterRate(
			String limiterID, 
			double permitsPerSecond,
			int warmupSecond,
			String matchRegex,
			int reactMillSecond) {
		String limiterid;
		if(limiterID==null){
			limiterid = DEFAULT_LIMITER_ID;
		}else{
			limiterid = limiterID;
		}
		RateLimiterPara limiter = limiterMap.get(limiterid);
		// A new limiter is built with the given warmup; an existing one keeps its warmup and
		// RateLimiter and only takes the new rate, react time and match.
		if (limiter == null) {
			synchronized(limiterMap){
				limiter = new RateLimiterPara(
						limiterid, 
						permitsPerSecond, 
						warmupSecond, 
						matchRegex,
						reactMillSecond);
				limiterMap.put(limiterid, limiter);
			}
		} else {
			limiter.setRate(permitsPerSecond, reactMillSecond);
			if (limiter.setMatch(matchRegex)) {
				urlCache.clear();
			}
		}
	}
	
	/**
	 * A GLOBAL match is kept only until a non-default one is found. Among several non-default
	 * matches, map order decides. Returns null when nothing matches.
	 */
	public static String getLimiterID(String url) {
		String limiterID = null;
		for (RateLimiterPara limiter : limiterMap.values()) {
			if (limiter.match(url)) {
				limiterID = limiter.getLimiterID();
				if(!DEFAULT_LIMITER_ID.equals(limiterID)){
					break;
				}
			}
		}
		return limiterID;
	}
	
	public static String getLimiterIDwithCache(String url) {
		String limiterID = urlCache.get(url);
		if(limiterID==null){
			limiterID = getLimiterID(url);
			// A null result is stored too but reads as a miss, so an unmatched URL runs the full
			// scan on each call.
			urlCache.put(url, limiterID);
		}
		return limiterID;
	}
}
