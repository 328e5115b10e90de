/*
 * Uses HttpUnit to log in to a table-tools web application, create a table with one column per
 * DBTYPES entry, add a column, insert a row and drop the table. The static request, response and
 * conversation fields are shared by every test instance, so each test picks up the page the
 * previous one left. doTableToolAction reloads the index, finds TESTTABLE in its table list and
 * follows the link in the chosen action column. followRedirects chases refresh requests until the
 * final page arrives.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TableToolsTests extends TestCase
        implements TableToolsConstants
{
    /**
     * initTest appends a page name to TESTPATH to form each request URL.
     */
    private static String
        TESTPATH = "https://dev.company.example/deploy/webapp/tools/",
        TEST_INDEX = "index.jsp";

    /**
     * These fields are static, so a response stored by one test is still there for the next test
     * in the suite.
     */
    protected static WebRequest
        request;
    protected static WebResponse
        response;
    protected static WebConversation
        conversation;

    private static final int
        // corresponds to the column number in the table in the
        // index page that we click on to get this action function
        // performed
        DETAILS_TABLE_ACTION = 1,
        SHOWROWS_TABLE_ACTION = 2,
        DROP_TABLE_ACTION = 3,
        SEARCH_TABLE_ACTION = 4;

    /**
     * Posts to TESTPATH plus formname and stores both the request and the response in the shared
     * static fields.
     */
    private final void
        initTest (String formname)
                throws Exception
        {
            request = new PostMethodWebRequest(
                    new StringBuffer()
                        .append(TESTPATH)
                        .append(formname)
                        .toString());
            response = conversation.getResponse(request);
        };

    /**
     * Follows refresh requests until a response has none, and returns that last one. The parameter
     * hides the static field, so callers must assign the result themselves.
     */
    private final WebResponse
        followRedirects (WebResponse response)
                throws Exception
        {
            WebRequest temp_request = null;
            while ((temp_request = response.getRefreshRequest()) != null) {
                response = conversation.getResponse(temp_request);
            }

            return response;
        }

    public void
        testIndex ()
                throws Exception
        {
            // make sure we can login
            initTest("index.dbform");
            // The index page's first form is filled as the login form. Following refreshes leaves
            // response on the page that testCreateTable then reads.
            WebForm form = response.getForms()[0];
            form.setParameter("j_username", TEST_ACCOUNT_USER);
            form.setParameter("j_password", TEST_ACCOUNT_PASSWORD);

            request = form.getRequest();
            response = followRedirects(conversation.getResponse(request));
        }

    public void
        testCreateTable ()
                throws Exception
        {
            // Begins with the response left by testIndex. Its first form is given the column
            // count, and submitting it brings up a form with numbered column fields.
            WebForm form = response.getForms()[0];
            form.setParameter("Columns", String.valueOf(DBTYPES.length));

            request = form.getRequest();
            response = conversation.getResponse(request);

            form = response.getForms()[0];
            form.setParameter("Table Name", TESTTABLE);
            int num;
            for (int i = 0; i < DBTYPES.length; i++) {
                // The fields are numbered from 1: i = 0 fills col1, type1 and size1.
                num = i + 1;
                form.setParameter("col" + num, TT_FIELDNAMES[i]);
                form.setParameter("type" + num, DBTYPES[i][DBTYPE_NAME]);
                form.setParameter("size" + num, DBTYPES[i][DBTYPE_LENGTH]);
            }

            request = form.getRequest();
            response = conversation.getResponse(request);
        }

    public void
        testDropTable ()
                throws Exception
        {
            // The drop page must hold exactly one form, which is submitted with its "Delete Table"
            // button.
            response = doTableToolAction(DROP_TABLE_ACTION);
            WebForm []forms = response.getForms();
            assertEquals(1, forms.length);
            WebForm form = forms[0];
            response = conversation.getResponse(form.getRequest("jalverelActiondrop", "Delete Table"));
        }

    public void
        testInsertRow ()
                throws Exception
        {
            response = doTableToolAction(SHOWROWS_TABLE_ACTION);
            response = conversation.getResponse(response.getLinkWith("Insert Row").getRequest());
            WebForm form = response.getForms()[0];
            for (int i = 0; i < DBTYPES.length; i++) {
                form.setParameter(TT_FIELDNAMES[i], TT_FIELDVALUES[i]);
            }
            // "testaddedcolumn" is the column that testAddColumn created with type DBTYPES[0],
            // "boolean", so it gets TT_FIELDVALUES[0], "true".
            form.setParameter("testaddedcolumn", TT_FIELDVALUES[0]);
            response = conversation.getResponse(form.getRequest("jalverelActioninsertRow", "Insert"));
        }

    // TODO: Add more detail to this test!
    public void
        testAddColumn ()
                throws Exception
        {
            // Expects one form on the details page, follows "Add New Column", and defines
            // "testaddedcolumn" with the first type, "boolean", and a null size.
            response = doTableToolAction(DETAILS_TABLE_ACTION);
            WebForm []forms = response.getForms();
            assertEquals(1, forms.length);
            response = conversation.getResponse(response.getLinkWith("Add New Column").getRequest());
            WebForm form = response.getForms()[0];
            form.setParameter("col", "testaddedcolumn");
            form.setParameter("type0", DBTYPES[0][DBTYPE_NAME]);
            form.setParameter("size", DBTYPES[0][DBTYPE_LENGTH]);

            request = form.getRequest();
            response = conversation.getResponse(request);
        }

    /**
     * Reloads the index and scans column 0 of the table that starts with "Table List" for
     * TESTTABLE. It then follows the first link in column actionCol of that row; for example,
     * DROP_TABLE_ACTION opens the link in column 3.
     */
    private final WebResponse
        doTableToolAction (int actionCol)
                throws Exception
        {
            initTest("index.dbform");
            WebTable table = response.getTableStartingWith("Table List");
            int
                rows = table.getRowCount(),
                row = -1;
            boolean found = false;
            for (row = 0; row < rows; row++) {
                if (table.getCellAsText(row, 0).equals(TESTTABLE)) {
                    found = true;
                    break;
                };
            }
            // If the name is absent, the loop ends with row equal to rows and the assertion fails
            // before that row is used.
            assertTrue(found);
            request = table.getTableCell(row, actionCol).getLinks()[0].getRequest();
            response = conversation.getResponse(request);

            return response;
        }

    /**
     * Each test goes on from the table and pages the ones before it left, so they run in this
     * order: the column is added before the row that fills it is inserted, and the drop comes last.
     */
    public static Test
        suite ()
        {
            TestSuite suite = new TestSuite();
            // testIndex must come first: it logs in and leaves the page whose form testCreateTable
            // fills.
            suite.addTest(new TableToolsTests("testIndex"));
            suite.addTest(new TableToolsTests("testCreateTable"));
            suite.addTest(new TableToolsTests("testAddColumn"));
            suite.addTest(new TableToolsTests("testInsertRow"));
            suite.addTest(new TableToolsTests("testDropTable"));
            return suite;
        }

    public TableToolsTests (String name)
    {
        super(name);
        // Turns off HttpUnit parser warnings globally, not just for this instance.
        HttpUnitOptions.setParserWarningsEnabled(false);
        // Every constructor replaces the static conversation. suite() builds all five instances
        // before any of them runs, so every test uses the conversation made by the last
        // constructor.
        conversation  = new WebConversation();
    };
}
