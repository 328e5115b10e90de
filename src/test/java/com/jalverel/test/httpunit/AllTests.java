package com.jalverel.test.httpunit;

import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * main test procedure for provided form test scripts
 * Recommend these be in alphabetical order, and that
 * their execution leaves database in a clean state
 * after all tests have run.
 */
public class AllTests extends TestCase implements TestConstants {

    /**
     * Set once by suite() from the first program argument and always ending in a slash;
     * every test URL is this prefix plus a page name.
     */
    private static String TESTPATH;
    
    private WebRequest request;
    private WebResponse response;
    private WebConversation conversation;
    /**
     * Number of ConcurrentTester threads started; testConcurrency returns only after this many
     * have reported completion.
     */
    private int MAXTESTS = 5;
    /**
     * Guarded by this object's monitor and changed only in completeConcurrencyTest.
     */
    private int contestscompleted=0;
    /**
     * Failures the ConcurrentTester threads report, likewise guarded and changed only in
     * completeConcurrencyTest; testConcurrency fails unless it stays empty.
     */
    private String contesterrors="";
    private String testArg;

    
    
    /**
     * Needs at least one argument, the server and context prefix; without it the program exits
     * with status -1.
     */
    public static void main( String[] args ) {
        if ( args.length < 1 ) {
            System.err.println("provide a server and context where test forms are found!");
            System.exit(-1);
        }
        junit.textui.TestRunner.run( suite( args ) );
    }
    
    // put all your test cases' testXXX() names into this
    public static Test suite(String[] args) {
        // The path must be set before any test runs, because every test builds its URL from
        // TESTPATH.
        setTestPath( args[0] );
        TestSuite suite= new TestSuite();
        // Order matters: the insert needs the table created first, the Apps test of the tools
        // chooses it, and the drop removes it at the end.
        suite.addTest(new AllTests("testCreateTable"));
        suite.addTest(new AllTests("testInsertFormNoSerial"));
        suite.addTest( ToolTest.suite() );
        suite.addTest(new AllTests("testDropTable"));
        return suite;
    }

    private final static void setTestPath(String s) {
        if ( ! s.endsWith("/") ) {
            s= new StringBuffer()
                .append(s)
                .append("/")
                .toString();
        }
        TESTPATH= s;
    }
    
    public AllTests(String name) { super(name); }

    /**
     * The second argument is the page URL that testValidateWebPage requests.
     */
    public AllTests(String name, String args) { 
        super(name); 
        testArg = args;  
    }
    /**
     * test_createTable.jsp accepts 1 parameter:
     * <ul>
     * <li>columns - representing the number of fields in table</li>
     * </ul>
     * Response page contains a form with following fields:
     * <ul>
     * <li>Table Name - name of the table to be created</li>
     * <li>colN - name of each of the N fields in table</li>
     * <li>typeN - type of each N field in the table</li>
     * </ul>
     */
    public void testCreateTable() throws Exception {
        // Asks for one col/type pair per DBTYPES row, so the form should have 2 * N + 4
        // parameters; with 8 types that is 20.
        initTest("test_createTable.jsp?columns=" + DBTYPES.length);
        WebForm form= response.getForms()[0];
        //verify that form contains table name, table fields, and field types
        assertEquals(2 * DBTYPES.length + 4,
                     form.getParameterNames().length);
        //set the tablename to being created
        form.setParameter("Table Name", "httpunit_test");
        //set the names of each of the N fields
        //set the types of each of the N fields
        for (int i=0; i<DBTYPES.length; i++) {
            // Field suffixes are zero-based, col0 to colN-1.
            int num= i;
            form.setParameter("col"+num, TT_FIELDNAMES[i]);
            // Only the first element of each DBTYPES row is submitted as the type.
            form.setParameter("type"+num, DBTYPES[i][DBTYPE_NAME]);
        }
        request= form.getRequest(); // default/only Submit
        // The same conversation is reused, so cookies from earlier requests go with this one.
        response= conversation.getResponse(request);
        assertNoErrorIn(response);
    }

