/*
 * Serves UserAccountOpen as a remote servlet by forwarding each call, with its arguments
 * unchanged, to the matching static method of UserAccountOpenBean. It returns the bean's result as
 * is and lets any AppException propagate, so all account rules live in the bean.
 */
package com.evletix.intserv.basic.auth.secure;

import com.evletix.intserv.basic.remote.RemoteServlet;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.basic.util.exception.AppException;

/**
 * @ClassName	: UserAccountOpenService.java
 * @Description	: 用户账号创建和删除
 */
public class UserAccountOpenService extends RemoteServlet implements
		UserAccountOpen {
	private static final long serialVersionUID = -7568130084950504622L;
	
	/**
	 * 创建用户账号, 用于用户登录等操作
	 */
	@Override
	public Results createUserAccount(String userId, int accountCate, String nickName, String channel, Operator operator) throws AppException {
		// No argument checks happen here; any validation of accountCate, nickName or channel is
		// left to the bean.
		return UserAccountOpenBean.createUserAccount(userId, accountCate, nickName, channel, operator);
	}

	/**
	 * 删除用户账号, 删除用户账号可使其登录操作受限
	 */
	@Override
	public Results cancelUserAccount(String userId, int accountCate, String nickName, String channel, Operator operator) throws AppException {
		return UserAccountOpenBean.cancelUserAccount(userId, accountCate, nickName, channel, operator);
	}

	/**
	 * 获取用户账号昵称
	 */
	@Override
	public String getAccountName(String userId, int accountCate) throws AppException {
		return UserAccountOpenBean.getAccountName(userId, accountCate);
	}
}
