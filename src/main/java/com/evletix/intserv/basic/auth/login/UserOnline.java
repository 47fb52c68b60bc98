/*
 * Counts logged-in users per server in an Ehcache cache and refuses new users once the count
 * reaches the current limit. The static initializer reads USER_ONLINE_LIMIT, builds the cache,
 * finds this server's listen address and port, applies any lower limit from PlantAccessClient and
 * starts UserOnlineThread. That thread then calls getCacheSize, resetOnlineLimit and log. If the
 * limit is empty or startup fails before the cache exists, userOnlineCache stays null:
 * visitCacheValue admits everyone and getCacheSize returns -1.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.plant.PlantAccessClient;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.util.Date;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;

public class UserOnline {

  /** 日志对象 */
  private static Log log = LogFactory.getLog(UserOnline.class);
  
  /** 平台ID */
  private static int plantId = -1; 
  
  /** 服务器地址 */
  private static String serverAddr = null;
  
  /** 服务器端口 */
  private static String serverPort = null;
  
  /** 在线用户列表 */
  private static Cache userOnlineCache = null;
  /** 本环境最大在线人数 */
  private static int userOnlineLimit = -1;
  
  /** 配置的初始最大在线人数 */
  private static int initOnlineLimit = -1;
  
  static {
    try {
      // A bad INTSERV_PLANT_ID throws before the cache is built, which leaves online control off.
      plantId = Integer.parseInt(Property.getProperty(0, "INTSERV_PLANT_ID"));
      
      // 在线人数
      String sOnlineLimit = Property.getProperty(0, "USER_ONLINE_LIMIT");
      if (sOnlineLimit == null
          || "".equals(sOnlineLimit) ) { // 该函数不开启
        
      } else { // 该函数开启
        userOnlineLimit = Integer.parseInt(sOnlineLimit);
        initOnlineLimit = userOnlineLimit;
        
        // 启动Cache
        CacheManager cacheManager = CacheManager.getInstance();
        // Dropping any cache of the same name first means reloading this class starts from an
        // empty cache sized to the current limit.
        cacheManager.removeCache("intserv.basic.auth.UserOnlineCache");
        CacheConfiguration config = new CacheConfiguration(
            "intserv.basic.auth.UserOnlineCache", userOnlineLimit); 
        // 清除方法：不永远存在
        config.setEternal(false);
        // 清除方法：空闲元素超时时间(秒)
        config.setTimeToIdleSeconds(600);
        // 清除方法：元素存在时间(秒)
        config.setTimeToLiveSeconds(7200);
        // Entries expire after 600 idle seconds or 7200 seconds in all. The get in visitCacheValue
        // resets the idle timer, so an active user holds a slot up to the full lifetime.
        cacheManager.addCache(new Cache(config));
        userOnlineCache =
            cacheManager.getCache("intserv.basic.auth.UserOnlineCache");
        userOnlineCache.removeAll();
        
        // Address and port must be known before resetOnlineLimit, which looks the limit up by
        // them; the monitor thread starts last.
        getServerAddrPort();
        resetOnlineLimit();
        Thread thread = new UserOnlineThread();
        thread.start();
        log.info("userOnlineCache start with " + userOnlineLimit);
      }
    } catch (Exception e) {
      log.error(e);
    }
  }
  
  /**
   * Only values from 0 up to below the configured limit are taken. With an initial 500, a remote
   * 300 sets 300, while 600 or -1 are ignored; a later 500 is also ignored, so the limit stays at
   * 300.
   */
  protected static void resetOnlineLimit() {
    try {
      int cnt = PlantAccessClient.getOnlineLimit(plantId, serverAddr, serverPort);
      if (cnt >= 0 && cnt < initOnlineLimit) { //有修改
        if (cnt != userOnlineLimit) {
          log.info("online limit set to " + cnt);
          userOnlineLimit = cnt;
        }
      }
    } catch (Exception e) {
      log.error(plantId + "," + serverAddr + "," + serverPort, e);
    }
  }

  /**
   * Returns 0 to admit and 1 to refuse. A user already cached is always admitted; a new user is
   * refused when the size has reached the limit, e.g. 300 of 300. Synchronization keeps the size
   * check and put together.
   */
  public static synchronized int visitCacheValue(String userId) {
    int visitValue = 0;
    
    if (userOnlineCache != null) {
      
      Element elem = userOnlineCache.get(userId);
      if (elem == null) { // 该用户未在在线列表中
        if (userOnlineCache.getSize() >= userOnlineLimit) { // 在线人数达到上限
          visitValue = 1;
        } else { // 添加到在线列表中
          userOnlineCache.put(new Element(userId, new Date()));
        }
      } 
    }
    return visitValue;
  }
  
  /**
   * 移除用户列表中的用户信息
   * @param userId 用户ID
   */
  public static void removeCacheValue(String userId) {
    if (userOnlineCache != null) {
      // Removing the user frees a slot for the next new user.
      userOnlineCache.remove(userId);
    }
  }
  
  /**
   * 取得用户列表人数
   */
  protected static int getCacheSize() {
    int size;
    
    // -1 marks the control as off; UserOnlineThread uses it to skip monitoring.
    if (userOnlineCache == null) { // 人数控制失效
    
      size = -1;
    } else {
      
      // 清除过期元素
      userOnlineCache.evictExpiredElements();
      
      size = userOnlineCache.getSize();
    }
    return size;
  }
  
  /**
   * 记录在线人数
   */
  protected static void log() {
    int size = userOnlineCache.getSize();
    log.info("online user size(" + serverAddr + ":" + serverPort + ") = " + size);
    try {
      PlantAccessClient.saveOnlineCount(plantId, serverAddr, serverPort, size);
    } catch (Exception e) {
      log.error(plantId + "," + serverAddr + "," + serverPort + "," + size, e);
    }
  }
  
  private static void getServerAddrPort() {
    try {
      MBeanServer mBeanServer = (MBeanServer) new InitialContext()
          .lookup("java:comp/env/jmx/runtime");
      
      ObjectName objectName = new ObjectName("com.bea:Name=RuntimeService,Type="
          + "weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
      ObjectName runtime = (ObjectName) mBeanServer.getAttribute(objectName,
          "ServerRuntime");
      String listenPort = String.valueOf(mBeanServer.getAttribute(runtime,
          "ListenPort"));
      String listenAddr = (String) mBeanServer.getAttribute(runtime,
          "ListenAddress");
      String[] tempAddr = listenAddr.split("/");
      if (tempAddr.length == 1) {
        listenAddr = tempAddr[0];
      } else {
        if (tempAddr[tempAddr.length - 1].trim().length() != 0) {
          listenAddr = tempAddr[tempAddr.length - 1];
        } else {
          if (tempAddr.length > 2) {
            listenAddr = tempAddr[tempAddr.length - 2];
          }
        }
      }
      
      serverAddr = listenAddr;
      serverPort = listenPort;
      
    } catch (Exception e) {
      log.error(e);
      // With "0" for both, limit lookups and count reports still run, keyed by "0".
      serverAddr = "0";
      serverPort = "0";
    }
    
    log.info("server start at " + serverAddr + ":" + serverPort);
  }
}