    /**
     * test submission of a form where there is no db autoid values
     */
    public void testInsertFormNoSerial() throws Exception {
        // Relies on the table made by testCreateTable.
        initTest("test_insert.jsp");
        assertTrue(response.getForms().length > 0);
        WebForm form= response.getForms()[0];
        // The bound is TT_BAD_FIELDVALUES.length, so TT_FIELDNAMES must be at least that long.
        // testserial and testfile are never set.
        for (int i=0; i<TT_BAD_FIELDVALUES.length; i++) { 
            if (!TT_FIELDNAMES[i].equals("testserial") &&
                !TT_FIELDNAMES[i].equals("testfile") )
                form.setParameter(TT_FIELDNAMES[i], TT_BAD_FIELDVALUES[i]);
        }
        request= form.getRequest(); // default/only Submit
        response= conversation.getResponse(request);
        // expect a response with a form
        assertTrue(response.getForms().length > 0);
        // The bad values should bring back the form with a table; reading cell (2,2) needs at
        // least three rows and three columns.
        assertTrue(response.getTables().length > 0);
        WebTable table = response.getTables()[0];
        // Printed for inspection only; not asserted.
        System.out.print(table.getCellAsText(2,2));
        
        // get the insert form
        form= response.getForms()[0];
        // set all up-to-snuff values
        for (int i=0; i<TT_FIELDNAMES.length; i++) {
            if (!TT_FIELDNAMES[i].equals("testserial") &&
                !TT_FIELDNAMES[i].equals("testfile"))
                form.setParameter(TT_FIELDNAMES[i], TT_FIELDVALUES[i]);
        }
        request= form.getRequest(); // default/only Submit
        response= conversation.getResponse(request);
        // expect a response WITHOUT any error
        assertNoErrorIn(response);
    }
    /**
     * test submission of a form back to itself, then XSLT its
     * contents into HTML with a stylesheet.
     */
    
    public void testXSLSelect() throws Exception {
        runXSLTest("test_xslselect.form");
    }
    
    public void testXSLSelectOid() throws Exception {
        runXSLTest("test_xslselectoid.form");
    }
    
    public void testXSLSelectFromDB() throws Exception {
        runXSLTest("test_xslselectfromdb.form");
    }
    
    /**
     * Expects exactly one table: row 0 holds field names and row 1 holds values. testserial and
     * testtimestamp are not compared.
     */
    private final void runXSLTest(String xslform) throws Exception {
        initTest(xslform);
        WebTable[] tables = response.getTables();
        try {
            assertEquals(1, tables.length);
            assertEquals(TT_FIELDNAMES.length, tables[0].getColumnCount());
            for (int k=0; k<TT_FIELDNAMES.length; k++) {
                if (!TT_FIELDNAMES[k].equals("testserial") &&
                    !TT_FIELDNAMES[k].equals("testtimestamp")) {
                    assertEquals(TT_FIELDNAMES[k], tables[0].getCellAsText(0, k));
                    assertEquals(TT_FIELDVALUES[k], tables[0].getCellAsText(1, k));
                }
            }
        } 
        catch (AssertionFailedError e) {
            // Dumps the page for diagnosis, then rethrows so JUnit still records the failure.
            System.err.println("*** failed: "+e.getMessage()+" ****\n"
                               +response.getText()+"\n**** *******");
            throw e;
        }
    }

    
    /**
     * follows each update link of the display form, checks that the
     * 'edit' form shows the original values, submits altered values
     * and verifies that each changed value appears in the result table.
     */
    public void testDisplayUpdateForm() throws Exception {
        initTest("test_display.form");
        // Links come from this first page only; response is replaced below, but link i keeps
        // matching table row i+1, since row 0 holds headings.
        WebLink[] links = response.getLinks();
        
        for (int i=0; i<links.length; i++) {
            request = links[i].getRequest();
            response = conversation.getResponse(request);
            assertEquals(1, response.getForms().length);
            WebForm form = response.getForms()[0];
            // The edit form has two parameters beyond the field names.
            assertEquals(
                TT_FIELDNAMES.length+2,
                form.getParameterNames().length);
            for (int k=0; k<TT_FIELDNAMES.length; k++) {
                if (!TT_FIELDNAMES[k].equals("testserial") &&
                    !TT_FIELDNAMES[k].equals("testtimestamp"))
                    assertEquals(
                        TT_FIELDVALUES[k], form.getParameterValue(TT_FIELDNAMES[k]));
            }
            // re-set the Param on each of the non-serial fields
            for (int k=0; k<TT_FIELDNAMES.length; k++) {
                if (!TT_FIELDNAMES[k].equals("testserial") &&
                    !TT_FIELDNAMES[k].equals("testtimestamp"))
                    form.setParameter(TT_FIELDNAMES[k], TT_ALT_FIELDVALUES[k]);
            }
            request = form.getRequest();
            response = conversation.getResponse(request);
            // A successful update returns a form holding only jalverelToken.
            assertEmptyForm(response);
            // The display page is fetched again to read the stored values.
            response = conversation.getResponse(
                               new PostMethodWebRequest(TESTPATH+"test_display.form"));
            WebTable[] tables = response.getTables();
            assertEquals(1, tables.length);
            assertEquals(TT_FIELDNAMES.length, tables[0].getColumnCount());
            for (int k=0; k<TT_FIELDNAMES.length; k++) {
                if (!TT_FIELDNAMES[k].equals("testserial") &&
                    !TT_FIELDNAMES[k].equals("testtimestamp"))
                    try {
                    assertEquals(TT_ALT_FIELDVALUES[k], tables[0].getCellAsText(i+1, k));
                } catch(AssertionFailedError afe) {
                    System.out.println(">>const=:"+TT_ALT_FIELDVALUES[k]+
                                       ": value=:"+tables[0].getCellAsText(i+1, k)+":");
                    throw afe;
                }
            }
        }
    }


