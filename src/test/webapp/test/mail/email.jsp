<%-- MailIT: sends one mail with the email tag to the comma list "to" --%>
<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ page import="java.util.Hashtable" %>
<% Hashtable headers = new Hashtable(); headers.put("X-Zp-Test", "email tag"); %>
<zp:email recipient='<%= request.getParameter("to") %>' subject="tag test" message="sent by the email tag"
  from="sender@example.com" headers="<%= headers %>"/>
sent
