/*
 * Implements the same logging contract as a log4j Logger subclass that wraps an existing logger.
 * The constructor copies the wrapped logger's name and repository and makes that logger the
 * parent. Through log4j's hierarchy, the wrapper's level and appenders therefore come from the
 * wrapped logger. Only the prefixed overloads are written here; the rest are inherited from
 * Logger. The class initializer configures log4j from the JNDI entry java:comp/env/log4jConfigFile
 * when it is set.
 */
package com.evletix.intserv.basic.util.log;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 内部日志接口实现类2. <br>
 * 和 LogCommImpl 功能一样，但是做成extends Logger. <br>
 * 替代org.apache.commons.logging.Log，没有jcl也可以用。
 */
public class LogCommImpl2 extends Logger implements Log, Serializable
{
	private static final long serialVersionUID = 1163839851455101530L;
	private static ConcurrentHashMap<String, Logger> hm = new ConcurrentHashMap<String, Logger>();
    static
    {
        //log4j 配置文件
    	String file = null;
    	try {
    		InitialContext ctx = new InitialContext();
			file = (String)ctx.lookup("java:comp/env/log4jConfigFile");
	        if (file != null && !"".equals(file))
	        {
	            configure(file);
	        }
		} catch (NameNotFoundException e) {
			// A missing JNDI entry is reported on one line. Other naming errors print the path
			// read so far, which is null when the lookup itself failed, and then the stack trace.
			System.out.println("log4jConfigFile not found.");
		} catch (NamingException e) {
			System.out.println("log4jConfigFile:"+file);
			e.printStackTrace();
		}
	}

    public LogCommImpl2(Logger logger)
    {
		super(logger.getName());
		this.repository = logger.getLoggerRepository();
		this.parent = logger;
	}

    /**
     * Builds prefix + "." + getName(), which is the wrapped logger's name. A null or empty prefix
     * gives null, and the callers then skip the second write.
     */
    private Logger getLogger2(String class2)
    {
        Logger logger2 = null;
        if(class2!=null && !"".equals(class2))
		{
        	String name2 = class2+"."+getName();
        	if (!hm.containsKey(name2))
        	{
                logger2 = Logger.getLogger(name2);
                hm.put(name2, logger2);
        	}
        	else
        	{
        		logger2 = hm.get(name2);
        	}
		}
        return logger2;
    }

    public void debug(Object message, String class2)
    {
        // super.debug goes through Category, so the level check and the appenders use the parent
        // chain set up in the constructor.
        super.debug(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.debug(message);
		}
    }
    public void info(Object message, String class2)
    {
        super.info(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.info(message);
		}
    }
    public void warn(Object message, String class2)
    {
        super.warn(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.warn(message);
		}
    }
    public void error(Object message, String class2)
    {
        super.error(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.error(message);
		}
    }
    public void fatal(Object message, String class2)
    {
        super.fatal(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.fatal(message);
		}
    }

    public static void configure(String file)
    {
    	PropertyConfigurator.configure(file);
    }
}
