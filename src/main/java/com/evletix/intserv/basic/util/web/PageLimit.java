/*
 * Provides two ehcache-backed guards keyed by a page code. noRepeat rejects a code seen within the
 * last 10 seconds. allowRun, active only when the PAGE_LIMIT property is set, rejects repeats and
 * also refuses new codes once the limit cache holds dealPageLimit entries. The static initializer
 * builds both caches and starts one PageLimitThread for each. Those threads evict expired entries
 * and from time to time call resetPageLimit, which may lower dealPageLimit to a value taken from
 * the platform.
 */
package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.plant.PlantAccessClient;
import com.evletix.intserv.basic.util.exception.AppException;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.util.Date;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;

/**
 * 防止重复提交；页面限流，如果服务端处理压力大，动态改变页面处理上限用于保护服务端。
 */
public class PageLimit {
	private static Log log = LogFactory.getLog(PageLimit.class);

	private static Cache passPageCache = null; //防止重复提交的缓存；
	private static Cache dealPageCache = null; //进入对应页面，插入key更新到缓存中，整体Cache的size就可以用作部分页面的限流限制；

	/**
	 * < 0 表示没有开启页面限流功能；
	 */
	private static int dealPageLimit = -1; //设置请求页面并发限流，可以通过系统运维调节；
	/**
	 * Upper bound for resetPageLimit: a platform value is accepted only when it is strictly below
	 * this starting limit.
	 */
	private static int initPageLimit = -1; //初始限流上限

	static {
		try {
			CacheManager cacheManager = CacheManager.getInstance();
			// Removing any existing caches with these names first lets the later addCache calls
			// succeed when this initializer runs again in the same CacheManager.
			cacheManager.removeCache("intserv.basic.util.web.PagePassCache");
			cacheManager.removeCache("intserv.basic.util.web.PageLimitCache");

			CacheConfiguration cfg = new CacheConfiguration("intserv.basic.util.web.PagePassCache", 2000);
			cfg.setEternal(false);
			// With both idle and live time at 10 seconds, a page code is refused for at most 10
			// seconds after it is put.
			cfg.setTimeToIdleSeconds(10);
			cfg.setTimeToLiveSeconds(10);
			cacheManager.addCache(new Cache(cfg));
			passPageCache = cacheManager.getCache("intserv.basic.util.web.PagePassCache");
			passPageCache.removeAll();

			Thread passT = new PageLimitThread(1);
			passT.start();
			log.info("passPageCache start with " + 2000);

			// If the value does not parse, the outer catch logs the error. The pass cache and its
			// thread are already running, while dealPageCache stays null, so allowRun then does
			// nothing.
			String sPageLimit = Property.getProperty(0, "PAGE_LIMIT"); //未配置时不开启页面限流；
			if (sPageLimit != null && !"".equals(sPageLimit)) {
				dealPageLimit = Integer.parseInt(sPageLimit);
				initPageLimit = dealPageLimit;

				CacheConfiguration dealCfg = new CacheConfiguration("intserv.basic.util.web.PageLimitCache", dealPageLimit);
				dealCfg.setEternal(false);
				dealCfg.setTimeToIdleSeconds(10);
				dealCfg.setTimeToLiveSeconds(10);
				cacheManager.addCache(new Cache(dealCfg));
				dealPageCache = cacheManager.getCache("intserv.basic.util.web.PageLimitCache");
				dealPageCache.removeAll();

				// Asks the platform once before the monitor thread starts, so a lower limit can
				// take effect at once.
				resetPageLimit();
				Thread dealT = new PageLimitThread(2);
				dealT.start();
				log.info("dealPageCache start with " + dealPageLimit);
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * 从平台获取本服务器的页面限流上限，仅在低于初始上限且有变化时调整；
	 */
	protected static void resetPageLimit() {
		try {
			int cnt = PlantAccessClient.getPageLimit(ThisServer.getPlantId(), ThisServer.getServerAddr(), ThisServer.getServerPort());
			// Example with a starting limit of 100: a platform value of 60 sets the limit to 60,
			// while 150 or -1 is ignored. Because the test is strictly below 100, a later value of
			// 100 cannot restore the original limit.
			if (cnt >= 0 && cnt < initPageLimit && cnt != dealPageLimit) {
				log.info("page limit set to " + cnt);
				dealPageLimit = cnt;
			}
		} catch (Exception e) {
			log.error(ThisServer.info(), e);
		}
	}


	/**
	 * 限流校验：增加key到缓存中，重复提交或缓存数量达到上限则抛异常；
	 * @throws AppException msgCode=9002或9001
	 */
	public static void allowRun(String pageCode) throws AppException {
		if (dealPageCache != null) {
			synchronized (dealPageCache) { // 检查与插入须一并完成，延迟不在锁内
				// The check and the put run under one lock, so two requests with the same code
				// cannot both pass. A repeat fails at once with 9001, without any delay.
				Element elem = dealPageCache.get(pageCode);
				if (elem != null)
					throw new AppException(9001, "重复提交，请检查操作。");

				// Example: with a limit of 50 and 50 live entries, the request leaves the lock,
				// waits, and then gets 9002.
				if (dealPageCache.getSize() < dealPageLimit) {
					dealPageCache.put(new Element(pageCode, new Date()));
					return;
				}
			}
			try {
				// The sleep happens outside the synchronized block, so a rejected request does not
				// hold up the others.
				Thread.sleep(350); // 延迟后再拒绝请求；
			} catch (InterruptedException e) {
				log.error(e);
			}
			throw new AppException(9002, "系统繁忙，请稍后尝试。");
		}
	}

	/**
	 * 给定页面不能被重复请求，不进入限流统计；
	 * @throws AppException 9001 if pageCode in the cache
	 */
	public static synchronized void noRepeat(String pageCode) throws AppException {
		// Synchronized on the class, so the lookup and the put are atomic. Unlike allowRun, there
		// is no size limit and no delay.
		if (passPageCache != null) {
			Element elem = passPageCache.get(pageCode);
			if (elem != null)
				throw new AppException(9001, "重复提交，请检查操作。");

			passPageCache.put(new Element(pageCode, new Date()));
		}
	}

	protected static int getCacheSize() { // 未开启限流时返回-1
		if (dealPageCache == null)
			return -1;

		// Evicts first so the count covers only live entries; the type 2 monitor thread calling
		// this is also what periodically cleans the limit cache.
		dealPageCache.evictExpiredElements();
		return dealPageCache.getSize();
	}

	protected static void clearPassCache() { // 清理passPageCache中过期的元素，每隔1.7秒清一次；
		if (passPageCache != null)
			passPageCache.evictExpiredElements();
	}
}
