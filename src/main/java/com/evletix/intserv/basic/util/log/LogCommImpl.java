/*
 * Wraps a log4j Logger by name and adds overloads that also send the message to a second logger
 * whose name is built from a prefix. The class initializer reads a log4j properties path from the
 * JNDI entry java:comp/env/log4jConfigFile and configures log4j once when the class loads. The
 * primary logger is fetched lazily, and the prefixed loggers are cached in a map shared by all
 * instances.
 */
package com.evletix.intserv.basic.util.log;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 内部日志接口实现类. TODO 暂不支持SessionID和RequestID的记录. <br>
 * 替代org.apache.commons.logging.Log，没有jcl也可以用。
 */
public class LogCommImpl implements Log, Serializable
{
	private static final long serialVersionUID = 7761294476488483395L;
    /**
     * Maps prefixed logger names to loggers; it is static, so all instances with the same prefix
     * and name share one entry.
     */
    private static ConcurrentHashMap hm = new ConcurrentHashMap();
    static
    {
        //log4j 配置文件
		try {
	        InitialContext ctx = new InitialContext();
			String file = (String)ctx.lookup("java:comp/env/log4jConfigFile");
	        if (file != null && !"".equals(file))
	        {
		        System.out.println("log4jConfigFile:"+file);
	            configure(file);
	        }
		} catch (NamingException e) {
			// A failed lookup only prints the stack trace, and class loading continues.
			e.printStackTrace();
		}
	}

    /**
     * Transient, so after deserialization it is null and getLogger looks it up again from name.
     */
    private transient Logger logger;
    private String name;
    public LogCommImpl(String name)
    {
        this.name = name;
    }
    public LogCommImpl(Class clazz)
    {
        this.name = clazz.getName();
    }

    private Logger getLogger()
    {
        if (logger == null)
        {
            logger = Logger.getLogger(name);
        }
        return logger;
    }
    /**
     * Returns null for a null or empty prefix, and the callers then log only to the primary
     * logger. Otherwise the name is prefix, dot, own name: prefix "audit" with name "com.x.Foo"
     * gives "audit.com.x.Foo".
     */
    private Logger getLogger2(String class2)
    {
        Logger logger2 = null;
        if(class2!=null && !"".equals(class2))
		{
        	String name2 = class2+"."+name;
        	// The check and the put are separate steps, but log4j returns the same Logger for the
        	// same name, so two threads racing here store the same instance.
        	if (!hm.containsKey(name2))
        	{
                logger2 = Logger.getLogger(name2);
                hm.put(name2, logger2);
        	}
        	else
        	{
        		logger2 = (Logger)hm.get(name2);
        	}
		}
        return logger2;
    }
    public void debug(Object message)
    {
        getLogger().debug(message);
    }
    public void debug(Object message, Throwable t)
    {
        getLogger().debug(message, t);
    }
    /**
     * Each class2 overload logs through the primary logger first, then through the prefixed logger
     * when one exists.
     */
    public void debug(Object message, String class2)
    {
        getLogger().debug(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.debug(message);
		}
    }
    public void info(Object message)
    {
        getLogger().info(message);
    }
    public void info(Object message, Throwable t)
    {
        getLogger().info(message, t);
    }
    public void info(Object message, String class2)
    {
        getLogger().info(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.info(message);
		}
    }
    public void warn(Object message)
    {
        getLogger().warn(message);
    }
    public void warn(Object message, Throwable t)
    {
        getLogger().warn(message, t);
    }
    public void warn(Object message, String class2)
    {
        getLogger().warn(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.warn(message);
		}
    }
    public void error(Object message)
    {
        getLogger().error(message);
    }
    public void error(Object message, Throwable t)
    {
        getLogger().error(message, t);
    }
    public void error(Object message, String class2)
    {
        getLogger().error(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.error(message);
		}
    }
    public void fatal(Object message)
    {
        getLogger().fatal(message);
    }
    public void fatal(Object message, Throwable t)
    {
        getLogger().fatal(message, t);
    }
    public void fatal(Object message, String class2)
    {
        getLogger().fatal(message);
        Logger logger2 = getLogger2(class2);
        if(logger2!=null)
		{
        	logger2.fatal(message);
		}
    }

    /**
     * Replaces the log4j configuration with the given properties file; the class initializer also
     * calls it.
     */
    public static void configure(String file)
    {
    	PropertyConfigurator.configure(file);
    }
}
