<%@ page import="java.sql.Connection, java.sql.PreparedStatement, java.sql.ResultSet, com.jalverel.util.HtmlUtils" %>
<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%-- The top of every Groups page: the tools menu, the Groups functions and the group chooser.
     The group chosen (parameter Group, or groupOid from the List page) stays in the session;
     groupName and groupOid name it, or are null and -1 while no group is chosen. --%>
<%
    String groupName = request.getParameter("Group");
    int groupOid = -1;
    if (request.getParameter("groupOid") != null)
        groupOid = Integer.parseInt(request.getParameter("groupOid"));
    else if (groupName == null)
        groupName = (String) session.getAttribute("zpGroup");
    PreparedStatement groupSelect = ((Connection) request.getAttribute("com.jalverel.servlet.Connection"))
        .prepareStatement("select oid, name from zp_group where name = ? or oid = ?");
    groupSelect.setString(1, groupName);
    groupSelect.setInt(2, groupOid);
    ResultSet groupRow = groupSelect.executeQuery();
    groupName = null;
    groupOid = -1;
    if (groupRow.next()) {
        groupOid = groupRow.getInt(1);
        groupName = groupRow.getString(2);
    }
    groupSelect.close();
    session.setAttribute("zpGroup", groupName);
%>
<html>
<head><title>jalverel tools: Groups</title></head>
<body>
<table>
<%@ include file="../menu.jsp" %>
<tr><td>
<a href="create.jsp">Create</a> | <a href="addmember.jsp">Add Member</a> | <a href="display.jsp">Display</a> |
<a href="list.jsp">List</a> | <a href="drop.jsp">Drop</a> | <a href="index.jsp">Help</a>
<zp:enumChooser enum="Group" query="select name from zp_group order by name" buttonName="Choose" default="<%= groupName %>"/>
</td></tr>
</table>
