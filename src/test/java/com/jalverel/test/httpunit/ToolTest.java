package com.jalverel.test.httpunit;

import com.meterware.httpunit.Button;
import com.meterware.httpunit.GetMethodWebRequest;
import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.SubmitButton;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Contains all ToolTest Testcases.
 * myStartUp() have to be called by every testcase for initialization.
 *
 */
public class ToolTest extends TestCase {

    /**
     * These statics carry the logged-in session from one test to the next. testLogin fills them,
     * and every later test starts from what the previous one stored.
     */
    private static WebRequest static_request = null;
    private static WebResponse static_response = null;
    private static WebConversation static_conversation = null;

    /**
     * Returns the last Request
     * @return The last request
     */
    public static WebRequest getRequest() {
        return static_request;
    }
    /**
     * Returns the last response
     * @return The last response
     */
    public static WebResponse getResponse() {
        return static_response;
    }
    /**
     * Returns the last conversation
     * @return The last conversation
     */
    public static WebConversation getConversation() {
        return static_conversation;
    }
    /**
     * Saves the request of a testcase
     * @param rq The last request
     */
    public static void setRequest(WebRequest rq){
        static_request = rq;
    }
    /**
     * Saves the response of a testcase
     * @param rp The last response
     */
    public static void setResponse(WebResponse rp){
        static_response = rp;
    }
    /**
     * Saves the conversation of a testcase
     * @param c The last conversation
     */
    public static void setConversation(WebConversation c){
        static_conversation = c;
    }

    protected static final  String TEST_ACCOUNT_USER = "tester@example.com";
    protected static final  String TEST_ACCOUNT_PASSWORD = "TEST_PASSWORD_PLACEHOLDER";
    protected static final  String TEST_START_URL = System.getProperty("jalverel.test.url") + "jalverel/tools/index.jsp";
    /**
     * Lists the toplevel menu items
     */
    protected static String [] vsTopMenu = {"Tables","Forms","Reports","Menus","Users","Groups","Import","Zapatypes","Backup","Advanced"};


    /**
     * Produces a new Testsuite
     * @return a new Test containing testLogin, testMenu and all GroupToolTest and AppsToolTest Tests.
     */
    public static Test suite() {
      TestSuite suite = new TestSuite();
      // Order matters here. testLogin must run first, because testMenu and the nested suites read
      // the session it leaves in the statics.
      suite.addTest(new ToolTest("testLogin"));
      suite.addTest(new ToolTest("testMenu"));

      suite.addTest(GroupToolTest.suite());
      suite.addTest(AppsToolTest.suite());

      return suite;
    }

    /******************************************************************
     * Will be called by every TestCase implemented in a derived class
     */
    protected WebRequest request;
    protected WebResponse response;
    protected WebConversation conversation;

    /**
     * Follows the refresh redirects (meta="redirect") and the 303 redirects sent back from server,
     * which HttpUnit does not follow by itself
     * @return New WebResponse
     */
    public WebResponse followRedirects(WebResponse response) throws Exception {
        // a null request ends the loop
        WebRequest temp_request = null;

        // The loop ends once a response carries neither a refresh request nor a 303 Location.
        while ((temp_request = response.getRefreshRequest()) != null || response.getResponseCode() == 303) {
            if (temp_request == null)
                temp_request = new GetMethodWebRequest(response.getURL(), response.getHeaderField("Location"));
            response = conversation.getResponse(temp_request);
        }

        return response;
    }

    /**
     * Simulates a menu click by submitting the drop down menu.
     * @param sChooseName Name of drop down menu
     * @param sChooseValue Name of choosen value
     */
    public void chooseItem(String sChooseName, String sChooseValue) throws Exception
    {
        // Form 0 is taken to be the drop-down menu, and the assertion fails unless it has exactly
        // one button.
        WebForm vForms[] = response.getForms();
        // actual drop down menu count
        Button b[] = vForms[0].getButtons();
        assertEquals("1 drop down menu button",1,b.length);
        // setting value of drop down menu
        vForms[0].setParameter(sChooseName,sChooseValue);
        request = vForms[0].getRequest("choose"); // name parameter unique
        response =  conversation.getResponse(request);
        // HttpUnit specific
        response = followRedirects(response);
    }

