/*
 * Wraps a Guava RateLimiter with a URL regex and a 256-slot ring counting, per 128 ms slot,
 * requests that were granted but not yet finished: work adds to the grant's slot and over takes it
 * away. The shared RateLimiterReact thread, started by the static block, calls look about every
 * 250 ms; look clears slots leaving the window and, while requests stay pending past the react
 * time, takes matching permits from the RateLimiter so later callers wait longer.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import com.google.common.util.concurrent.RateLimiter;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RateLimiterPara {
	private static final int DEFAULT_REACT_TIME = 23;
	private static final long DEFAULT_WARMUP_SECOND = 120;
	private static RateLimiterReact react = null;
	private static int[] zeros = new int[256];
	private int[] hitTimes = new int[256];
	private int lookTime = 0;
	private int lookLower = 0;
	/**
	 * Counted window runs from 192 slots before the last look to 31 after it; both bounds start at
	 * 0, so nothing is counted before the first look.
	 */
	private int lookUpper = 0;
	/**
	 * Counts work() calls, halved per elapsed slot in look; pending hits are summed only while it
	 * is above 0.
	 */
	private int lookLocker = 0;
	private final Object lookLock = new Object();
	private String limiterID;
	private double permitsPerSecond;
	private int warmupSecond;
	private String matchRegex;
	private int reactTime;
	private RateLimiter limiter;

	static{
		react = new RateLimiterReact();
		react.setDaemon(true);
		react.start();
	}
	public RateLimiterPara(String limiterID, double permitsPerSecond,
			int warmupSecond,String matchRegex, int reactMillSecond) {
		this.limiterID = limiterID;
		this.permitsPerSecond = permitsPerSecond;
		this.warmupSecond = warmupSecond;
		this.matchRegex = matchRegex;
		// React time is kept in 128 ms slots: 1000 ms gives 7 slots, and 0 or less gives 23 slots,
		// about 2.9 s.
		this.reactTime = reactMillSecond<=0 ? DEFAULT_REACT_TIME : (reactMillSecond>>7);
		// A positive warmup is used as given, 0 takes the 120-second default, and a negative value
		// builds a limiter without warmup.
		if (warmupSecond > 0) {
			this.limiter = RateLimiter.create(
					this.permitsPerSecond,
					this.warmupSecond, TimeUnit.SECONDS);
		} else if (warmupSecond == 0) {
			this.limiter = RateLimiter.create(
					this.permitsPerSecond, 
					DEFAULT_WARMUP_SECOND, 
					TimeUnit.SECONDS);
		} else {
			this.limiter = RateLimiter.create(this.permitsPerSecond);
		}
		// A negative react time keeps the limiter out of the react thread's list, marked by
		// reactTime -1.
		if(reactMillSecond>=0){
			RateLimiterReact.addLooker(this);
		}
		else{
			reactTime = -1;
		}
	}
	public RateLimiterPara(String limiterID, double permitsPerSecond,
			String matchRegex) {
		this(limiterID, permitsPerSecond, 0, matchRegex, 0);
	}

	public RateLimiterPara(String limiterID, double permitsPerSecond,
			int warmupSeconds, String matchRegex) {
		this(limiterID, permitsPerSecond, warmupSeconds, matchRegex, 0);
	}

	public String getLimiterID() {
		return limiterID;
	}

	protected void setRate(double permitsPerSecond) {
		// Keeps the react time: slots back to milliseconds (+1 so that 0 slots stays 0, not the default).
		setRate(permitsPerSecond, reactTime<0 ? -1 : (reactTime<<7)+1);
	}
	protected void setRate(double permitsPerSecond, int reactMillSecond) {
		// The RateLimiter is touched only when the rate changes. A react time of 1 to 127 ms gives
		// 0 slots, 0 gives the default, and a negative one unregisters the limiter.
		if (this.permitsPerSecond != permitsPerSecond) {
			this.permitsPerSecond = permitsPerSecond;
			this.limiter.setRate(this.permitsPerSecond);
		}
		if(reactMillSecond>=0){
			if(reactTime<0){
				reactTime = reactMillSecond>0 ? (reactMillSecond>>7) : DEFAULT_REACT_TIME;
				RateLimiterReact.addLooker(this);
			}
			else{
				reactTime = reactMillSecond>0 ? (reactMillSecond>>7) : DEFAULT_REACT_TIME;
			}
		}
		else{
			if(reactTime>=0){
				RateLimiterReact.removeLooker(this);
				reactTime = -1;
			}
		}
	}

	/** Returns true when the pattern changed. */
	protected boolean setMatch(String matchRegex) {
		boolean changed = !matchRegex.equals(this.matchRegex);
		this.matchRegex = matchRegex;
		return changed;
	}

	public RateLimiter getLimiter() {
		return limiter;
	}

	public boolean match(String url) {
		return Pattern.matches(matchRegex, url);
	}
	
	public int work() {
		long now = System.currentTimeMillis();
		// time slot of 128 ms
		int hitTime = (int)((now>>7) & 0x7fffffff);
		synchronized (lookLock) {
			if(hitTime>=lookLower && hitTime <=lookUpper){
				hitTimes[hitTime & 0xff]++;
				lookLocker++;
			}
			return hitTime;
		}
	}
	
	public void over(int hitTime){
		synchronized (lookLock) {
			if(hitTime>=lookLower && hitTime <=lookUpper){
				int pos = hitTime & 0xff;
				if(hitTimes[pos]>0){
					hitTimes[pos]--;
				}
			}
		}
	}
	
	public void look(){
		long now = System.currentTimeMillis();
		int callTime = (int)((now>>7) & 0x7fffffff);
		synchronized (lookLock) {
			if(callTime != lookTime){
				// clear the slots that have passed since the last look
				int fst = (lookTime+64) & 0xff;
				int len = callTime-lookTime;
				if(fst+len<=256){
					System.arraycopy(zeros, 0, hitTimes, fst, len);
				}
				else{
					if(len>=256){
						System.arraycopy(zeros, 0, hitTimes, 0, 256);
					}
					else{
						System.arraycopy(zeros, 0, hitTimes, fst, 256-fst);
						System.arraycopy(zeros, 0, hitTimes, 0, len-256+fst);
					}
				}
				
				lookTime = callTime;
				lookLower = lookTime - 192;
				lookUpper = lookTime + 31;
				if(lookLocker>0){
					lookLocker = lookLocker>>(len<8?len:8);
					int hits = 0;
					// count hits still pending beyond the react time
					int fst2 = lookLower  & 0xff;
					// Sums from the new lower bound up to react time before now, the requests
					// pending longer than that; 23 react slots give a span of 169 slots.
					int len2 = 192-reactTime;
					if(fst2+len2<=256){
						for(int i=fst2;i<fst2+len2;i++){
							hits += hitTimes[i];
						}
					}
					else{
						for(int i=fst2;i<256;i++){
							hits += hitTimes[i];
						}
						for(int i=0;i<len2-256+fst2;i++){
							hits += hitTimes[i];
						}
					}
					len= len<8?len:8;
					// Scaled by elapsed slots over 8: 40 pending hits after 2 slots give 10
					// permits, taken only if they are free right away.
					hits = (hits*len)>>3;
					if(hits>0 && limiter!=null){
						limiter.tryAcquire(hits);
					}
					System.out.println("hits="+hits);
				}
			}
		}
	}
	
	/**
	 * Dumps lookTime and the ring as 16 rows of 16 counts.
	 */
	protected String hits2String(){
		StringBuffer buff = new StringBuffer();
		buff.append("lookTime="+this.lookTime+"\n");
		for(int m=0;m<16;m++){
			for(int n=0;n<16;n++){
				buff.append(hitTimes[(m*16)+n]+" ");
			}
			buff.append("\n");
		}
		return buff.toString();
	}
}
