<%-- The page that TaskBarAction shows (layoutBean). --%>
<html>
<head><title>${layoutBean.uniqueName}</title></head>
<body>
<h1 id="uniqueName">${layoutBean.uniqueName}</h1>
<p>Page: <span id="page">${layoutBean.navName}</span></p>
<p>Component: <span id="component">${layoutBean.compName}</span></p>
<p>Unique id: <span id="uniqueID">${layoutBean.uniqueID}</span></p>
<p>Context root: <span id="contextRoot">${contextRoot}</span></p>
<p>Properties: <span id="properties">${layoutBean.properties}</span></p>
</body>
</html>