    /**
     * Simulates default onSubmit action by clicking submit button.
     * @param sActionName ActionName for HTTP-request
     * @param sButtonClickName Name (in HTML=="value") of Button to click
     * @param vsButtonName String [] of ALL submit buttons on page
     * @param vsFieldName String[] of field names (in HTML=="name") of form
     * @param vsFieldValue String[] of field values for field name of form
     */
    public void doSubmitWithFields(String sActionName, String sButtonClickName,
                                   String [] vsButtonName, String [] vsFieldName, String [] vsFieldValue)
        throws Exception
    {
        WebForm vForms[] = response.getForms();
        // consists of 2 Forms: 1. drop down menu | 2. MAIN form
        assertEquals("2 forms", 2, vForms.length );

        // control drop down menu count
        Button b[] = vForms[0].getButtons();
        assertEquals("1 drop down menu button",1,b.length);

        // control submit button count
        SubmitButton sb[] = vForms[1].getSubmitButtons();
        // vsButtonName must list every submit button in page order. Both the count and the value
        // at each position are checked.
        assertEquals("submit button count",vsButtonName.length,sb.length);

        for (int i=0; i < sb.length; i++) {
            // control button and their postion
            assertEquals( vsButtonName[i] +"button", vsButtonName[i],sb[i].getValue());
        }
        // set HTML-form fields (name,val) except of submit buttons
        if (vsFieldName != null) {
            // vsFieldValue must be at least as long as vsFieldName, because values are paired with
            // names by index.
            for (int i=0; i < vsFieldName.length; i++) {
                vForms[1].setParameter(vsFieldName[i],vsFieldValue[i]);
            }
        }
        // The submit button is chosen by its name and value pair.
        request = vForms[1].getRequest(sActionName, sButtonClickName);
        response =  conversation.getResponse(request);
        // HttpUnit specific
        response = followRedirects(response);
    }

    /**
     * Same as doSubmitWithFields, with null passed for the field names and values
     *
     * @see doSubmitWithFields
     */
    public void doSubmit(String sActionName, String sButtonClickName,
                         String [] vsButtonName)
        throws Exception
    {
        doSubmitWithFields(sActionName,sButtonClickName,vsButtonName, null, null);
    }


    /**
     * This is a testLogin test. Will be always called by suite().
     * So every TestCase derived from this would work with static request, response and conversation,
     * because they are actualized by this testcase.
     */
    public void testLogin() throws Exception
    {
        conversation = new WebConversation();
        request = new PostMethodWebRequest ( TEST_START_URL );
        response =  followRedirects(conversation.getResponse(request));

        // The first form of the start page is taken as the login form with the j_username and
        // j_password fields.
        WebForm form = response.getForms()[0];
        form.setParameter( "j_username", TEST_ACCOUNT_USER );
        form.setParameter( "j_password", TEST_ACCOUNT_PASSWORD );
        request = form.getRequest();

        // HttpUnit specific
        response = conversation.getResponse(request);
        response = followRedirects(response);

        // Storing into the statics is what lets later tests continue inside this logged-in
        // session.
        setConversation(conversation);
        setRequest(request);
        setResponse(response);

        assertNoErrorIn(response);
    }


    /**
     * Gets the response static from passed TestCase, clicks the passed link and actualizes the response from the server
     */
    public void myStartUp(String sTool, String sFunction) throws Exception
    {
        WebLink link = null;
        // This starts from the page the previous test left behind, so results depend on the order
        // of tests in the suite.
        request = ToolTest.getRequest();
        response = ToolTest.getResponse();
        conversation = ToolTest.getConversation();
        // sTool is clicked first, so sFunction must be a link on the page that click returns.
        clickAndAssertLink(sTool);
        clickAndAssertLink(sFunction);
    }

