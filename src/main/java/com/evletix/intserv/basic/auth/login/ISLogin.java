/*
 * Manages login state kept in the HTTP session under INTSERV_USER and INTSERV_TOKEN. It handles
 * password login, cross-platform login with a wink token, re-login from a hold cookie, logout and
 * full session destruction. login and crossLogin build an Operator from the request, rotate the
 * session id, verify through UserAccessClient, and on success hand off to afterVerify. afterVerify
 * applies the online limit, loads the user model if needed and stores user and token. Outcomes
 * reach pages through request attributes such as is_loginMsg, ONLINE_STATUS and INTSERV_HOLD
 * rather than through exceptions.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.UserAccessClient;
import com.evletix.intserv.basic.auth.user.UserAccessConfig;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.plant.Plant;
import com.evletix.intserv.basic.util.exception.AppException;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.web.BrowserUser;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录管理
 */
public class ISLogin {

    private static Log log = LogFactory.getLog(ISLogin.class);
    
    /**
     * Set once at class load. It stays false if the property is missing, is not "true" (trimmed,
     * case-insensitive), or reading it throws IOException.
     */
    private static boolean holdEnabled = false;

    static {
    	// 用户是否保持登录状态
       	try {
			String heldVal = Property.getProperty(0, "INTSERV_HOLD_ENABLED");
			if(heldVal!=null && "true".equalsIgnoreCase(heldVal.trim())) holdEnabled = true;
		} catch (IOException e) { e.printStackTrace(); }
    }
    
    /**
     * 登录认证(显式登录)
     */
    public static ISUser login(HttpServletRequest request, 
    		String userName, String encPassword) throws Exception {
    	
        // Lower-casing first makes both the same-user check and the verify call case-insensitive.
        // A null userName throws NullPointerException here.
        userName = userName.toLowerCase(); 
        log.info("login user:"+ userName);
        
        ISUser user = null;
        // Type 0 fills only request data: IP, device, location and platform id. The user id and
        // token are set after verification succeeds.
        Operator oper = getOperator(request, 0);
        
        // check the user already in session
        ISUser sessionUser = null; 
        // getSession(true) always yields a session, so the later uses of session cannot hit null.
        HttpSession session = request.getSession(true);
        if (session != null) {
            sessionUser = (ISUser) session.getAttribute("INTSERV_USER");
        }
        
        // verify user
        UserAccessConfig rst;
        try {
        	// A session already owned by a different user name is refused without calling the
        	// verifier. The same name logging in again proceeds.
        	if(sessionUser != null && !userName.equals(sessionUser.getUserName())) {
        		request.setAttribute("ONLINE_STATUS", "another");
                request.setAttribute("is_loginMsg", "another");
        		return user;
        	}

            // INTSERV_HOLD is marked "clear" up front and removed only after a successful login,
            // so every failed login still asks for the hold cookie to be cleared.
            request.setAttribute("INTSERV_HOLD", "clear");
            session.removeAttribute("INTSERV_HOLD_TIME");
            session.removeAttribute("INTSERV_TOKEN");
            
            // 认证前更换session id(防止会话固定)，签名服务器登记的是新id
            request.changeSessionId();
            // Verification is registered under the id produced by changeSessionId, so the issued
            // token is bound to the new id.
            rst = UserAccessClient.verify(userName, encPassword, session.getId(), oper);
			// Success needs a non-empty token. A null result or an empty token returns null
			// without setting any page message.
			if(rst != null && rst.getToken() != null && !"".equals(rst.getToken())) {
	            // is_remind: first_login, remind_day
	            if (rst.getIsFirstLogin() == 1) {
	            	// A first login takes precedence over the password-change reminder, and effDay
	            	// is set only in the reminder case.
	            	request.setAttribute("is_remind", "first_login");
	            } else if (rst.getHintChange() != 0) {
	                request.setAttribute("is_remind", "remind_day");
	                request.setAttribute("effDay", rst.getHintDays());
	            }
	            log.info("login success:"+ userName);
            } else {
            	log.info("token lost:"+ userName);
            	return user;
            }
        } catch (AppException e) {
        	// The error message and the lower-cased name are put back on the request so the login
        	// page can show them, then null is returned.
        	log.info("login failed:"+ userName +","+ e.getErrCode() +
        			"-"+ e.getMessage());
            request.setAttribute("is_loginMsg", e.getMessage());
            request.setAttribute("userName", userName);
            return user;
        }
        
        oper.setUserId(rst.getUserId());
        oper.setAuthToken(rst.getToken());
        // afterVerify can still return null, for the online limit or a missing user model. In that
        // case INTSERV_HOLD stays "clear" and null is returned.
        user = afterVerify(request, oper, rst, null);
        
        if (user != null) {

            request.removeAttribute("INTSERV_HOLD");
            
            // A session time of zero or less leaves the container's timeout unchanged.
            if(rst.getSessionTime() > 0)
            	session.setMaxInactiveInterval(rst.getSessionTime());

            log.info("loginUserInfos:{ userName="+ user.getUserName() +
            		" , userId="+ user.getUserId() +
                    " , rawStaffCode="+ user.getRawStaffCode() +
                    " , rawStaffId="+ user.getRawStaffId() +
            		" , userCate="+ user.getUserCate() +
                    " , organId="+ user.getOrganId() +
                    " , deptCode="+ user.getDeptCode() +
                    " } , clientIP="+ oper.getIpAddr() +
                    " , deviceId="+ oper.getDeviceId() +
                    " , User-Agent="+ request.getHeader("User-Agent"));
        } else user = null;
        return user;
    }

