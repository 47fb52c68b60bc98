package com.evletix.intserv.basic.auth.user;

import com.evletix.intserv.basic.util.exception.AppException;

/**
 * <p>UserPublish.java</p>
 * <p>用户信息开放服务接口</p>
 */
public interface UserPublish {

	/**
	 * 根据userId获取用户信息
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public ISUserBaseInfo getUserByUserId(String userId) throws AppException;
	
	/**
	 * 根据agentId获取用户信息
	 * @param agentId
	 * @return
	 * @throws AppException
	 */
	public ISUserBaseInfo getUserByAgentId(String agentId) throws AppException;
	
	/**
	 * 根据agent code获取用户信息
	 * @param agentCode
	 * @return
	 * @throws AppException
	 */
	public ISUserBaseInfo getUserByAgentCode(String agentCode) throws AppException;
}
