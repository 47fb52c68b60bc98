package com.evletix.intserv.basic.auth.secure;

import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.basic.util.exception.AppException;

/**
 * @ClassName	: UserAccountOpen.java
 * @Description	: 用户账号开设
 */
public interface UserAccountOpen {
	/**
	 * 创建用户账号, 用于用户登录等操作
	 * @param userId 用户工号
	 * @param accountCate 所开设的账号类型：1 - 手机号；2 - 邮箱；3 - 用户名；4 - 微信；5 - 微博
	 * @param nickName 昵称
	 * @param channel 渠道
	 * @param operator
	 * @return 
	 * 	- errCode 状态码：0 - 账号绑定成功；非0 - 账号格式或参数错误
	 * 	- errMsg 错误提示
	 * @throws AppException
	 */
	public Results createUserAccount(String userId, int accountCate, String nickName, String channel, Operator operator) throws AppException;
	
	/**
	 * 删除用户账号, 删除用户账号可使其登录操作受限
	 * @param userId 用户工号
	 * @param accountCate 所开设的账号类型：1 - 手机号；2 - 邮箱；3 - 用户名；4 - 微信；5 - 微博
	 * @param nickName 昵称
	 * @param channel 渠道
	 * @param operator
	 * @return
	 * @throws AppException
	 */
	public Results cancelUserAccount(String userId, int accountCate, String nickName, String channel, Operator operator) throws AppException;
	
	/**
	 * 获取用户账号昵称
	 * @param userId
	 * @param accountCate
	 * @return 账号昵称
	 * @throws AppException
	 */
	public String getAccountName(String userId, int accountCate) throws AppException;
}
