<%-- The error view: the error that the action left in the session. --%>
<html>
<head><title>Console error</title></head>
<body><p>Error: <span id="error">${sessionScope['ISC.aggregationError']}</span></p></body>
</html>
