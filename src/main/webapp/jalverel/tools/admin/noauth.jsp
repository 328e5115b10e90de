<%-- Where the inZpGroup tag of generated pages sends a user outside the page's group --%>
<html>
<head><title>jalverel: not allowed</title></head>
<body>
<h3>Not allowed</h3>
<p>You are not a member of the group that may see this page.</p>
</body>
</html>
