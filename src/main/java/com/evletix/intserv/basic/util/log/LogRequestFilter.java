/*
 * A servlet filter that tags each HTTP request's log lines with a RequestID and a SessionID in the
 * log4j MDC. It logs the URL before the chain runs and an end line after it. The IDs come from
 * request headers when a forwarded request carries them, and otherwise from fresh MD5 hashes.
 */
package com.evletix.intserv.basic.util.log;

import com.evletix.intserv.basic.util.security.MsgDigest;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.MDC;

/**
 * 记录REQUEST到日志系统.
 */
public class LogRequestFilter implements Filter
{
    private Log log = LogFactory.getLog(LogRequestFilter.class);

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest req = (HttpServletRequest) request;
            putMDC(req);
            log.info("Request-URL=" + req.getRequestURL());
            try
            {
                chain.doFilter(request, response);
            }
            finally
            {
                // Runs even when the chain throws. MDC.clear removes the IDs from the current
                // thread, so the next request served on that thread does not inherit them.
                log.info("Request-End.");
                MDC.clear();
            }
        } else
        {
            // Non-HTTP requests pass through without MDC values or log lines.
            chain.doFilter(request, response);
        }
    }

    public void destroy()
    {
        ;
    }

    public void init(FilterConfig config) throws ServletException
    {
        ;
    }

    private static void putMDC(HttpServletRequest request)
    {
        // Any failure here is swallowed, so a missing ID never stops the request.
        try
        {
            String log4jRequestID = request.getHeader("Log4j-Request-ID");
            String log4jSessionID = request.getHeader("Log4j-Session-ID");
            //JSP间FORWARD时，复制RequestID;或JSP中专门在REQUEST.HEADER设置。
            if (log4jRequestID != null)
            {
                MDC.put("RequestID", log4jRequestID);
                if (log4jSessionID != null)
                {
                    MDC.put("SessionID", log4jSessionID);
                }
            } else
            {
                // A hash of the current time and a random number gives a new RequestID. The
                // session id is hashed as well, so the raw id does not appear in the log.
                String md5Key = MsgDigest.MD5encrypt("" + System.currentTimeMillis() + "," + Math.random());
                MDC.put("RequestID", md5Key);
                HttpSession session = request.getSession();
                if (session != null)
                {
                    md5Key = MsgDigest.MD5encrypt(session.getId());
                    MDC.put("SessionID", md5Key);
                }
            }
        }catch (Exception e){
        }
    }
}
