<%@ page import="com.jalverel.servlet.User" %>
<%-- test fixture: page variables of the session's User in namespace ns; v sets them, logout ends the session --%>
<%
User user = (User) session.getAttribute("USER");
user.setCurrentNameSpace(request.getParameter("ns"));
if (request.getParameter("v") != null) {
    user.setCurrentVar("v", request.getParameter("v"));
    user.setGlobalVar("g", request.getParameter("v"));
}
%>
current=<%= user.getCurrentVar("v") %> global=<%= user.getGlobalVar("g") %> idle=<%= session.getMaxInactiveInterval() %>
<% if (request.getParameter("logout") != null) user.logout(); %>
