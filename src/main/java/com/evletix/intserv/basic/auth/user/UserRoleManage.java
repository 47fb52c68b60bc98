package com.evletix.intserv.basic.auth.user;

import java.util.Map;

/**
 * <p>UserRoleManage.java</p>
 * <p>给用户批量添加和删除角色</p>
 */
public interface UserRoleManage {

	/**
	 * 批量添加用户角色
	 * @param userId                user id
	 * @param roles             	roles array list
	 * @return
	 * @throws Exception
	 */
	public Map addUserRole(final String userId, final String[] roles) throws Exception;
	
	/**
	 * 批量添加用户角色
	 * @param sysNo                      system id
	 * @param userId                user id
	 * @param roles             	roles array list
	 * @return
	 * @throws Exception
	 */
	public Map addUserRole(final int sysNo, final String userId, final String[] roles) throws Exception;
	
	/**
	 * 批量删除用户角色
	 * @param userId                user id
	 * @param roles             	roles array list
	 * @return
	 * @throws Exception
	 */
	public Map delUserRole(final String userId, final String[] roles) throws Exception;
	
	/**
	 * 批量删除用户角色
	 * @param sysNo                      system id
	 * @param userId                user id
	 * @param roles             	roles array list
	 * @return
	 * @throws Exception
	 */
	public Map delUserRole(final int sysNo, final String userId, final String[] roles) throws Exception;
}
