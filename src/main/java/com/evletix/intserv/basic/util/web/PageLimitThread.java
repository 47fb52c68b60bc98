/*
 * Runs a background loop for one of PageLimit's caches. Type 1 evicts expired pass-cache entries
 * every 1.7 seconds. Type 2 polls the limit cache every 1.3 seconds, which also evicts entries,
 * and at times calls resetPageLimit. Any other type returns at once, and a loop ends only when the
 * thread is interrupted.
 */
package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

/**
 * 与缓存共生的多线程清理类
 */
public class PageLimitThread extends Thread {
	private static Log log = LogFactory.getLog(PageLimitThread.class);

	private int cacheType = 0; // 1=pass cache; 2=limit page cache;
	/**
	 * Time of the last poll that was not skipped for low traffic; 0 lets the first poll pass.
	 */
	private long last = 0;
	/**
	 * Time of the last resetPageLimit call; 0 makes the first poll that passes refresh at once.
	 */
	private long time = 0;

	public PageLimitThread(int type) {
		super();
		this.cacheType = type;
	}

	public void run() {
		if (this.cacheType == 1) {
			log.info("page pass started.");
			while (true)
				try {
					sleep(1700);
					PageLimit.clearPassCache();
				} catch (InterruptedException e) {
					log.error(e);
					break;
				}
			log.info("page pass stopped.");
		} else if (this.cacheType == 2) {
			if (PageLimit.getCacheSize() < 0) { //没有设置限流参数；
				log.info("page limit monitor skipped.");
			} else {
				log.info("page limit started.");
				while (true) try {
					sleep(1300);
					int cnt = PageLimit.getCacheSize();
					long current = System.currentTimeMillis();
					//缓存少于2条且距上次检查不足15分钟时跳过
					if (cnt < 2 && (current - this.last) < 900000)
						continue;
					// Example: under load (two or more entries), every poll updates last, but a
					// refresh still waits until 180000 ms have passed since time. When idle, a
					// poll passes only every 15 minutes, and it also needs that 3-minute gap.
					this.last = current;
					if ((current - this.time) < 180000) // 最多每3分钟更新一次
						continue;

					this.time = current;
					PageLimit.resetPageLimit();
				} catch (InterruptedException e) {
					log.error(e);
					break;
				}
				log.info("page limit stopped.");
			}
		}
	}
}
