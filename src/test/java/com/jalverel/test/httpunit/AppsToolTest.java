/*
 * Runs the Apps create wizard as a JUnit test against the httpunit_test table, using the request,
 * response and conversation it inherits from ToolTest. testCreate starts the Apps module, chooses
 * the table by name, then submits one wizard page after another, following redirects after each
 * step. It ends with myTearDown. The table must already exist, so this test needs the
 * table-creating test to run first.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.WebForm;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AppsToolTest extends ToolTest {

    public static String[] vsOurMenu = 
            new String[] {
              "Create",
              "Update",  
              "List",
              "Help" };

    public static String TEST_FORM_TABLE = "httpunit_test";

    /**
     * The value given to every field name in the wizard's field step.
     */
    private static final String TRUE="true";
    
    public static Test suite() {
        TestSuite suite= new TestSuite();
        suite.addTest(new AppsToolTest("testCreate"));
        return suite;
    }

    
    
    /**
     * selects the given table in the table chooser
     */
    
    public void chooseTable(String sTableName) throws Exception{
            super.chooseItem("Table", sTableName);
            
    }
    
    /**
     * starts the Apps module with the given function
     */
    
    public void myStartUp(String sModuleAction) throws Exception {
            super.myStartUp("Apps", sModuleAction);
    }

    /**
     * walks through the Apps create wizard for the test table
     */ 
    public void testCreate() throws Exception {
        
        myStartUp("Create");

        // no more errors when the app starts
        assertNoErrorIn(response);
        
        WebForm[] forms = response.getForms();
        
        // The first form on the start page is the table chooser; "choose" names its submit button.
        forms[0].setParameter("Table", TEST_FORM_TABLE);
        
        // submit the table chooser form
        request= forms[0].getRequest("choose");
        response= followRedirects( conversation.getResponse(request));

        forms = response.getForms();
        // From this page on, the wizard's inputs are in the second form (index 1). Every
        // TestConstants field name is set to "true" here, so no column of the test table is left
        // out.
        for(int i=0;i<TestConstants.TT_FIELDNAMES.length;i++)
        	forms[1].setParameter(TestConstants.TT_FIELDNAMES[i], TRUE);
        
        // getRequest(name, value) picks the submit button with that name and value, so each step
        // names the wizard action it fires.
        request = forms[1].getRequest("jalverelActionmyform", "Next");
        response = followRedirects( conversation.getResponse( request ) );

        forms = response.getForms();
        forms[1].setParameter("default_testinteger", "10");
        request = forms[1].getRequest("jalverelActionUpdateField", "Next");
        response = followRedirects( conversation.getResponse( request ) );
        
        forms = response.getForms();
        request = forms[1].getRequest("jalverelActionCreateApp", "Next");
        response = followRedirects( conversation.getResponse( request ) );
        
        forms = response.getForms();
        request = forms[1].getRequest("jalverelActioncreateForm4", "Finish");
        response = followRedirects( conversation.getResponse( request ) );
        
        myTearDown();
    }


    public AppsToolTest(String sTestName) {
        super(sTestName);
    }
    

}
