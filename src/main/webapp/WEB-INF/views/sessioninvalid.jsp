<%-- Shown for a request without a session; it starts none. --%>
<%@ page session="false" %>
<html>
<head><title>Session not valid</title></head>
<body><p id="sessioninvalid">Your session is not valid. <a href="<%= request.getContextPath() %>/">Open the console</a></p></body>
</html>
