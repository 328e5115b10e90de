<hr>
<p>Table ZP_TABLE_NAME</p>
</body>
</html>