    /*
     * delete the values with the Del checkboxes.  getLinks
     * will only return the links used to update the records
     */
    public void testDeleteForm() throws Exception {
        initTest("test_delete.form");
        // After each link is followed, the table should still have one row per original link, so
        // following a link removes no record.
        WebLink[] links = response.getLinks();
        for (int i=0; i<links.length; i++) {
            // get an update link
            request= links[i].getRequest();
            response= conversation.getResponse(request);
            // There should be just one table in the response
            assertEquals(1, response.getTables().length);
            WebTable table = response.getTables()[0];
            // the single table should still have a row for each link/record
            assertEquals(links.length, table.getRowCount());
        }
    }


    /**
     * The XXX prefix keeps this method from being taken as a test by its name. Its locals shadow
     * the fields.
     */
    public void XXXtestDisplayForm( ) throws Exception {
            HttpUnitOptions.setParserWarningsEnabled(true);

            WebConversation conversation = new WebConversation();
            WebRequest request = new PostMethodWebRequest(TESTPATH+"test_display.form" );
            System.out.println("\nrequest:"+request.getURL());
            WebResponse response = conversation.getResponse( request );

            
            WebForm form = response.getForms()[0];
            WebTable table = response.getTables()[0];
            response.getLinks();
    }


    /**
     * tests a single request parameter and
     * its value across a single request
     */
    public void testSetGetGlobal( ) throws Exception {
        // Leaves the request field set to the start page, and each pass re-requests it.
        initTest("test_setglobal.form");
        String[] ptest = {"foo", "bar", "woohoo", "wawawa"};
    
        for (int i=0; i<ptest.length; i++) {
            WebResponse response = conversation.getResponse(request);
            WebForm form = response.getForms()[0];
            form.setParameter("setGlobal", ptest[i]);
            // Submits with the first submit button's name so the server sees which button was
            // pressed.
            WebRequest setvar_req = form.getRequest(form.getSubmitButtons()[0].getName());
            response = conversation.getResponse(setvar_req);
            // For the global variant the result page has no form.
            assertEquals(0, response.getForms().length);
            WebTable table = response.getTables()[0];
            assertEquals(ptest[i], 
                         table.getTableCell(0, 0).asText());
        }
    }
    
    public void testSetGetLocal( ) throws Exception {
        initTest("test_setgetvar.form");
        int i;
        String[] ptest = {"foo", "bar", "woohoo", "wawawa"};
        // i advances only after a pass completes, since a failure rethrows.
        for (i=0; i<ptest.length; ) {
            WebResponse response = conversation.getResponse(request);
            try {
                assertTrue(response.getForms().length > 0);
                WebForm form = response.getForms()[0];
                form.setParameter("setVar", ptest[i]);
                WebRequest setvar_req = form.getRequest(
                                              form.getSubmitButtons()[0].getName());
                response = conversation.getResponse(setvar_req);
                // Unlike the global variant, the result page keeps one form.
                assertEquals(1, response.getForms().length);
                WebTable table = response.getTables()[0];
                assertEquals(ptest[i], table.getTableCell(0, 0).asText());
            } catch(AssertionFailedError e) {
                System.err.println("*** failed: "+e.getMessage()+" ****\n"
                                   +response.getText()+"\n**** ************ ****");
                throw e;
            }
            i++;
        }
    }
    
    

    /** 
     * make multiple threaded requests to the servlet.  Each
     * should return an expected value for global variable X
     */
public void testConcurrency() throws Exception {
    for( int i=0; i<MAXTESTS; i++ ) {
        // Threads are numbered 1 to MAXTESTS; each uses its own WebConversation, so no cookies are
        // shared between them.
        Thread t = new Thread( new ConcurrentTester( i+1, this ) );
        t.start();
    }
    // wait() requires holding this monitor. The loop re-checks the count after spurious wakeups,
    // and an interrupt is ignored so waiting continues.
    synchronized(this) {
        while ( contestscompleted < MAXTESTS ) {
            try {this.wait();} catch(InterruptedException ie){}
        }
        assertTrue(contesterrors, contesterrors.length() == 0);
    }
}
    
