<%@ include file="header.jsp" %>
<p>Groups gather user names (zp_group, zp_group_member); a page asks for them with the inZpGroup tag.</p>
<ul>
<li>Create: a new group, with a name and a description.</li>
<li>Add Member: choose the group above, then give the member's user name.</li>
<li>Display: the members of the chosen group, each with update and delete.</li>
<li>List: all groups.</li>
<li>Drop: deletes the chosen group and its members.</li>
</ul>
</body>
</html>
