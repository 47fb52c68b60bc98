package com.evletix.intserv.basic.util.log;

/**
 * 专用的日志接口
 */
public interface Log
{
    /**
     * 对当前类debug
     *
     * @param message
     */
    public void debug(Object message);

    /**
     * 对当前类debug
     *
     * @param message
     * @param t
     */
    public void debug(Object message, Throwable t);

    /**
     * 对当前类和指定的debug
     *
     * @param message
     * @param class2
     */
    public void debug(Object message, String class2);

    /**
     * 对当前类info
     *
     * @param message
     */
    public void info(Object message);

    /**
     * 对当前类info
     *
     * @param message
     * @param t
     */
    public void info(Object message, Throwable t);

    /**
     * 对当前类和指定的info
     *
     * @param message
     * @param class2
     */
    public void info(Object message, String class2);

    /**
     * 对当前类warn
     *
     * @param message
     */
    public void warn(Object message);

    /**
     * 对当前类warn
     *
     * @param message
     * @param t
     */
    public void warn(Object message, Throwable t);

    /**
     * 对当前类和指定的warn
     *
     * @param message
     * @param class2
     */
    public void warn(Object message, String class2);

    /**
     * 对当前类error
     *
     * @param message
     */
    public void error(Object message);

    /**
     * 对当前类error
     *
     * @param message
     * @param t
     */
    public void error(Object message, Throwable t);

    /**
     * 对当前类和指定的error
     *
     * @param message
     * @param class2
     */
    public void error(Object message, String class2);

    /**
     * 对当前类fatal
     *
     * @param message
     */
    public void fatal(Object message);

    /**
     * 对当前类fatal
     *
     * @param message
     * @param t
     */
    public void fatal(Object message, Throwable t);

    /**
     * 对当前类和指定的fatal
     *
     * @param message
     * @param class2
     */
    public void fatal(Object message, String class2);
}
