/*
 * Answers a cross-platform apply by returning the destination platform's URL base taken from
 * DST_PLANT_ID. Unless SKIP_AUTH is "Y", it also returns a wink token issued against the current
 * session's token. The reply is JSON when DATA_TYPE is "JSON" and GBK-encoded XML otherwise.
 * Failures are only logged, which leaves the body empty.
 */
package com.evletix.intserv.basic.auth.login;

import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.UserAccessClient;
import com.evletix.intserv.basic.runtime.plant.Plant;
import com.evletix.intserv.basic.runtime.plant.PlantAccessClient;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户跨平台申请后返回servlet，向上级页面反馈申请信息
 */
public class CrossApplyServlet extends HttpServlet {

    private static final long serialVersionUID = 5930765220897437587L;

    private static Log log = LogFactory.getLog(CrossApplyServlet.class);

	 /**
     * 处理cross-apply返回
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response)
        	throws ServletException, IOException {

    	// The stream is taken before anything else, so both reply formats and the final flush
    	// write to the same output.
    	OutputStream out = response.getOutputStream();
    	
    	String dataType = request.getParameter("DATA_TYPE");
    	String skipAuth = request.getParameter("SKIP_AUTH");	// 不做登录校验
    	   	    	
    	ISUser user = ISLogin.getISUser(request);
    	
    	try {
	    	// A missing or non-numeric DST_PLANT_ID throws NumberFormatException, which the catch
	    	// below logs, and nothing is written.
	    	int dstPlantId = Integer.parseInt(request.getParameter("DST_PLANT_ID"));
	        String urlBase = PlantAccessClient.getPlantUrlBaseCross(dstPlantId);
	        String winkToken = "";
	        if(!"Y".equals(skipAuth)) {
	        	// With no logged-in user or no existing session, the method returns before writing
	        	// or flushing anything.
	        	if(user == null) return;
	        	
	        	HttpSession session = request.getSession(false);
	            if(session == null) return;
	            
	            // 获取本地跳转TOKEN
	            String token = (String) session.getAttribute("INTSERV_TOKEN");
	            // The session's INTSERV_TOKEN is passed as it is, even when null. The returned
	            // wink token replaces the empty default.
	            winkToken = UserAccessClient.crossApply(Plant.getLocalId(), token, dstPlantId);	        
	        }
	        
	        // The JSON branch sets no content type and always encodes as UTF-8. With SKIP_AUTH=Y,
	        // winkToken stays "" in either format.
	        if("JSON".equals(dataType)) {
	        	out.write(("{\"urlBase\":\""+urlBase+"\",\"winkToken\":\""+winkToken+"\"}").getBytes("UTF-8"));
	        } else {
	        	// The declared charset and the byte encoding are both GBK, so the XML prolog and
	        	// the bytes agree.
	        	response.setContentType("text/xml; charset=GBK");	// 写死GBK
	        	out.write(("<?xml version=\"1.0\" encoding=\"GBK\"?>\n" + 
	                    "<CROSS>\n" + 
	                    "  <AUTH_TOKEN>" + winkToken + "</AUTH_TOKEN>\n" + 
	                    "  <URL_BASE>" + urlBase + "</URL_BASE>\n" + 
	                    "</CROSS>\n").getBytes("GBK"));
	        }
    	} catch(Exception e) {
    		// Records both flags and the user name, or "no user", so a failed apply can be traced
    		// back to its request.
    		log.error(dataType+","+skipAuth+","+(user==null?"no user":user.getUserName()), e);
    	} 
	        
        // Reached after a successful write and after a logged exception, but not after the early
        // returns above.
        out.flush();
    }
}
