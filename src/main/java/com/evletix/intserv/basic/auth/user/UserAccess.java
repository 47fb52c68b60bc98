package com.evletix.intserv.basic.auth.user;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.util.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * <p>UserAccess.java</p>
 * <p>User Access Center API</p>
 */
public interface UserAccess {

	/**
	 * 登录前置检查。
	 * <pre>
	 * entry
	 * 		用户登录前进行密码安全检查
	 * call
	 * 		无
	 * </pre>
	 * @param userName
	 * @param password 加密前的密码原文
	 * @return
	 * 	Map													检查成功相关内容存储在Map返回给用户，用于应用使用检验结果
	 * 			boolean isLogin								登录成功与否标识，成功true，失败false
	 * 			ISUser user									登录成功，返回的用户信息
	 * 			String errMsg								登录失败，返回错误信息
	 * @throws AppException
	 */
	@Deprecated
	public Map checkLogin(final String userName, final String password, final String sysNo) throws AppException;
	
	/**
	 * 校验用户名密码是否一致
	 * @param userName
	 * @param password
	 * @return 返回一致与否标志，一致true，否则false
	 * @throws AppException
	 */
	@Deprecated
	public boolean validUserInfo(String userName, String password, String sysNo) throws AppException;
	
	/**
	 * 用户登录操作，获取token。
	 * @param userName
	 * @param password	加密前密码原文
	 * @param plantSID	请求客户的
	 * @return {@link UserAccessConfig}
	 * @throws AppException
	 */
	public UserAccessConfig verify(String userName, String password, String plantSID, Operator operator) throws AppException;
	
	/**
	 * 更新用户信息
	 * @param userId		工号
	 * @param userName
	 * @param plantSID
	 * @throws AppException
	 */
	@Deprecated
	public void updateUser(String userId, String userName, String plantSID) throws AppException;
	
	/**
	 * 根据工号取得用户信息
	 * @param plantId
	 * @param plantSID
	 * @return
	 * @throws AppException
	 */
	@Deprecated
	public Map getUserModelB(int plantId, String plantSID) throws AppException;
	
	/**
	 * 获取用户信息
	 * @param sysId
	 * @param userName
	 * @return
	 * @throws AppException
	 */
	public ISUser getUserModelByName(int sysId, String userName) throws AppException;
	
	/**
	 * This takes the same arguments as getUserModelByName. New callers use that method or the
	 * Operator overload.
	 */
	@Deprecated
	public ISUser getUserModel(int sysId, String userName) throws AppException;
	
	/**
	 * 获取用户信息
	 * @param sysId
	 * @param oper
	 * @return
	 * @throws AppException
	 */
	public ISUser getUserModel(final int sysId, final Operator oper) throws AppException;
	
	/**
	 * This deprecated lookup goes by token. getUserModel(int, Operator) is the non-deprecated
	 * route to a user model.
	 */
	@Deprecated
	public ISUser getUserModel(final String userToken) throws AppException;
	
	/**
	 * This looks a user up by name with no system id. UserAccessClient.getISUserByName forwards
	 * here.
	 */
	public ISUser getISUserByName(final String userName) throws AppException;
	
	/**
	 * This maps a nickname to a user name. UserAccessClient.getUserNameByNick forwards here.
	 */
	public String getUserNameByNick(final String nickname) throws AppException;
	
	/**
	 * 根据工号获取密码配置信息
	 * @param userId		工号
	 * @return
	 * @throws AppException
	 */
	@Deprecated
	public PasswordConfig getPwdConfigModel(String userId) throws AppException;
	
	/**
	 * token输入，交互校验后进行用户资源访问授权。
	 * <pre>
	 * entry
	 * 		用户token校验
	 * call
	 * 		无
	 * </pre>
	 * @param sysId				请求方系统号
	 * @param token				用户登录token，之前涵盖返回
	 * @param userId
	 * @param loginUrl			请求地址，获取IP，个别场景使用。e.g:重复登录页面地址
	 * @param callInfo
	 * @return
	 * 	String errorMsg	授权成功，则无返回；存在错误，则返回错误信息。
	 * @throws AppException
	 */
	@Deprecated
	public String verify(final int sysId, final String token, final String userId,
			final String loginUrl, final String callInfo) throws AppException;
	
	/**
	 * 解除用户登录信息
	 * @param sysId
	 * @param token
	 * @throws AppException
	 */
	@Deprecated
	public void revoke(final int sysId, final String token) throws AppException;
	
	/**
	 * This overload adds plantSID and the Operator. The two-argument revoke is deprecated, and
	 * UserAccessClient.revoke calls only this one.
	 */
	public void revoke(final int sysId, final String token, final String plantSID, Operator oper) throws AppException;
	
	/**
	 * 取得用户所在机构树列表
	 * @param oper
	 * @param isCurrentOrgan
	 * @return
	 * @throws AppException
	 */
	public List<ISUserOrganBO> getUserOrganList(Operator oper, boolean isCurrentOrgan) throws AppException;
	
	/**
	 * 被动登录前置检查
	 * @param sysNo
	 * @param token
	 * @param plantSID
	 * @param operator
	 * @return 
	 * @throws AppException
	 */
	public String holdApply(int sysNo, String token, String plantSID, Operator operator) throws AppException;
	
	/**
	 * 跨平台跳转信息获取
	 * @param sysNo
	 * @param winkToken
	 * @return {@link UserAccessConfig}
	 * @throws AppException
	 */
	public UserAccessConfig crossVerify(int sysNo, final String winkToken, final String plantSID, Operator operator) throws AppException;
	
	/**
	 * 被动登录获取用户信息
	 * @param sysNo
	 * @param holdToken
	 * @param plantSID
	 * @param operator
	 * @return {@link UserAccessConfig}
	 * @throws AppException
	 */
	public UserAccessConfig holdVerify(final int sysNo, String holdToken, final String plantSID, Operator operator) throws AppException;
	
	/**
	 * 跨平台跳转信息获取
	 * @param sysNo		请求方编码
	 * @param token
	 * @return
	 * @throws AppException
	 */
	@Deprecated
	public String crossVerify(final int sysNo, final String token) throws AppException;
	
	/**
	 * 跨平台跳转token申请
	 * @param sysNo		被访问方系统号
	 * @param token
	 * @param plantId	请求方系统号
	 * @return
	 * @throws AppException
	 */
	public String crossApply(final int sysNo, final String token, int plantId) throws AppException;
}
