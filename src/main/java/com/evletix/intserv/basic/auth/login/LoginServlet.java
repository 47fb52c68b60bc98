/*
 * Handles login-form submissions, with GET treated as POST, along three paths chosen by
 * _login_sAction: logout, cross-system login by token, or a normal name-and-password login. The
 * normal path may map a nickname to a user name, RSA-decrypt the password and check a one-time
 * verification code from the session. It then looks the user up, converts the password by the
 * user's category and calls ISLogin.login. On success it holds the session, updates the hold
 * cookie and forwards to is_loginFwdPath or the main page; failures forward to the index page
 * through gotoIndexPage.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.auth.RootServlet;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.UserAccessClient;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.basic.util.security.ConvertPassword;
import com.evletix.intserv.basic.util.security.RSAUtil;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录之前的前端，把参数传给后端的ISLogin
 * 
 */
public class LoginServlet extends HttpServlet implements Servlet {
  
  /**
   * 序列化版本号
   */
  private static final long serialVersionUID = 1928866841890413473L;
  
  /** 日志对象 */
  private static Log log = LogFactory.getLog(LoginServlet.class);
  
  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse
      response) throws ServletException, IOException {
    // Routing GET to doPost lets logout or login also arrive as a plain link or query string.
    doPost(request, response);
  }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse
      response) throws ServletException, IOException {
    // Only "logout" and "crossLogin" are special; any other value, including null, takes the
    // normal login path.
    String sAction = request.getParameter("_login_sAction");
    log.info("_login_sAction=" + sAction
        + " , User-Agent=" + request.getHeader("User-Agent"));
    try {
      if ("logout".equals(sAction)) {
        ISLogin.destorySession(request, response);
        request.setAttribute("is_loginMsg", "logout");
        gotoIndexPage(request, response);
      } else {
        ISUser user;
        // Cross login needs a non-empty AUTH_TOKEN parameter; a missing or empty token returns
        // "crossDeny" without calling ISLogin.
        if ("crossLogin".equals(sAction)) { // 跨系统登录
          
          String winkToken = request.getParameter("AUTH_TOKEN");
          if (winkToken == null || "".equals(winkToken)) {
            request.setAttribute("is_loginMsg", "crossDeny");
            gotoIndexPage(request, response);
            return;
          }
          user = ISLogin.crossLogin(request, winkToken);
          // Removing the forward path here keeps a path left on the request from steering the
          // cross-login result.
          request.removeAttribute("is_loginFwdPath");
        } else { // 正常登录
          
          String userCate = request.getParameter("_login_user_cate");
          String userName;
          // 以下用户分类按昵称求得用户名称
          if (("104").equals(userCate)
              || ("110").equals(userCate)
              || ("102").equals(userCate)
              || ("105").equals(userCate)) {
            String nickName = request.getParameter("_login_user_name");
            userName = UserAccessClient.getUserNameByNick(nickName);
            if (userName == null) { // 查询失败，直接使用输入的名称
              userName = request.getParameter("_login_user_name");
            }
          } else {
            userName = request.getParameter("_login_user_name");
          }
          String password = request.getParameter("_login_password");
          String verifyCode = request.getParameter("_login_verify_code");
          
          //RSA非对称加密解密
          String pwdFlag = Property.getProperty(0, "IS_RSA");
          if ("1".equals(pwdFlag)) { //是否启用RSA解密
            password = RSAUtil.decrypt(request, password);
          }
          // Only whether LOGIN_VERIFY_PATTERN is empty matters here: any non-empty value makes the
          // verification code mandatory.
          String pattern = Property.getProperty(0, "LOGIN_VERIFY_PATTERN");
          if (pattern == null || "".equals(pattern)) { // 该函数不开启
            
          } else { // 该函数开启
            if (verifyCode == null || "".equals(verifyCode)) { // 没有输入验证码
              request.setAttribute("is_loginMsg", "loginLack");
              gotoIndexPage(request, response);
              return;
            }
            // 核对画面验证码信息
            HttpSession session = request.getSession();
            // A session without INTSERV_VERIFY_CODE never matches, so the code must be stored in
            // the session before this request. A code is good for one check: it is removed here,
            // so each further attempt needs a new image.
            Object sessionCode = session == null ? null : session.getAttribute("INTSERV_VERIFY_CODE");
            if (session != null) session.removeAttribute("INTSERV_VERIFY_CODE");
            // The match is an exact, case-sensitive equals against the stored value, so a stored
            // value that is not a String never matches.
            if (session == null
                || !verifyCode.equals(sessionCode)) {
              // 验证码不一致
              request.setAttribute("is_loginMsg", "loginIncorrect");
              gotoIndexPage(request, response);
              return;
            }
          }
          // This runs after the code check, so a missing verification code is reported first; both
          // cases show "loginLack".
          if (userName == null || "".equals(userName) // 有必须信息未输入
              || password == null || "".equals(password)) {
      
            request.setAttribute("is_loginMsg", "loginLack");
            gotoIndexPage(request, response);
            return;
          }
          // Lower-casing makes "Admin" and "admin" reach the lookup and ISLogin.login as the same
          // name.
          userName = userName.toLowerCase();
          user = UserAccessClient.getISUserByName(userName);
          if (user == null) { // 登录失败
            request.setAttribute("is_loginMsg", "loginIncorrect");
            gotoIndexPage(request, response);
            return;
          }
          // 根据用户分类，转换用户登录密码
          password = ConvertPassword.firstEncrypt(Integer.parseInt(
              user.getUserCate()), password);
          // 登录
          user = ISLogin.login(request, userName, password);
        }
        // A null user means ISLogin refused the login; ONLINE_STATUS tells why, and "another" ends
        // the session while "overLimit" logs out, other cases just return to the index page.
        if (user == null) { // 登录失败
          //账户已在其它地方登录
          if ("another".equals(request.getAttribute("ONLINE_STATUS"))) {
            ISLogin.destorySession(request, response);
            //已达在线人数上限
          } else if ("overLimit".equals(request.getAttribute("ONLINE_STATUS"))) {
            ISLogin.logout(request, response);
          }
          gotoIndexPage(request, response);
          return;
        }
        // After holdSession, INTSERV_HOLD "clear" deletes the hold cookie by passing null, another
        // non-empty value is stored as the cookie, and null or empty leaves it unchanged.
        ISLogin.holdSession(request, response);
        String hold = (String) request.getAttribute("INTSERV_HOLD");
        if ("clear".equals(hold)) {
          ISLogin.setHoldCookie(request, response, null);
        } else if (hold != null && ! "".equals(hold)) {
          ISLogin.setHoldCookie(request, response, hold);
        }
        // Copying the parameter to an attribute lets the forwarded page read it with the other
        // login attributes.
        String isLoginInfo = request.getParameter("is_loginInfo");
        request.setAttribute("is_loginInfo", isLoginInfo);
        
        String loginFwdPath = (String) request.getAttribute("is_loginFwdPath");
        // The main page is used when no path is set, it is blank, or it equals the bare context
        // path, e.g. "/app".
        if (loginFwdPath == null
            || loginFwdPath.trim().length() == 0
            || loginFwdPath.equals(request.getContextPath())) {
          loginFwdPath = RootServlet.MAIN_PAGE;
        }
        // Cleared before forwarding so the target page does not see a stale forward path.
        request.removeAttribute("is_loginFwdPath");
        request.getRequestDispatcher(loginFwdPath).forward(request,
            response);
      }
    } catch (Exception ex) {
      // Any exception, from lookups, decryption or forwarding, is logged with the action and
      // exposed as "exception" for the index page.
      log.error(sAction, ex);
      request.setAttribute("exception", ex);
      gotoIndexPage(request, response);
    }
  }
  
  /**
   * 前往登录页面
   * 
   * @param request request对象
   * @param response response对象
   * @exception ServletException ServletException
   * @exception IOException IOException
   */
  protected void gotoIndexPage(HttpServletRequest request, HttpServletResponse
      response) throws ServletException, IOException {
    // Only "clear" is acted on here, so a failed login can delete the hold cookie but never sets
    // one.
    String hold = (String) request.getAttribute("INTSERV_HOLD");
    if ("clear".equals(hold)) {
      ISLogin.setHoldCookie(request, response, null);
    }
    request.getRequestDispatcher(RootServlet.INDEX_PAGE).forward(request,
        response);
  }
}