    private class ConcurrentTester implements Runnable {
        private int testnum = 0;
        private AllTests testObject;
        /**
         * AssertionFailedError and Exception are both caught inside the loop, so for those the
         * thread still reaches completeConcurrencyTest.
         */
        public void run() {
        PostMethodWebRequest request = new PostMethodWebRequest(TESTPATH+"test_setgetvar.form");
        WebConversation conversation = new WebConversation();
                
                String[] ptest = {"foo", "bar", "woohoo", "wawawa"};
                String errString = "";
                WebResponse response = null;
                for( int i=0; i<ptest.length; i++ ) {
                try {
                response = conversation.getResponse(request);
                        assertTrue(response.getForms().length > 0);
                WebForm form = response.getForms()[0];
                form.setParameter( "setVar", ptest[i]);
                WebRequest setvar_req = form.getRequest(
                        form.getSubmitButtons()[0].getName());
                response = conversation.getResponse(setvar_req);
                        assertEquals(1, response.getForms().length);
                WebTable table = response.getTables()[0];
                        assertEquals(ptest[i], table.getTableCell(0, 0).asText());
                } catch(AssertionFailedError e) {
                    // getText can throw IOException; here it is ignored.
                    try {
            errString = errString+"*** failed: "+e.getMessage()+" ****\n"
                +response.getText()+"\n**** ************ ****\n";
            } catch(IOException ioe) {
                }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errString = errString+"*** failed: "+ex+" ****\n";
                }
        }
        // tell the test case we're done
        testObject.completeConcurrencyTest( errString );
        }
        public ConcurrentTester(int num, AllTests realthis) {
            testnum = num;
            testObject = realthis;
        }
    }
    
    /**
     * Synchronized on the same object that testConcurrency waits on, so notifyAll reaches the
     * waiting thread.
     */
    public synchronized void completeConcurrencyTest( String errors ) {
        contesterrors += errors;
        contestscompleted++;
        notifyAll();
    }
    
    /**
     * cleans up after test <b>testCreateTable</b> by dropping
     * the test table and its sequence
     */
    public void testDropTable() throws Exception {
        initTest("test_dropTable.jsp");
        WebForm form= response.getForms()[0];
        assertEquals(4, // jalverelToken, jalverelActionmyForm, dropTable, dropSequence
                     form.getParameterNames().length);
        form.setParameter("dropTable", "httpunit_test");
        // The name is built as httpunit_test_<eighth field name>_seq.
        form.setParameter("dropSequence",
                          "httpunit_test_"+TT_FIELDNAMES[TT_SERIALFIELD]+"_seq");
        request= form.getRequest(); // default/only Submit
        response= conversation.getResponse(request);
        assertNoErrorIn(response);
    }
    
    /**
     * requests the page whose url was given as the test argument
     */
    public void testValidateWebPage() throws Exception {
        // testArg is null unless the two-argument constructor was used.
        System.err.println("-=- Tidy -=- Validating page ["+testArg+"]");
        conversation.getResponse(
                               new PostMethodWebRequest(testArg));
        System.err.println();
    }
    
    /**
     * fails if the page text mentions an error or exception
     */
    private final void assertNoErrorIn(WebResponse response) throws Exception {
        String s = response.getText();
        try {
            // Matching is case-sensitive. "xception" catches both "Exception" and "exception", and
            // any word containing "error" fails the page.
            boolean b= (s.indexOf("Error") >= 0 ||
                        s.indexOf("error") >= 0 ||
                        s.indexOf("xception") >= 0);
            assertEquals(false, b);
        } 
        catch (AssertionFailedError e) {
            System.err.println("Error: page returned contained Error/Exception: "+s);
            throw e;
        }
    }
    /**
     * Passes only when the page holds exactly one form whose only parameter is jalverelToken.
     */
    private final void assertEmptyForm(WebResponse response) throws Exception {
        try {
            assertEquals(1, response.getForms().length);
            WebForm form = response.getForms()[0];
            assertEquals(1, 
                                 form.getParameterNames().length);
            assertEquals("jalverelToken", 
                                 form.getParameterNames()[0]);
        } 
        catch (AssertionFailedError e) {
            System.err.println("Error: page returned was not empty\n"+response.getText());
            throw e;
        }
    }
    protected void setUp() {
            // Runs before each test; a new conversation means no cookies carry over from another
            // test.
            HttpUnitOptions.setParserWarningsEnabled(true);
            conversation = new WebConversation();
    }
    private final void initTest(String testformurl) throws Exception {
            // Always POST. Sets the request field that testSetGetGlobal and testSetGetLocal
            // resend.
            request = new PostMethodWebRequest(TESTPATH+testformurl);
            response = conversation.getResponse(request);
    }
}
