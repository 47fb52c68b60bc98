/*
 * Lets callers look up basic user info by user id, agent id or agent code through static methods.
 * Each method builds a new UserPublish remote proxy with createPublish and forwards the key
 * unchanged. Proxy-creation errors become AppException code 9999, while errors from the lookup
 * itself propagate unchanged.
 */
package com.evletix.intserv.basic.auth.user;

import com.evletix.intserv.basic.remote.RemoteFactory;
import com.evletix.intserv.basic.util.exception.AppException;

/**
 * <p>UserPublishClient.java</p>
 * <p>用户信息开放服务客户端</p>
 */
public class UserPublishClient {

	/**
	 * 根据userId获取用户信息
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public static ISUserBaseInfo getUserByUserId(final String userId) throws AppException {
		// A new proxy per call, so nothing is cached between lookups.
		UserPublish publish = createPublish();
		return publish.getUserByUserId(userId);
	}
	
	/**
	 * 根据agentId获取用户信息
	 * @param agentId
	 * @return
	 * @throws AppException
	 */
	public static ISUserBaseInfo getUserByAgentId(final String agentId) throws AppException {
		UserPublish publish = createPublish();
		return publish.getUserByAgentId(agentId);
	}
	
	/**
	 * 根据agent code获取用户信息
	 * @param agentCode
	 * @return
	 * @throws AppException
	 */
	public static ISUserBaseInfo getUserByAgentCode(final String agentCode) throws AppException {
		UserPublish publish = createPublish();
		return publish.getUserByAgentCode(agentCode);
	}
	
	/**
	 * Uses the same "SSO" endpoint as UserAccessClient but targets the UserPublish servlet class
	 * name, which must match the server side.
	 */
	private static UserPublish createPublish() throws AppException {
		try {
			RemoteFactory factory = new RemoteFactory("SSO");//远程调用接口工厂
			return (UserPublish) factory.create(UserPublish.class,
					"com.evletix.intserv.basic.auth.user.UserPublishServlet");
		} catch (Exception e) {
			// Wraps any creation failure, including a failed cast, with code 9999 and keeps the
			// cause.
			throw new AppException(9999, e);
		}
	}
}
