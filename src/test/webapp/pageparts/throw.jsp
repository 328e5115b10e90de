<%-- test fixture: throws an exception with a short stack trace --%>
<%
RuntimeException e = new IllegalStateException("test page failed");
e.setStackTrace(new StackTraceElement[0]);
if (e != null) throw e;
%>
