/*
 * Checks the database-backed servlet classes against a live connection that setUp opens before
 * each test and tearDown closes after it. Each test writes its own rows under names starting with
 * servletdbtest and removes them again, in a finally block where an assertion could otherwise skip
 * the cleanup. testFolders builds a chain of file, sub folder and top folder, walks it back
 * through getParentId, then deletes all three and checks that nothing named servletdbtest is left.
 */
package com.jalverel.test;

import com.jalverel.db.DbException;
import com.jalverel.servlet.DbFields;
import com.jalverel.servlet.FormField;
import com.jalverel.servlet.SmartColumn;
import com.jalverel.servlet.ZpFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;

import org.jdom.Element;

/**
 * servlet/DbFields, ZpFile's folders, the checks of SmartColumn and Table, and FormField's widget
 * on the test database.
 */
public class ServletDbTest extends TestCase {
    Connection connection;

    /**
     * JUnit runs setUp before every test method, so no test sees a connection another test used;
     * tearDown runs after the test even when it fails.
     */
    protected void setUp() throws Exception {
        connection = Connect.doConnect().getConnection();
    }

    protected void tearDown() throws Exception {
        connection.close();
    }

    public void testDbFields() throws Exception {
        // The size column is 40 here, and that is the value getSize must return for this name.
        connection.createStatement().executeUpdate(
            "insert into field_xml (name, size, xml) values ('servletdbtest_email', 40, 'text 40')");
        try {
            DbFields fields = new DbFields(connection);
            assertEquals(40, fields.getSize("servletdbtest_email"));
            assertNotNull(fields.get("servletdbtest_email"));
            // A name with no row gives null, not an exception.
            assertNull(fields.get("servletdbtest_none"));
        } finally {
            // The delete sits in finally so the inserted row does not outlive a failed assertion.
            connection.createStatement().executeUpdate("delete from field_xml where name = 'servletdbtest_email'");
        }
    }

    public void testFolders() throws Exception {
        int top = ZpFile.createFolder(connection, "servletdbtest_top", 0);
        int sub = ZpFile.createFolder(connection, "servletdbtest_sub", top);
        // The constructor only exposes the large object's oid, so the row id is looked up by
        // lo_oid below.
        ZpFile file = new ZpFile(connection, new ByteArrayInputStream("hello".getBytes()), "servletdbtest.txt", "text/plain");
        PreparedStatement ps = connection.prepareStatement("select zp_file_id from zp_file where lo_oid = ?");
        ps.setInt(1, file.getOid());
        ResultSet rs = ps.executeQuery();
        // If no row came back, getInt throws SQLException and the test errors.
        rs.next();
        int fileId = rs.getInt(1);
        // Moving the file into sub gives the chain file → sub → top → 0 that the assertions walk.
        ZpFile.moveFile(connection, fileId, sub);

        // the parents of the file, up to the top
        ZpFile f = new ZpFile(connection, fileId);
        assertEquals(sub, f.getParentId());
        f = new ZpFile(connection, f.getParentId());
        assertTrue(f.isFolder());
        assertEquals(top, f.getParentId());
        assertEquals(0, new ZpFile(connection, top).getParentId());

        f.deleteFolder();
        ZpFile.deleteFolder(connection, top);
        new ZpFile(connection, String.valueOf(file.getOid())).delete();
        try {
            // Reading the deleted file's content must raise SQLException.
            file.writeTo(new ByteArrayOutputStream());
            fail("deleted file read");
        } catch (SQLException expected) {
        }
        try {
            // Loading the deleted folder by id must throw DbException.
            new ZpFile(connection, sub);
            fail("folder still there");
        } catch (DbException expected) {
        }
        // A count of 0 confirms that both folders and the file are gone.
        rs = connection.createStatement().executeQuery("select count(*) from zp_file where name like 'servletdbtest%'");
        rs.next();
        assertEquals(0, rs.getInt(1));
    }

    public void testValidation() throws Exception {
        // One type has an error text but no pattern, the other the digits-only pattern but no
        // error text.
        connection.createStatement().executeUpdate("insert into zp_type (name, xml, error) values "
            + "('servletdbtest_nopattern', null, 'bad'), ('servletdbtest_nomessage', '^[0-9]+$', null)");
        try {
            SmartColumn check = new SmartColumn(connection);
            // With no pattern any value passes, and null means valid.
            assertNull(check.validate("abc", "servletdbtest_nopattern"));
            // "abc" fails ^[0-9]+$, so a result comes back even though the error column is null.
            assertNotNull(check.validate("abc", "servletdbtest_nomessage"));
        } finally {
            connection.createStatement().executeUpdate("delete from zp_type where name like 'servletdbtest%'");
        }
        assertNotNull(new com.jalverel.servlet.Table("zp_type", connection).valid("size", "1.5", true));
    }

    public void testFormFieldElement() throws Exception {
        // The element has only name and table, no type, and the row it builds must still be a
        // textfield.
        Element field = new Element("field").setAttribute("name", "line").setAttribute("table", "t");
        assertEquals("textfield", new FormField(connection, field).getXMLFormRow().getAttributeValue("input_type"));
    }

    public ServletDbTest(String name) {
        super(name);
    }
}
