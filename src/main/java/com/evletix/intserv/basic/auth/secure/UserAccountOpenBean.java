/*
 * Creates, cancels and reads accounts in USER_ACCOUNT, each keyed by user and category, each call
 * on its own DBUtil connection closed in finally. createUserAccount validates through check,
 * refuses a nickname held by another user in that category, then deletes the user's account of
 * that category and inserts the new one, so a user keeps one account per category. Results with
 * errCode 0 mean success; codes 1 to 5 mark the failures, and database errors become AppException.
 */
package com.evletix.intserv.basic.auth.secure;

import com.evletix.intserv.basic.runtime.db.DBUtil;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.basic.util.exception.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 用户账号开设: the accounts (nicknames by category) live in table USER_ACCOUNT.
 */
public class UserAccountOpenBean {

	/**
	 * 账号格式, by category: 1 手机号, 2 邮箱, 3 用户名, 4 微信, 5 微博
	 */
	private static final String[] PATTERNS = {
		"1[3-9]\\d{9}",
		"[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+",
		"[A-Za-z][A-Za-z0-9_]{3,31}",
		"[A-Za-z][-_A-Za-z0-9]{5,19}",
		"\\S{2,30}"
	};

	public static Results createUserAccount(String userId, int accountCate, String nickName, String channel,
			Operator operator) throws AppException {
		// A failed check is returned unchanged, before any connection is opened.
		Results rst = check(userId, accountCate, nickName);
		if (rst.getErrCode() != 0) {
			return rst;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.prepareStatement("select USER_ID from USER_ACCOUNT where ACCOUNT_CATE=? and NICK_NAME=?");
			pst.setInt(1, accountCate);
			pst.setString(2, nickName);
			rs = pst.executeQuery();
			// Only the first matching row is checked; the same user reusing the nickname passes
			// and has the row rewritten.
			if (rs.next() && !userId.equals(rs.getString(1))) {
				return result(4, "账号已被使用");
			}
			pst.close();
			// Removes the user's earlier account of this category so the insert below replaces it.
			pst = conn.prepareStatement("delete from USER_ACCOUNT where USER_ID=? and ACCOUNT_CATE=?");
			pst.setString(1, userId);
			pst.setInt(2, accountCate);
			pst.executeUpdate();
			pst.close();
			pst = conn.prepareStatement("insert into USER_ACCOUNT (USER_ID, ACCOUNT_CATE, NICK_NAME, CHANNEL, OPER_USER) values (?,?,?,?,?)");
			pst.setString(1, userId);
			pst.setInt(2, accountCate);
			pst.setString(3, nickName);
			pst.setString(4, channel);
			// OPER_USER is null when no operator is given.
			pst.setString(5, operator == null ? null : operator.getUserId());
			pst.executeUpdate();
			// The success Results from check is returned as is.
			return rst;
		} catch (Exception e) {
			throw new AppException("创建用户账号失败", e);
		} finally {
			DBUtil.close(rs, pst, conn);
		}
	}

	public static Results cancelUserAccount(String userId, int accountCate, String nickName, String channel,
			Operator operator) throws AppException {
		// Only null or empty strings are rejected here; category and format are not checked.
		if (userId == null || "".equals(userId) || nickName == null || "".equals(nickName)) {
			return result(1, "参数不全");
		}
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.prepareStatement("delete from USER_ACCOUNT where USER_ID=? and ACCOUNT_CATE=? and NICK_NAME=?");
			pst.setString(1, userId);
			pst.setInt(2, accountCate);
			pst.setString(3, nickName);
			// Success when at least one row was deleted, else code 5.
			return pst.executeUpdate() > 0 ? new Results() : result(5, "账号不存在");
		} catch (Exception e) {
			throw new AppException("删除用户账号失败", e);
		} finally {
			DBUtil.close(null, pst, conn);
		}
	}

	public static String getAccountName(String userId, int accountCate) throws AppException {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.prepareStatement("select NICK_NAME from USER_ACCOUNT where USER_ID=? and ACCOUNT_CATE=?");
			pst.setString(1, userId);
			pst.setInt(2, accountCate);
			rs = pst.executeQuery();
			// null when the user has no account of that category.
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			throw new AppException("获取用户账号失败", e);
		} finally {
			DBUtil.close(rs, pst, conn);
		}
	}

	/** 参数及账号格式检查 */
	private static Results check(String userId, int accountCate, String nickName) {
		// Codes are chosen in order: 1 missing, 3 bad category, 2 bad format.
		if (userId == null || "".equals(userId.trim()) || nickName == null || "".equals(nickName.trim())) {
			return result(1, "参数不全");
		}
		if (accountCate < 1 || accountCate > PATTERNS.length) {
			return result(3, "账号类型错误");
		}
		// Category 1 to 5 picks PATTERNS[category - 1], and matches needs the whole string, e.g.
		// category 1 with "13800000000" passes as "1", "3" and nine digits.
		if (!nickName.matches(PATTERNS[accountCate - 1])) {
			return result(2, "账号格式错误");
		}
		return new Results();
	}

	private static Results result(int errCode, String errMsg) {
		Results rst = new Results();
		rst.setErrCode(errCode);
		rst.setErrMsg(errMsg);
		return rst;
	}
}
