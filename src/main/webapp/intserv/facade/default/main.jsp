<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.evletix.intserv.basic.auth.user.ISUser" %>
<%
  // the main page of the default facade: LoginServlet forwards here after a login
  ISUser user = (ISUser) session.getAttribute("INTSERV_USER");
  String ctx = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>intserv</title></head>
<body>
<% if (user == null) { %>
<p>Not signed in. <a href="<%= ctx %>/intserv/facade/default/index.jsp">Login</a></p>
<% } else { %>
<p id="user">Signed in: <%= user.getUserName() %> (<%= user.getUserId() %>)</p>
<% if (request.getAttribute("is_remind") != null) { %><p id="is_remind"><%= request.getAttribute("is_remind") %></p><% } %>
<p><a href="<%= ctx %>/LoginServlet?_login_sAction=logout">Logout</a></p>
<% } %>
</body>
</html>
