package com.evletix.intserv.basic.auth.secure;

import com.evletix.intserv.basic.util.Results;

/**
 * <p>UserBind.java</p>
 * <p>用户微博、微信绑定服务</p>
 */
public interface UserBind {

	/**
	 * 绑定微博
	 * @param userId
	 * @param weiboAccount
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results bindWeibo(String userId, String weiboAccount, String channel, Operator operator) throws Exception;
	
	/**
	 * 绑定微信
	 * @param userId
	 * @param weixinAccount
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results bindWeixin(String userId, String weixinAccount, String channel, Operator operator) throws Exception;
	
	/**
	 * 绑定手机号码
	 * @param userId
	 * @param mobile
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results bindMobile(String userId, String mobile, String channel, Operator operator) throws Exception;

	/**
	 * 绑定邮箱
	 * @param userId
	 * @param email
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results bindEmail(String userId, String email, String channel, Operator operator) throws Exception;
	
	/**
	 * 解绑微博
	 * @param userId
	 * @param channel
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results unbindWeibo(String userId, String channel, Operator operator) throws Exception;
	
	/**
	 * 解绑微信
	 * @param userId
	 * @param channel
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results unbindWeixin(String userId, String channel, Operator operator) throws Exception;
	
	/**
	 * 解绑手机号码
	 * @param userId
	 * @param channel
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results unbindMobile(String userId, String channel, Operator operator) throws Exception;
	
	/**
	 * 解绑邮箱
	 * @param userId
	 * @param channel
	 * @return Results
	 * 	errCode值为0代表操作成功, 否则为错误. errMsg存储错误信息或提示
	 * @throws Exception
	 */
	Results unbindEmail(String userId, String channel, Operator operator) throws Exception;
	
	/**
	 * 获取绑定的邮箱
	 * @param userId
	 * @return String 绑定的邮箱或空字串
	 * @throws Exception
	 */
	String getEmail(String userId) throws Exception;
	
	/**
	 * 获取隐藏部分字符的绑定邮箱
	 * @param userId
	 * @return String 隐藏部分字符的绑定邮箱或空字串
	 * @throws Exception
	 */
	String getMaskEmail(String userId) throws Exception;
	
	/**
	 * 获取绑定的手机号码
	 * @param userId
	 * @return String 绑定的手机号或空字串
	 * @throws Exception
	 */
	String getMobile(String userId) throws Exception;

	/**
	 * 获取隐藏部分字符的绑定手机号码
	 * @param userId
	 * @return String 隐藏部分字符的绑定手机号码或空字串
	 * @throws Exception
	 */
	String getMaskMobile(String userId) throws Exception;
}
