package com.evletix.intserv.basic.auth.secure;

import com.evletix.intserv.basic.util.Results;

import java.util.List;

/**
 * <p>UserSecure.java</p>
 * <p>用户安全设置</p>
 */
public interface UserSecure {

	/**
	 * 获取系统固定的安全问题列表
	 * @param msgCode 验证码
	 * @param num 需要列出的问题个数
	 * @param columns
	 * @param columnsList
	 * @return
	 */
	public List<SecureSubject> getSecureList(String msgCode, int num, int columns, List<SecureSubject> columnsList) throws Exception;
	
	/**
	 * 验证用户密码
	 * @param userId
	 * @param password
	 * @param operator
	 * @return Results
	 * @throws Exception
	 */
	public Results verifyPassword(String userId, String password, Operator operator) throws Exception;
	
	/**
	 * 发送短信验证码
	 * @param accountValue 账号值
	 * @param accountType 账号类型 - 0:用户ID/1:手机号
	 * @param smsType - 短信密码验证类型
	 * @return Results
	 * 	errCode值为0代表发送短信成功. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results sendMsgCode(String accountValue, int accountType, int smsType) throws Exception;
	
	/**
	 * This overload is the three-argument sendMsgCode plus a channel. accountType and smsType use
	 * the codes documented on that form: accountType 0 is a user ID and 1 is a mobile number. Here
	 * the first argument is named userId, but it is still read together with accountType. A result
	 * with errCode 0 means the message was sent.
	 */
	public Results sendMsgCode(String userId, int accountType, int smsType, String channel) throws Exception;
	
	
	/**
	 * 验证短信码
	 * @param accountValue 账号值
	 * @param accountType 账号类型
	 * @param msgCode 验证码
	 * @return Results
	 * 	errCode值为0代表短信验证码正确. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results verifyMsgCode(String accountValue, int accountType, String msgCode) throws Exception;
	
	/**
	 * 验证短信码
	 * @param accountValue 账号值
	 * @param accountType 账号类型
	 * @param smsType - 短信密码验证类型
	 * @param msgCode 验证码
	 * @param channel 渠道
	 * @return Results
	 * 	errCode值为0代表短信验证码正确. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results verifyMsgCode(String accountValue, int accountType, int smsType, String msgCode, String channel) throws Exception;
	
	
	/**
	 * 重置登录密码的详细信息
	 * @param userId 用户编码
	 * @param nickname(主账号) 仅当密码开启安全等级3是必填, 用于判断是否连带其他子账号重置密码
	 * @param answers
	 * @return Results errCode值为0代表密码重置成功
	 * 	errDesc存储新生成的密码. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results resetPassword(String userId, String nickname, List<SecureSubject> answers, String channel, Operator operator) throws Exception;

	/**
	 * 开启和关闭登录异地提示
	 * @param userId
	 * @param password
	 * @param warningOn 登录异地提示是否开启：1 - 是；0 - 否
	 * @return Results errCode值为0代表开启或关闭成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results setWarning(String userId, String password, int warningOn, Operator operator) throws Exception;
	
	/**
	 * 获取用户安全设置信息
	 * @param userId
	 * @return SecureSituation 安全设置信息
	 * @throws Exception
	 */
	public SecureSituation getSecureSituation(String userId, Operator operator) throws Exception;
	
	/**
	 * 登录密码解锁
	 * @param userId
	 * @param password 用户当前密码
	 * @return Results errCode值为0代表解锁成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results unlock(String userId, String password, String channel, Operator operator) throws Exception;
	
	/**
	 * 设置安全问题并开启安全等级1—安全问题服务
	 * @param userId
	 * @param password
	 * @param answers
	 * @return Results errCode值为0代表安全问题设置成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results setSecure(String userId, String password, List<SecureSubject> answers, Operator operator) throws Exception;
	
	/**
	 * 关闭安全问题服务并重置安全等级
	 * @param userId
	 * @return Results errCode值为0代表安全问题关闭成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results removeSecure(String userId, String password, Operator operator) throws Exception;
	
	/**
	 * 查询用户安全问题提示
	 * @param userId
	 * @return String 安全问题提示
	 * @throws Exception
	 */
	public String getHint(String userId) throws Exception;
	
	/**
	 * 设置安全问题的提示信息
	 * @param userId
	 * @param hint 安全问题*可以为空*
	 * @param password
	 * @return Results errCode值为0代表安全问题设置提示设置成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results setHint(String userId, String hint, String password, Operator operator) throws Exception;
	
	/**
	 * 激活用户安全信息
	 * @param userId
	 * @param password
	 * @param channel 渠道
	 * @param operator
	 * @return Results errCode值为0代表激活成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results activate(String userId, String password, String channel, Operator operator) throws Exception;
	
	/**
	 * 修改密码
	 * @param userId
	 * @param oldPassword
	 * @param newPassword
	 * @return errCode值为0代表密码重置成功
	 * 	errMsg存储错误信息或提示
	 * @throws Exception
	 */
	public Results changePassword(String userId, String oldPassword, String newPassword, Operator operator) throws Exception;
}
