<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.evletix.intserv.basic.runtime.Property,com.evletix.intserv.basic.util.security.RSAUtil" %>
<%!
  // the login page of the default facade: LoginServlet and RootServlet forward here
  static String html(Object o) {
    return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  String ctx = request.getContextPath();
  String pattern = Property.getProperty(0, "LOGIN_VERIFY_PATTERN");
  boolean rsa = "1".equals(Property.getProperty(0, "IS_RSA"));
  Object msg = request.getAttribute("is_loginMsg");
  Object ex = request.getAttribute("exception");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>intserv</title></head>
<body>
<h1>Login</h1>
<% if (msg != null && !"".equals(msg)) { %><p id="is_loginMsg"><%= html(msg) %></p><% } %>
<% if (ex != null) { %><p id="exception"><%= html(ex) %></p><% } %>
<form method="post" action="<%= ctx %>/LoginServlet"<% if (rsa) { %> onsubmit="return encryptPassword(this)"<% } %>>
  <p><label>User name <input name="_login_user_name"></label></p>
  <p><label>Password <input type="password" name="_login_password"></label></p>
  <p><label>Log in by <select name="_login_user_cate">
    <option value="">user name</option>
    <option value="102">nickname (102)</option>
    <option value="104">nickname (104)</option>
    <option value="105">nickname (105)</option>
    <option value="110">nickname (110)</option>
  </select></label></p>
<% if (pattern != null && !"".equals(pattern)) { %>
  <p><label>Verify code <input name="_login_verify_code"></label>
    <img src="<%= ctx %>/intserv/facade/default/verifyImage.jsp" alt="verify code"></p>
<% } %>
  <p><button type="submit">Login</button></p>
</form>
<% if (rsa) { %>
<script>
// RSAUtil.decrypt undoes this: the password URL-encoded, its characters reversed, as one number
// raised to 65537 modulo the session key's modulus, in hex.
var RSA_MODULUS = "<%= RSAUtil.generateKeyPair(request) %>";
function encryptPassword(form) {
  var s = encodeURIComponent(form._login_password.value), hex = "";
  for (var i = s.length - 1; i >= 0; i--) hex += s.charCodeAt(i).toString(16);
  var n = BigInt("0x" + RSA_MODULUS), m = BigInt("0x" + (hex || "0")), r = 1n, e = 65537n;
  for (; e > 0n; e >>= 1n) { if (e & 1n) r = r * m % n; m = m * m % n; }
  var out = r.toString(16);
  while (out.length < RSA_MODULUS.length) out = "0" + out;
  form._login_password.value = out;
  return true;
}
</script>
<% } %>
</body>
</html>
