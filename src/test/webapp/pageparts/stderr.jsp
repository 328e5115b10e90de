<%@ page import="java.io.*" %>
<%-- test fixture: start copies standard error into a buffer; stop restores it and shows the copy --%>
<%
if (request.getParameter("start") != null) {
    final PrintStream err = System.err;
    final ByteArrayOutputStream copy = new ByteArrayOutputStream();
    System.setErr(new PrintStream(new OutputStream() {
        public void write(int b) { err.write(b); synchronized (copy) { copy.write(b); } }
    }, true));
    application.setAttribute("pageparts.stderr", err);
    application.setAttribute("pageparts.stderrCopy", copy);
} else {
    System.setErr((PrintStream) application.getAttribute("pageparts.stderr"));
    ByteArrayOutputStream copy = (ByteArrayOutputStream) application.getAttribute("pageparts.stderrCopy");
    synchronized (copy) { out.print(copy.toString()); }
}
%>
