package com.evletix.intserv.basic.auth.user;

import com.evletix.intserv.basic.util.exception.AppException;

/**
 * <p>UserManage.java</p>
 * <p>用户管理接口。</p>
 */
public interface UserManage {

	/**
	 * 用户密码更新
	 * @param sysId                          	system id
	 * @param userId                         	user id
	 * @param oldPassword             			old password before encrypt
	 * @param newPassword             			now password before encrypt
	 * @throws AppException
	 */
	public void changPassword(final int sysId, final int userId,
			final String oldPassword, final String newPassword) throws AppException;

	/**
	 * 根据相关用户ID获取用户信息
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public ISUser getISUser(final int userId) throws AppException;

	/**
	 * 解除用户锁定
	 * @param sysId
	 * @param userId
	 * @throws AppException
	 */
	public void activate(final int sysId, final int userId) throws AppException;

	/**
	 * 恢复用户
	 * @param sysId
	 * @param userId
	 * @throws AppException
	 */
	public void resume(final int sysId, final int userId) throws AppException;

	/**
	 * 注销用户
	 * @param sysId
	 * @param userId
	 * @throws AppException
	 */
	public void revoke(final int sysId, final int userId) throws AppException;
}