    /**
     * 跨系统登录认证(隐式登录)
     */
    public static ISUser crossLogin(HttpServletRequest request,
			String winkToken) throws Exception {
		ISUser user = null;
		ISUser loginUser = null;
		Operator oper = getOperator(request, 0);
		
		String curSessTokenStr = null;
		ISUser curSessUser = null;
    	
    	// Token and user are read before the id change so that this session's state can be
    	// compared with the verifier's answer.
    	HttpSession session = request.getSession(true); // 创建新session
	    if (session != null) {
	        curSessTokenStr = (String) session.getAttribute("INTSERV_TOKEN");
	        curSessUser = (ISUser) session.getAttribute("INTSERV_USER");
	    }
		
        // verify user; 认证前更换session id(防止会话固定)
        request.changeSessionId();
        // A null result returns null below without setting any page message.
        UserAccessConfig rst = UserAccessClient.crossVerify(Plant.getLocalId(), winkToken, session.getId(), oper);
        
        if(rst != null) {
	        // If the verifier returns the token this session already holds, the stored user is
	        // reused and afterVerify, including its online-limit check, is skipped. A null token
	        // from the verifier throws NullPointerException here.
	        if(rst.getToken().equals(curSessTokenStr)) {
	        	loginUser = curSessUser;
	        } else {
				String rstUserId = rst.getUserId();
				// Refusal needs both ids to be known and different. A session with no user falls
				// through to a normal login.
				if(rstUserId != null && curSessUser != null && !rstUserId.equals(curSessUser.getUserId())) { // token不属于当前session用户
					request.setAttribute("ONLINE_STATUS", "another");
		            request.setAttribute("is_loginMsg", "another");
		    		
		    		return user;
				}
				
				session.removeAttribute("INTSERV_HOLD_TIME");
				
		        oper.setUserId(rstUserId);
		        oper.setAuthToken(rst.getToken());
				
	        	// Passing curSessUser lets afterVerify reuse that user instead of reloading the
	        	// model, so only the new token is stored.
	        	loginUser = afterVerify(request, oper, rst, curSessUser);
	        }
        }
        
        if(loginUser != null) {
            log.info("cross login sucess:"+ loginUser.getUserName());
            log.info("loginUserInfos:{ userName="+ loginUser.getUserName() +
            		" , userId="+ loginUser.getUserId() +
                    " , rawStaffCode="+ loginUser.getRawStaffCode() +
                    " , rawStaffId="+ loginUser.getRawStaffId() +
            		" , userCate="+ loginUser.getUserCate() +
                    " , organId="+ loginUser.getOrganId() +
                    " , deptCode="+ loginUser.getDeptCode() +
                    " } , clientIP="+ oper.getIpAddr() +
                    " , deviceId="+ oper.getDeviceId() +
                    " , User-Agent="+ request.getHeader("User-Agent"));
            
            user = loginUser;
        }
        
        return user;
	}

    
    /**
     * 正常登出
     */
    public static void logout(HttpServletRequest request, HttpServletResponse response) {
    	 HttpSession session = request.getSession(false);
         
         if (session != null) {
             // With no token in the session nothing is revoked or cleared. INTSERV_USER is kept
             // here, and only destorySession removes it.
             String tokenStr = (String) session.getAttribute("INTSERV_TOKEN");
             
             if(tokenStr != null && !"".equals(tokenStr)) {
	             try {
	            	 // 主动登出
		             Operator oper = getOperator(request, 1);
		             // The operator is built with type 1, so it carries the session's token and
		             // user id for the revoke.
		             UserAccessClient.revoke(Plant.getLocalId(), tokenStr, session.getId(), oper);
		             log.info("operType=logout operStatus=success");
	             } catch (Exception e) {
		        	 // A failed revoke is only logged. The hold cookie, the session token and the
		        	 // online-cache entry are cleared regardless.
		        	 log.error("operType=logout operStatus=failed", e);
	             }
	             
	             // A null hold token makes setHoldCookie send a cookie with max age 0, which
	             // deletes it in the browser.
	             setHoldCookie(request, response, null);
		         request.removeAttribute("INTSERV_HOLD");
	             session.removeAttribute("INTSERV_TOKEN");
	             
	             ISUser user = (ISUser) session.getAttribute("INTSERV_USER");
		            if(user != null) {
	            	 UserOnline.removeCacheValue(user.getUserId());
	            }
             }
         }
    }
    
