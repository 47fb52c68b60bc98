/*
 * Lets callers reach the remote user-access service through static methods; each method creates a
 * fresh remote proxy with createAccess and forwards its arguments unchanged. No proxy is cached,
 * so every call builds a new RemoteFactory. checkURI runs locally, matching a request against the
 * user's module URL set. Errors while creating the proxy become AppException code 9999, while
 * errors from the remote call itself propagate as thrown.
 */
package com.evletix.intserv.basic.auth.user;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.remote.RemoteFactory;
import com.evletix.intserv.basic.util.exception.AppException;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>UserAccessClient.java</p>
 * <p>访问仅登录和跳转相关接口时使用.</p>
 */
public class UserAccessClient {
	
	public static UserAccessConfig verify(String userName, String password, String plantSID, Operator operator) throws AppException {
		// A new proxy per call means no state carries over between calls; the token or operator
		// must be passed in each time.
		UserAccess access = createAccess();
		return access.verify(userName, password, plantSID, operator);
	}
	
	public static ISUser getUserModel(final int sysId, final Operator oper) throws AppException {
		UserAccess access = createAccess();
		return access.getUserModel(sysId, oper);
	}
	
	public static String getUserNameByNick(final String nickname) throws AppException {
		UserAccess access = createAccess();
		return access.getUserNameByNick(nickname);
	}
	
	public static List<ISUserOrganBO> getUserOrganList(final Operator oper,
			final boolean isCurrentOrgan) throws AppException {
		UserAccess access = createAccess();
		return access.getUserOrganList(oper, isCurrentOrgan);
	}
	
	public static boolean checkURI(ISUser userModel, HttpServletRequest request)
			throws Exception {
		// Returns false for a null user; otherwise true only if the exact servlet path, request
		// URI or full URL is in the set, tried in that order, e.g. set {"/app/order/list"} with
		// URI "/app/order/list" and servlet path "/order/list" fails the first check and passes
		// the second.
		boolean flag = false;
		if (userModel != null) {
			Set<String> modeleSet = userModel.getModuleUrlSet();
			// Under the servlet API, none of these three values includes the query string, so set
			// entries must not contain one.
			String servletPath = request.getServletPath();
			String requestUri = request.getRequestURI();
			String requestUrl = request.getRequestURL().toString();
			if (modeleSet.contains(servletPath)) {
				flag = true;
			} else if (modeleSet.contains(requestUri)) {
				flag = true;
			} else if (modeleSet.contains(requestUrl)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 根据用户名获取用户信息
	 * @param userName 用户名
	 * @return 返回用户名对应的USER VO
	 */
	public static ISUser getISUserByName(String userName) throws Exception {
		UserAccess access = createAccess();
		return access.getISUserByName(userName);
	}
	
	public static String crossApply(final int sysId, final String token, final int plantId) throws AppException {
		UserAccess access = createAccess();
		return access.crossApply(sysId, token, plantId);
	}
	public static UserAccessConfig crossVerify(final int sysId, final String winkToken, final String plantSID, Operator operator) throws AppException {
		UserAccess access = createAccess();
		return access.crossVerify(sysId, winkToken, plantSID, operator);
	}
	
	public static String holdApply(final int sysId, final String token, final String plantSID, Operator oper) throws AppException {
		UserAccess access = createAccess();
		return access.holdApply(sysId, token, plantSID, oper);
	}
	
	public static UserAccessConfig holdVerify(int sysId, String holdToken, final String plantSID, Operator oper) throws AppException {
		UserAccess access = createAccess();
		return access.holdVerify(sysId, holdToken, plantSID, oper);
	}
	
	public static void revoke(final int sysNo, final String token, final String plantSID,
			final Operator oper) throws AppException {
		UserAccess access = createAccess();
		access.revoke(sysNo, token, plantSID, oper);
	}
	
	/**
	 * "SSO" selects the remote endpoint, and the class-name string must match the server-side
	 * servlet.
	 */
	private static UserAccess createAccess() throws AppException {
		try {
			RemoteFactory factory = new RemoteFactory("SSO");//远程调用接口工厂
			return (UserAccess) factory
					.create(UserAccess.class,
							"com.evletix.intserv.basic.auth.user.UserAccessServlet");
		} catch (Exception e) {
			// Every failure here, including a failed cast, is wrapped with code 9999 and the
			// original cause.
			throw new AppException(9999, e);
		}
	}
}
