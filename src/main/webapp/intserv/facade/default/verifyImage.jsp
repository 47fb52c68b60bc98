<%@ page trimDirectiveWhitespaces="true" import="com.evletix.intserv.basic.runtime.Property,com.evletix.intserv.basic.util.web.VerifyImage,java.io.ByteArrayOutputStream" %><%
  // the verify code image of the login page; LoginServlet compares the code kept in the session
  String pattern = Property.getProperty(0, "LOGIN_VERIFY_PATTERN");
  ByteArrayOutputStream img = new ByteArrayOutputStream();
  String code = new VerifyImage().createImage(pattern == null || "".equals(pattern) ? "N4" : pattern, img);
  session.setAttribute("INTSERV_VERIFY_CODE", code);
  response.setContentType("image/jpeg");
  response.setHeader("Cache-Control", "no-store");
  img.writeTo(response.getOutputStream());
%>
