<%-- The taskbar: the open pages, from the one named by the session's ISC.pgTab. --%>
<%@ page import="java.util.List, com.ibm.isclite.common.util.TaskbarUtil" %>
<html>
<head><title>Open pages</title></head>
<body>
<ul id="openPages">
<%
	List<String> pages = TaskbarUtil.getPageList(request);
	for (String id : pages.subList(Math.max(0, pages.indexOf(session.getAttribute("ISC.pgTab"))), pages.size())) {
%>
<li><%= id %></li>
<% } %>
</ul>
</body>
</html>
