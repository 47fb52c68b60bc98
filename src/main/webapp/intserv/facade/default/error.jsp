<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true" %>
<%
  // the error page of the default facade: RootServlet forwards an exception of process() here
  String text = exception == null ? "" : String.valueOf(exception);
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>intserv error</title></head>
<body>
<h1>Error</h1>
<p id="exception"><%= text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
</body>
</html>
