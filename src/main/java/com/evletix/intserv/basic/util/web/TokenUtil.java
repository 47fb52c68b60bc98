/*
 * Issues and checks per-session form tokens. newTokenInput hashes the session id with the current
 * time, stores the hex digest in the session and returns a hidden input that carries it.
 * assertTokenValid compares the submitted parameter with the stored token and removes the stored
 * one, so a second submit of the same form fails. The same key serves as both the session
 * attribute name and the form field name.
 */
package com.evletix.intserv.basic.util.web;

import java.security.MessageDigest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 用于防止重复提交、刷新页面等
 *
 */
@Deprecated
public class TokenUtil{
	private final static String TRANSACTION_TOKEN_KEY = "com.evletix.intserv.basic.util.web.TokenUtil.TOKEN";
	private static String TOKEN_INVALID_MSG = "校验失败！可能原因：刷新页面、重复提交或会话丢失。请重新登录系统。";
	
	/**
	 * 记录新的标识
	 * @param request Http request
	 * @return 页面input表单
	 */
    public static String newTokenInput(HttpServletRequest request) { 
        HttpSession session = request.getSession();
        String token = createToken(request);
        // If createToken returned null, the earlier session token is left as it was, and the
        // hidden field's value becomes the text null.
        if ( token != null ) {
        	session.setAttribute(TRANSACTION_TOKEN_KEY, token);
        }
        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append("<input type='hidden' name='")
	        .append(TRANSACTION_TOKEN_KEY)
	        .append("' value='")
	        .append(token)
	        .append("'>");
        return tokenBuilder.toString(); 
    } 
    
    /**
     * 校验标识有效性
     * @param request Http request
     * @throws IllegalStateException 抛出异常
     */
    public static void assertTokenValid(HttpServletRequest request) throws IllegalStateException{
    	// Passes reset=true, so the stored token is used up by this check whether or not it
    	// matches.
    	if (!isTokenValid(request, true)) {
    		throw new IllegalStateException(TOKEN_INVALID_MSG);
    	}
	}


	/** 
     * 产生新标识
     * @param request Http request
     * @return String,标识
     */
    protected static String createToken(HttpServletRequest request) { 
        HttpSession session = request.getSession();
        String token;
        try {
        	// Two calls in the same millisecond for the same session produce the same token. The
        	// bytes come from the platform default charset.
        	byte id[] = session.getId().getBytes();
        	byte now[] = Long.toString(System.currentTimeMillis()).getBytes();
        	MessageDigest md = MessageDigest.getInstance("MD5");
        	md.update(id);
        	md.update(now);
        	token = toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            token=null;
        }
      
        return token;
    } 
    
    /**
     * 校验标识有效性
     * @param request Http request
     * @return boolean，不重置标识
     */
    protected static boolean isTokenValid(HttpServletRequest request ){
    	return isTokenValid( request, false );
    }

    /**
     * 校验标识有效性
     * @param request Http request
     * @param reset boolean变量，是否重置标识
     * @return boolean
     */
    protected static boolean isTokenValid(HttpServletRequest request,
            boolean reset) { 
        boolean valid = false; 
        // Passing false means validation never creates a session; without one the result is false.
        HttpSession session = request.getSession(false); 
        if (session != null) { 
        	// Serializes the read and removal among threads that share this session object.
        	synchronized (session) {            
	            String saved = 
	            		(String) session.getAttribute(TRANSACTION_TOKEN_KEY); 
	            if (saved != null) { 
	                if (reset) { 
	                	// Removal comes before the comparison, so a wrong or missing parameter
	                	// still uses up the stored token, and a retry then fails as well.
	                	session.removeAttribute(TRANSACTION_TOKEN_KEY);	
	                } 
	                String token = request.getParameter(TRANSACTION_TOKEN_KEY); 
	                if (token != null) { 
	                    valid = saved.equals(token); 
	                } 
	            }  
        	}
        } 
        return valid;
    }
    
    /**
     * 重置标识
     * @param request
     */
    protected static void resetToken(HttpServletRequest request){
        // Like isTokenValid, this never creates a session just to clear the token.
        HttpSession session=request.getSession(false);
        if(session!=null){
        	session.removeAttribute(TRANSACTION_TOKEN_KEY);
        }
    }

    /**
     * 字节顺序转化为十六进制
     * @param buffer 二进制字节码
     * @return 字符串，16进制字符
     */
    private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		String s;
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 0xff turns a negative byte into 0 to 255, and padding keeps two
			// characters per byte: -1 gives "ff", 5 gives "05", and the 16-byte MD5 gives 32
			// characters.
			s = Integer.toHexString(buffer[i] & 0xff);
			sb.append(s.length() < 2 ? "0" : "");
			sb.append(s);
		}
		return sb.toString();
	}
}