    /**
     * Clicks passed Hyperlink, actualizes response, and checks for errors
     */
    public void clickAndAssertLink(WebLink link) throws Exception
    {
        assertTrue( link != null );
        link.click();
        // The page reached by the click is read back from the conversation, which holds the latest
        // response.
        response = conversation.getCurrentPage();
        assertNoErrorIn(response);
    }

    /**
     * Calls the other clickAndAssertLink(WebLink link)
     * @param sLinkName Link containing this text will be clicked and response will be checked for errors.
     */
    public void clickAndAssertLink(String sLinkName) throws Exception
    {
        // With no link containing that text this is null, which the assertion in the overload then
        // reports.
        WebLink link = response.getLinkWith(sLinkName);
        clickAndAssertLink(link);
    }
    /********************************************************************
     * myStartUp and myTearDown called by every derived TestCase.
     * These just makes static copys of the actual objects.
     * Cclicks on target menu item.
     */

    /**
     * See {@link #myStartUp(String,String) myStartUp} for details.
     */
    public void myTearDown()
    {
        // Writing the current state back lets the next test start from this page.
        setRequest(request);
        setResponse(response);
        setConversation(conversation);
    }

    /**
     * Tests the correct tool menu. Called in suite().
     *
     * @see suite()
     */
    public void testMenu() throws Exception
    {
        request = ToolTest.getRequest();
        response = ToolTest.getResponse();
        conversation = ToolTest.getConversation();

        WebTable [] tables = response.getTables();
    assertTrue("No table in response. (null) ", tables!=null);
    assertTrue("No table in response (length<=0)", tables.length>0);
        WebTable table = tables[0];
    assertTrue("Main Table with Menu Table",table!=null);
        // The menu is expected in cell (1,0) of the first table, as a table whose first cell text
        // is vsTopMenu[0].
        WebTable tableMenu = table.getTableCell(1,0).getTableStartingWith(vsTopMenu[0]);
    assertTrue("Menu Table in Main Table", tableMenu!=null);
    // The column count and each label's position must match vsTopMenu exactly, so adding a menu
    // item means updating the array.
    assertTrue( "Menu items", tableMenu.getColumnCount()==vsTopMenu.length );
        for ( int i=0; i < tableMenu.getColumnCount(); i++ ) {
            assertEquals( "Menu name", vsTopMenu[i], tableMenu.getTableCell(0,i).asText() );
        }

        setConversation(conversation);
        setRequest(request);
        setResponse(response);
    }

    /**
     * Asserts VALIDATION ERROR in page by checking the received String.
     */
    public void assertValidationErrorIn(WebResponse response) throws Exception {
        String s = response.getText();
        try    {
            // check error
            assertTrue("expect validation error", s.indexOf("VALIDATION ERROR") >=0);
        }   catch (AssertionFailedError afe)  {
            // The whole page text is printed before rethrowing so the failing page can be
            // inspected.
            System.err.println("Error: page returned contained Error/Exception: " + s);
            throw(afe);
        }
    }
    /**
     * Asserts NO Error/Exception i page by checking the received String.
     * The form's check script of a required field ("Error in field ...") is no error.
     */
    public void assertNoErrorIn(WebResponse response) throws Exception {
        String s = response.getText().replaceAll("Error in field", "");
        try    {
            // check error
            boolean b = (s.indexOf("Error") >=0) || (s.indexOf("xception") >=0);
            assertEquals(false, b);
        }   catch (AssertionFailedError afe)  {
            System.err.println("Error: page returned contained Error/Exception: " + s);
            throw(afe);
        }
    }
    /**
     * HttpUnit specific
     */
    public ToolTest(String sTestName)
    {
        super(sTestName);
        // This applies to HttpUnit as a whole and is set again on every construction.
        HttpUnitOptions.setParserWarningsEnabled(false);
    }
}