    /**
     * 彻底销毁，包括SESSION
     */
    public static void destorySession(HttpServletRequest request, HttpServletResponse response) {
    	// logout must run while the session and its token still exist; invalidating first would
    	// leave nothing to revoke.
    	logout(request, response);
    	
        HttpSession session = request.getSession(false);
        if(session != null) {
        	session.removeAttribute("INTSERV_USER");
        	session.invalidate();
        }
    }
    
    /**
     * 保持登录状态
     * 
     * @param request
     */
    public static void holdSession(HttpServletRequest request, HttpServletResponse response) {
    	// Does nothing unless INTSERV_HOLD_ENABLED was true when the class loaded.
    	if(!holdEnabled) return;
    	
        HttpSession session = request.getSession(false);
        if (session != null) {
            String token = (String) session.getAttribute("INTSERV_TOKEN");
            ISUser user = (ISUser) session.getAttribute("INTSERV_USER");
            
            // Restoration from the hold cookie happens only when the session has neither token nor
            // user. A session with just one of them skips it and ends up marked to clear the
            // cookie below.
            if(token == null && user == null) { // get from holdToken
            	String holdToken = getHoldCookie(request);
            	if(holdToken != null && !"".equals(holdToken)) {
	            	try {
	                    Operator oper = getOperator(request, 0);
	                    // The id is rotated before holdVerify so the restored token is bound to
	                    // the new id.
	                    request.changeSessionId(); // 认证前更换session id(防止会话固定)
	                    UserAccessConfig rst = UserAccessClient.holdVerify(Plant.getLocalId(), holdToken, session.getId(), oper);	                    
	                    if(rst != null) {
	                    	token = rst.getToken();
	                    	oper.setAuthToken(token);
	                    	oper.setUserId(rst.getUserId());
                    		// On this path the user model is stored directly; afterVerify is not
                    		// called.
                    		user = UserAccessClient.getUserModel(Plant.getLocalId(), oper);
                    		
                    		session.removeAttribute("INTSERV_HOLD_TIME");
                    		session.setAttribute("INTSERV_USER", user);
                    		session.setAttribute("INTSERV_TOKEN", token);
                    		
	                        log.info("operType=holdVerify operStatus=success");
	                    }
	                } catch (AppException e) {
	                	// Only AppException resets token and user to null. Unchecked exceptions
	                	// leave the method.
	                	token = null;
		                user = null;
	                	log.error("operType=holdVerify operStatus=failed", e);
	                }
            	}
            }
            
            if(token != null && user != null) { // check user status
                // 做hold操作
	            Date lastHoldTime = (Date) session.getAttribute("INTSERV_HOLD_TIME");
	            // Example: a timestamp 299 seconds old is skipped and one 301 seconds old triggers
	            // a new apply. A missing timestamp always applies.
	            if(lastHoldTime == null || lastHoldTime.getTime() < (System.currentTimeMillis() - (5*60*1000))) {
	            	// 5分钟做一次hold操作
	                try {
	                	// The timestamp is set before the remote call, so a failed apply is not
	                	// retried for another five minutes.
	                	session.setAttribute("INTSERV_HOLD_TIME", new Date());
	                	
	                	Operator oper = getOperator(request, 1);
	                	String holdToken = UserAccessClient.holdApply(Plant.getLocalId(), token, session.getId(), oper);
	                    // This method never writes the cookie itself. It only publishes the new
	                    // hold token on the request as INTSERV_HOLD.
	                    request.setAttribute("INTSERV_HOLD", holdToken);
	                    log.info("operType=holdApply operStatus=success");
	                } catch (Exception e) {
	                	log.error("operType=holdApply operStatus=failed", e);
	                	request.setAttribute("INTSERV_HOLD", "clear");
	                }
	            }
            }
            
            // Also reached when restoration failed. With no usable login but a hold cookie
            // present, the request is marked to clear that cookie.
            if((token == null || user == null) && getHoldCookie(request) != null) {
            	request.setAttribute("INTSERV_HOLD", "clear"); // 清除HOLDCOOKIE
            }
        }

        return;
    }
    
