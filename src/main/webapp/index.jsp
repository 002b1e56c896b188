<%-- The welcome page: the page starts the session, and the console shows its current page. --%>
<jsp:forward page="/TaskBarAction.do"/>
