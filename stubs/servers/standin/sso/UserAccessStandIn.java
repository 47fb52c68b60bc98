/*
 * Stand-in for the sign-in server (SSO): its UserAccess service over Hessian, so the intserv web
 * application can run here. A few users in a small in-memory table; session, hold and one-time
 * cross (wink) tokens in memory. Methods no caller uses throw UnsupportedOperationException.
 */
package standin.sso;

import com.caucho.hessian.server.HessianServlet;
import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.auth.user.ISUserOrganBO;
import com.evletix.intserv.basic.auth.user.PasswordConfig;
import com.evletix.intserv.basic.auth.user.UserAccess;
import com.evletix.intserv.basic.auth.user.UserAccessConfig;
import com.evletix.intserv.basic.util.exception.AppException;
import com.evletix.intserv.basic.util.security.ConvertPassword;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserAccessStandIn extends HessianServlet implements UserAccess {

	private static final long serialVersionUID = 1L;

	/** userName, userId, category, password, nickname, real name, module URLs (comma separated) */
	private static final String[][] USERS = {
		{"alice", "U0001", "100", "alice123", null, "Alice", "/page/open,/page/fail"},
		{"bob", "U0002", "104", "bob123", "bobby", "Bob", "/page/open"},
	};

	/** the users by name; the password as stored: ConvertPassword.firstEncrypt for the category */
	private final Map<String, ISUser> users = new ConcurrentHashMap<String, ISUser>();
	private final Map<String, String> nicks = new ConcurrentHashMap<String, String>();
	/** session token, hold token, wink token: user id (a wink token also names its target plant) */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> holds = new ConcurrentHashMap<String, String>();
	private final Map<String, String[]> winks = new ConcurrentHashMap<String, String[]>();

	public UserAccessStandIn() throws Exception {
		for (String[] u : USERS) {
			ISUser user = new ISUser();
			user.setUserName(u[0]);
			user.setUserId(u[1]);
			user.setUserCate(u[2]);
			user.setPassword(ConvertPassword.firstEncrypt(Integer.parseInt(u[2]), u[3]));
			user.setRealName(u[5]);
			user.setModuleUrlSet(new HashSet<String>(Arrays.asList(u[6].split(","))));
			users.put(u[0], user);
			if (u[4] != null) nicks.put(u[4], u[0]);
		}
	}

	public UserAccessConfig verify(String userName, String password, String plantSID, Operator operator) throws AppException {
		ISUser user = users.get(userName);
		if (user == null || !user.getPassword().equals(password)) {
			throw new AppException(1001, "用户名或密码错误");
		}
		return grant(user.getUserId());
	}

	public ISUser getUserModel(int sysId, Operator oper) throws AppException {
		String userId = oper.getAuthToken() == null ? null : tokens.get(oper.getAuthToken());
		return userId == null || !userId.equals(oper.getUserId()) ? null : byId(userId);
	}

	public ISUser getISUserByName(String userName) throws AppException {
		return publicCopy(users.get(userName));
	}

	public String getUserNameByNick(String nickname) throws AppException {
		return nickname == null ? null : nicks.get(nickname);
	}

	public void revoke(int sysId, String token, String plantSID, Operator oper) throws AppException {
		tokens.remove(token);
	}

	public String holdApply(int sysNo, String token, String plantSID, Operator operator) throws AppException {
		String hold = UUID.randomUUID().toString();
		holds.put(hold, signedIn(token));
		return hold;
	}

	/** A hold token is good once: the caller applies for a new one with the session it gets. */
	public UserAccessConfig holdVerify(int sysNo, String holdToken, String plantSID, Operator operator) throws AppException {
		String userId = holdToken == null ? null : holds.remove(holdToken);
		return userId == null ? null : grant(userId);
	}

	/** A wink token for the user of token, good once and only at plant plantId. */
	public String crossApply(int sysNo, String token, int plantId) throws AppException {
		String wink = UUID.randomUUID().toString();
		winks.put(wink, new String[] {signedIn(token), String.valueOf(plantId)});
		return wink;
	}

	public UserAccessConfig crossVerify(int sysNo, String winkToken, String plantSID, Operator operator) throws AppException {
		String[] wink = winkToken == null ? null : winks.remove(winkToken);
		return wink == null || !wink[1].equals(String.valueOf(sysNo)) ? null : grant(wink[0]);
	}

	private UserAccessConfig grant(String userId) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, userId);
		UserAccessConfig rst = new UserAccessConfig();
		rst.setUserId(userId);
		rst.setToken(token);
		return rst;
	}

	private String signedIn(String token) throws AppException {
		String userId = token == null ? null : tokens.get(token);
		if (userId == null) {
			throw new AppException(1002, "登录已失效");
		}
		return userId;
	}

	private ISUser byId(String userId) {
		for (ISUser user : users.values()) {
			if (user.getUserId().equals(userId)) return publicCopy(user);
		}
		return null;
	}

	private static ISUser publicCopy(ISUser user) {
		if (user == null) return null;
		ISUser copy = new ISUser();
		copy.setUserName(user.getUserName());
		copy.setUserId(user.getUserId());
		copy.setUserCate(user.getUserCate());
		copy.setRealName(user.getRealName());
		copy.setModuleUrlSet(user.getModuleUrlSet());
		return copy;
	}

	public Map checkLogin(String userName, String password, String sysNo) {
		throw new UnsupportedOperationException();
	}

	public boolean validUserInfo(String userName, String password, String sysNo) {
		throw new UnsupportedOperationException();
	}

	public void updateUser(String userId, String userName, String plantSID) {
		throw new UnsupportedOperationException();
	}

	public Map getUserModelB(int plantId, String plantSID) {
		throw new UnsupportedOperationException();
	}

	public ISUser getUserModelByName(int sysId, String userName) {
		throw new UnsupportedOperationException();
	}

	public ISUser getUserModel(int sysId, String userName) {
		throw new UnsupportedOperationException();
	}

	public ISUser getUserModel(String userToken) {
		throw new UnsupportedOperationException();
	}

	public PasswordConfig getPwdConfigModel(String userId) {
		throw new UnsupportedOperationException();
	}

	public String verify(int sysId, String token, String userId, String loginUrl, String callInfo) {
		throw new UnsupportedOperationException();
	}

	public void revoke(int sysId, String token) {
		throw new UnsupportedOperationException();
	}

	public List<ISUserOrganBO> getUserOrganList(Operator oper, boolean isCurrentOrgan) {
		throw new UnsupportedOperationException();
	}

	public String crossVerify(int sysNo, String token) {
		throw new UnsupportedOperationException();
	}
}