    /**
     * 获取登录用户信息
     * 
     * @param request
     * @return
     */
    public static ISUser getISUser(HttpServletRequest request) {
    	// getSession(false) avoids creating a session for anonymous requests. Returns null when
    	// there is no session or no stored user.
    	HttpSession session = request.getSession(false);
        return (session == null ? null : (ISUser) session.getAttribute("INTSERV_USER"));
    }
    
    /**
     * 从请求中获取操作信息
     * 
     * @param request
     * @return
     */
    public static Operator getOperator(HttpServletRequest request, int usrToken) {
    	// Every operator gets client IP, device type and id, location and the local platform id.
    	// Only usrToken == 1 also copies the session's token and user id, each one only when
    	// present.
    	Operator oper = new Operator();
    	BrowserUser bUser = new BrowserUser(request);
        oper.setIpAddr(bUser.getIpAddr());
        oper.setDeviceType(bUser.getDeviceType());
        oper.setDeviceId(bUser.getDeviceId());
        oper.setGeoXy(bUser.getGeoXy());
        oper.setPlantId(Plant.getLocalId());
        
        if(usrToken == 1) {
	        HttpSession session = request.getSession(false);
	        if (session != null) {
	            String tokenStr = (String) session.getAttribute("INTSERV_TOKEN");
	            if(tokenStr != null) {
	            	oper.setAuthToken(tokenStr);
	            }
	            
	            ISUser user = (ISUser) session.getAttribute("INTSERV_USER");
	            if (user != null) {
	                oper.setUserId(user.getUserId());
	            }
	        }
        }
    
    	return oper;
    }
    
    /**
     * GET COOKIE
     */
    public static String getHoldCookie(HttpServletRequest request) {
    	String retVal = null;
    	
    	Cookie[] cookies = request.getCookies();
        if(cookies != null) {
        	String cookiePath = request.getContextPath();
        	// The name comes from the context path with all slashes removed: "/intserv" gives
        	// INTSERV_HOLD_intserv, "/a/b" gives INTSERV_HOLD_ab, and the root context gives
        	// INTSERV_HOLD_.
        	String cookieName = "INTSERV_HOLD_"+ cookiePath.replace("/", "");
            for(Cookie cookie: cookies) {
	            if(cookieName.equals(cookie.getName())) {
	            	// The first cookie with a matching name wins. retVal stays null when none
	            	// match or the request has no cookies.
	            	return cookie.getValue();
	            }
	        }
        }
        
        return retVal;
    }
    
    /**
     * SET COOKIE
     */
    public static void setHoldCookie(HttpServletRequest request, HttpServletResponse response, String holdToken) {
    	String cookiePath = request.getContextPath();
    	// The name must be built exactly as in getHoldCookie, or setting and reading would address
    	// different cookies.
    	String cookieName = "INTSERV_HOLD_"+ cookiePath.replace("/", "");
    	
    	Cookie cookie = new Cookie(cookieName, holdToken);
        // The root context has an empty path, so it maps to "/". Otherwise the cookie is scoped to
        // this application's path.
        cookie.setPath("".equals(cookiePath) ? "/" : cookiePath); // 应用级别路径
        // A null or empty token deletes the cookie. Otherwise no max age is set, so the cookie
        // lasts for the browser session.
        if(holdToken == null || "".equals(holdToken)) cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
    
    // 登录认证后操作方法
    private static ISUser afterVerify(HttpServletRequest request, Operator oper, 
    		UserAccessConfig rst, ISUser loginUser) throws AppException {
    	
    	// Returns null, with ONLINE_STATUS and is_loginMsg set, when UserOnline reports a non-zero
    	// value for the user. Otherwise it loads the user model only when loginUser is null and
    	// stores user and token in the session.
    	ISUser user = null;
    	
    	//在线人数控制
        if(UserOnline.visitCacheValue(rst.getUserId()) != 0) {
        	log.info("visit refused:"+ rst.getUserId() +",online limit");
        	
            request.setAttribute("ONLINE_STATUS", "overLimit");
            request.setAttribute("is_loginMsg", "onlineLimit");
            return user;
        }
        
        // The callers have already created the session. If none exists, nothing is stored and null
        // is returned.
        HttpSession session = request.getSession(false);
        if (session != null) {
        	if(loginUser == null) {
        		Operator operator = getOperator(request, 0);
        		operator.setUserId(rst.getUserId());
        		operator.setAuthToken(rst.getToken());
        		loginUser = UserAccessClient.getUserModel(Plant.getLocalId(), operator);
            	if(loginUser == null) {
        			log.info("cannot found user!");
            		return user;
            	}
        		session.setAttribute("INTSERV_USER", loginUser);
        	}
        	
        	// The token is stored even when the given user is reused, so the session always holds
        	// the token from the latest verification.
        	session.setAttribute("INTSERV_TOKEN", rst.getToken());
            user = loginUser;
        }
        
        return user;
    }
}
