/*
 * Background monitor started by UserOnline that wakes each minute to evict expired users, count
 * them and report the count through UserOnline.log. It also refreshes the online limit every five
 * minutes. It exits at once if control is off (size -1), and otherwise loops until interrupted.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

public class UserOnlineThread extends Thread{

  /** 日志对象 */
  private static Log log = LogFactory.getLog(UserOnlineThread.class);
  
  /**
   * Count last reported; with last and time starting at 0, the first pass refreshes the limit and
   * reports.
   */
  private int size = 0;
  
  private long last = 0;

  private long time = 0;

  @Override
  public void run() {
    if (UserOnline.getCacheSize() < 0) {
      log.info("online monitor skipped.");
    } else {
      log.info("online monitor started.");
      try {
        for (;;) {
          sleep(60000);
          
          int cnt = UserOnline.getCacheSize();
          long now = System.currentTimeMillis();
          // 每5分钟重取上限，不受下面记录频率的影响
          if (now - time >= 300000) {
            time = now;
            UserOnline.resetOnlineLimit();
          }
          // 人数少且未变化时，最多每15分钟记录一次
          if (cnt >= 20 || cnt != size) {
            size = cnt;
          } else if (now - last < 900000) {
            continue;
          }
          last = now;
          
          UserOnline.log();
        }
      } catch (InterruptedException e) {
        log.error(e);
        log.info("online monitor stopped.");
      }
    }
  }
  
}
