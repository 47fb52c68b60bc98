/*
 * Every call builds a new LogCommImpl for clazz; nothing is cached or shared.
 */
package com.evletix.intserv.basic.util.log;

/**
 * 日志工厂
 */
public class LogFactory
{
    public static Log getLog(Class clazz)
    {
        return new LogCommImpl(clazz);
    }
}
