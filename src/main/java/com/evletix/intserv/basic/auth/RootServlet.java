/*
 * Base servlet that checks login state and access rights on every GET or POST before running a
 * subclass's process method; when a check fails it forwards to the index page with a reason. When
 * the class loads, a static block picks the page paths from configuration. doGet and doPost are
 * final and run the same check chain, so subclasses supply only process. Any exception from the
 * chain or from process goes to handelException, which forwards to or includes ERROR_PAGE.
 */
package com.evletix.intserv.basic.auth;

import com.evletix.intserv.basic.auth.login.ISLogin;
import com.evletix.intserv.basic.auth.login.UserOnline;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.UserAccessClient;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * an abstract class provide basic function and  attribute.it's the user class's root super class.
 */
public abstract class RootServlet extends HttpServlet {
	private static final long serialVersionUID = -8752432991587973748L;

/**
 * Applied in doPost before any parameter is read, because the container ignores
 * setCharacterEncoding once parameters have been parsed.
 */
public static final String REQ_CHAR_ENCODING = "UTF-8";

  /**
   * logger instance
   */
  protected Log log = LogFactory.getLog(this.getClass());

  /**
   * These values stay in force if the static block throws before reassigning them.
   */
  public static String ERROR_PAGE = "/intserv/facade/default/error.jsp";
  public static String INDEX_PAGE = "/intserv/facade/default/index.jsp";
  public static String MAIN_PAGE = "/intserv/facade/default/main.jsp";
  public static String facade = "default";
  public static boolean templatized = false;

  static {
    try {
      // With INTSERV_FACADE set to blue, the pages become /intserv/facade/blue/error.jsp and so
      // on; when getProperty yields "default", the paths equal the initial ones.
      facade = Property.getProperty(0,"INTSERV_FACADE","default");
      ERROR_PAGE = "/intserv/facade/" + facade + "/error.jsp";
      INDEX_PAGE = "/intserv/facade/" + facade + "/index.jsp";
      MAIN_PAGE = "/intserv/facade/" + facade + "/main.jsp";

      // TEMPLATE_ENGINE set to TILES, in any case, switches the pages to definition names such as
      // /intserv.facade.blue.error.screen instead of JSP paths.
      if("TILES".equalsIgnoreCase(Property.getProperty(0,"TEMPLATE_ENGINE","NONE"))){
        templatized=true;
        ERROR_PAGE = "/intserv.facade." + facade + ".error.screen";
        INDEX_PAGE = "/intserv.facade." + facade + ".index.screen";
        MAIN_PAGE = "/intserv.facade." + facade + ".main.screen";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /* (non-Javadoc)
   * @see javax.servlet.GenericServlet#init()
   */
  public void init() throws ServletException {
  }

  /**
   * Runs only after the user has passed every check in doPost; anything it throws is sent to
   * handelException.
   */
  public abstract void process( HttpServletRequest req, HttpServletResponse res, ISUser user) throws Exception;


  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public final void doPost(HttpServletRequest request,
                     HttpServletResponse response)
              throws ServletException, IOException {
    request.setCharacterEncoding(REQ_CHAR_ENCODING);
    try{
      // A non-empty AUTH_TOKEN is tried as a cross-login. If crossLogin returns null, the request
      // goes to the login page with the message left in is_loginMsg, or crossDeny when there is
      // none. A successful cross-login falls through to the session checks below.
      String winkToken = request.getParameter("AUTH_TOKEN");
      if(winkToken!=null&&!"".equals(winkToken)&&ISLogin.crossLogin(request,winkToken)==null){
        String is_loginMsg = (String) request.getAttribute("is_loginMsg");
        if(is_loginMsg==null||"".equals(is_loginMsg)){
          is_loginMsg = "crossDeny";
        }
        gotoLoginPage(request, response, is_loginMsg);
      }else{
        ISLogin.holdSession( request,  response);         
        // getSession(false) never creates a session, so a missing one means nobody is logged in.
        HttpSession session = request.getSession(false);
        if (session == null) {
          gotoLoginPage(request, response, "sessionLost");
        }else{
          String token = (String)session.getAttribute("INTSERV_TOKEN");
          ISUser user = (ISUser)session.getAttribute("INTSERV_USER");
          if(token!=null&&user!=null){
            // A nonzero value refuses the visit: the user is logged out first, then sent to the
            // login page with onlineLimit.
            int visitValue = UserOnline.visitCacheValue(user.getUserId());
            if(visitValue!=0){
              log.info("visit refused:"+user.getUserName()+",online limit");
              ISLogin.logout(request, response); 
              gotoLoginPage(request, response, "onlineLimit");
            }else{
              if(!UserAccessClient.checkURI(user,request)){
              gotoLoginPage(request, response, "authDeny");    
              }else{ 
                // INTSERV_HOLD is read as a request attribute, not a parameter: "clear" removes
                // the hold cookie, any other non-empty value sets it, and null or empty leaves it
                // alone.
                String is_holdString = (String) request.getAttribute("INTSERV_HOLD");
                if("clear".equals(is_holdString)){
                  ISLogin.setHoldCookie(request, response, null);
                }else if(is_holdString!=null&&!"".equals(is_holdString)){
                  ISLogin.setHoldCookie(request, response, is_holdString);
                }
                process(request, response, user);
              }
            }
          }else{
            gotoLoginPage(request, response, "sessionLost");
          }
        }              
      }
    }catch(Exception ex){
      handelException( request,  response,  ex);
    }
  }

  /**
	 * @param request
	 * @param response
	 * @param is_loginMsg
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void gotoLoginPage( HttpServletRequest request,
			HttpServletResponse response, String is_loginMsg) throws ServletException, IOException {
		// Only "clear" is acted on here; a hold value is not stored when access is refused.
		String is_holdString = (String) request.getAttribute("INTSERV_HOLD");
		if("clear".equals(is_holdString)){
		  ISLogin.setHoldCookie(request, response, null);
		}
		// The original URI, servlet path, parameters and reason are left as request attributes, so
		// the index page can see where the user was headed.
		request.setAttribute("is_loginFwdURI",request.getRequestURI());
		request.setAttribute("is_loginFwdPath",request.getServletPath());		
		request.setAttribute("is_fwdParamMap",getParameterMap(request));
		request.setAttribute("is_loginMsg",is_loginMsg);
		forward(request, response, INDEX_PAGE );
	}
	
	/**
	 * @param request
	 * @return
	 */
	protected Map getParameterMap(HttpServletRequest request) {
		Map map ;
		try{
			map = request.getParameterMap();
		} catch (Throwable e) { 
			// If the container's getParameterMap throws anything, including an Error, the map is
			// rebuilt by hand. Here a name with exactly one value maps to a plain String rather
			// than String[], so ?a=1&b=2&b=3 gives a to "1" and b to {"2","3"}.
			map = new HashMap();
			for (Enumeration names = request.getParameterNames(); names .hasMoreElements();) {
				String name = (String) names.nextElement();
				String[] values = request.getParameterValues(name);
				if (values != null && values.length == 1) {
					map.put(name, values[0]); 
				} else {
					map.put(name, values);
				}
			}
		 } 
		return map;
	}

	/* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public final void doGet( HttpServletRequest request,
                     HttpServletResponse response)
              throws ServletException, IOException {
    doPost( request, response);
  }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public final void service(HttpServletRequest request,
                      HttpServletResponse response)
               throws ServletException, IOException {
    // super.service dispatches by HTTP method to doGet or doPost, and being final it keeps every
    // request on the check chain.
    super.service( request, response);
  }

  /**
   * log.debug
   *
   * @param obj obj
   */
  protected void debug(Object obj) {
    log.debug(obj);
  }

  /**
   * log.debug
   *
   * @param obj obj
   * @param thr thr
   */
  protected void debug(Object obj, Throwable thr) {
    log.debug(obj, thr);
  }

  /**
   * use the requestDispatcher's forward. *
   *
   * @param request request
   * @param response response
   * @param url url
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  protected void forward(HttpServletRequest request,
                         HttpServletResponse response, String url)
		throws ServletException, IOException {
    // The request's dispatcher also accepts paths relative to the current request, not only
    // context-relative ones.
    RequestDispatcher rd = request.getRequestDispatcher(url);

    rd.forward(request, response);
  }

  /**
   * use the requestDispatcher's include. *
   *
   * @param request request
   * @param response response
   * @param url url
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  protected void include(HttpServletRequest request,
                         HttpServletResponse response, String url)
		throws ServletException, IOException {
    // The context dispatcher needs a path that begins with "/" and is relative to the web
    // application root.
    RequestDispatcher rd = this.getServletContext().getRequestDispatcher(url);

    rd.include(request, response);
  }


  /**
   * use response.sendRedirect.
   *
   * @param response response
   * @param url url
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  protected void redirect(HttpServletResponse response, String url)
		throws ServletException, IOException {
    // encodeRedirectURL adds the session ID to the URL when the session cannot be tracked by
    // cookie.
    response.sendRedirect(response.encodeRedirectURL(url));
  }

  /**
   * handleError
   *
   * @param request request
   * @param response response
   * @param exception exception
   */
  protected void handleError(HttpServletRequest request,
                             HttpServletResponse response, Exception exception) {
    try {
      this.handelException(request,response, exception);
    } catch (Exception ex){
    	// Checked exceptions are wrapped in RuntimeException so callers need no throws clause;
    	// runtime exceptions pass through unchanged.
    	if(RuntimeException.class.isInstance(ex)) {
    		throw (RuntimeException) ex;
    	} else {
    		throw new RuntimeException(ex);
    	}
    }
  }

  /**
   * handleException.
   *
   * @param request request
   * @param response response
   * @param exception exception
   * @throws ServletException ServletException
   * @throws IOException IOException
   */
  protected void handelException(HttpServletRequest request,
                                 HttpServletResponse response,
                                 Exception exception)
      throws ServletException, IOException {
    log.info("Exception caught: " + exception);
    log.debug(exception);

    // ServletException is rethrown for the container to handle; other exceptions are shown through
    // ERROR_PAGE with the request attributes that error JSPs read.
    if (exception instanceof ServletException) {
      throw (ServletException) exception;
    } else {
      request.setAttribute("url", request.getRequestURI());
      request.setAttribute("javax.servlet.error.exception", exception);
      request.setAttribute("javax.servlet.jsp.jspException", exception);

      // A committed response can no longer be forwarded, so the error page is included into the
      // output already sent; failures there are only logged.
      if (!response.isCommitted()) {
        forward(request, response, ERROR_PAGE);
      } else {
        try {
          this.include(request,response, ERROR_PAGE);
        } catch (IOException e) {
          log.error(
              "IOException when trying to include the error page path "
                  + ERROR_PAGE,
              e);
        } catch (ServletException e) {
          log.error( "ServletException when trying to include the error page path "
                  + ERROR_PAGE, e      );
        }
      }
    }
  }

  /**
   * set Readonly.
   * @param request request
   * @param isReadonly isReadonly
   */
  protected void setReadonly(HttpServletRequest request,boolean isReadonly) {
    request.setAttribute("com.evletix.intserv.basic.auth.READONLY",isReadonly);
  }

  /**
   * destroy this servlet.
   */
  public void destroy() {
    super.destroy();
  }

}
