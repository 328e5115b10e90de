/*
 * Drives the web "Groups" tool through its Create, Add Member, Display, List and Drop pages with
 * HttpUnit. The superclass ToolTest supplies the helpers and the request, response and
 * conversation fields that carry each page from one step to the next. The tests depend on one
 * another: testCreate makes the group that the later tests pick by name, testDisplay renames the
 * member that testAddMember added, and testDrop deletes the group. suite() runs them in an order
 * that respects this.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.Button;
import com.meterware.httpunit.SubmitButton;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebTable;

import junit.framework.Test;
import junit.framework.TestSuite;

public class GroupToolTest extends ToolTest {

    public static String []
        vsOurMenu = {"Create", "Add Member", "Display", "List", "Drop", "Help"};
    public static String
        TEST_GROUP_NAME = "httpunit_group",
        TEST_GROUP_MEMBER = "httpunit@member.com",
        TEST_GROUP_MEMBER2 = "httpunit@member.org",
        TEST_GROUP_DESCRIPTION = "a test group that works",
        TEST_BAD_GROUP_NAME = "#!&^<$a";

    /**
     * Runs the tests in dependency order. The group must exist before a member is added, the
     * member must exist before Display searches for it, and Drop comes last because it deletes the
     * group the others select.
     */
    public static Test
        suite ()
        {
            TestSuite suite = new TestSuite();
            suite.addTest(new GroupToolTest("testCreate"));
            suite.addTest(new GroupToolTest("testAddMember"));
            suite.addTest(new GroupToolTest("testDisplay"));
            suite.addTest(new GroupToolTest("testList"));
            suite.addTest(new GroupToolTest("testDrop"));

            return suite;
        }

    /**
     * Fixes the tool name to "Groups", so each test passes only the menu function it opens.
     */
    public void
        myStartUp (String sFunction)
                throws Exception
        {
            super.myStartUp("Groups", sFunction);
        }

    /**
     * Creates TEST_GROUP_NAME, first checking that an empty name and a duplicate name are each
     * refused, and then that Cancel goes through without error.
     */
    public void
        testCreate ()
                throws Exception
        {
            myStartUp("Create");
            assertNoErrorIn(response);

            WebForm []vForms = response.getForms();
            // The page is expected to hold the menu form at index 0 and the group entry form at
            // index 1.
            assertEquals("2 forms", 2, vForms.length);

            Button []vButtons = vForms[0].getButtons();
            assertEquals("1 drop down menu button", 1, vButtons.length);

            SubmitButton []sbButtons = vForms[1].getSubmitButtons();
            // The button order is asserted as well: index 0 must be Insert and index 1 must be
            // Cancel.
            assertEquals("insert button", "Insert",
                    sbButtons[0].getValue());
            assertEquals("cancel button", "Cancel",
                    sbButtons[1].getValue());

            // Only the description is filled here, so the first Insert goes out with no name.
            vForms[1].setParameter("description", TEST_GROUP_DESCRIPTION);
            // an empty name is refused
            request = vForms[1].getRequest("jalverelActionInsert", "Insert");
            assertValidationErrorIn(followRedirects(conversation.getResponse(request)));
            // The same WebForm object is reused, so the description set above is still sent along
            // with the name.
            vForms[1].setParameter("name", TEST_GROUP_NAME);

            request = vForms[1].getRequest("jalverelActionInsert", "Insert");
            response = followRedirects(conversation.getResponse(request));

            assertNoErrorIn(response);

            // try it again. should be duplicate name error
            request = vForms[1].getRequest("jalverelActionInsert", "Insert");
            response = followRedirects(conversation.getResponse(request));
            assertValidationErrorIn(response);

            // test cancel
            request = vForms[1].getRequest("jalverelActionInsert", "Cancel");
            response = followRedirects(conversation.getResponse(request));
            assertNoErrorIn(response);

            myTearDown();
        }

    /**
     * Checks that Cancel leaves the group alone, then deletes it. After the delete, reopening Drop
     * must show the no-group-selected message.
     */
    public void
        testDrop ()
                throws Exception
        {
            myStartUp("Drop");
            chooseGroup(TEST_GROUP_NAME);
            assertNoErrorIn(response);

            // Pressing Cancel first must not remove the group, because the Drop link below is
            // expected to reach the page for it again.
            doSubmit(
                    "jalverelActionDrop",
                    "Cancel",
                    new String[] {"Delete", "Cancel"});

            assertNoErrorIn(response);

            clickAndAssertLink("Drop");

            doSubmit(
                    "jalverelActionDrop",
                    "Delete",
                    new String[] {"Delete", "Cancel"});

            assertNoErrorIn(response);

            // After Delete the selection is gone, so the Drop page asks for a group instead of
            // showing one.
            clickAndAssertLink("Drop");
            assertTrue(
                    "no-group-selected message",
                    response.getText().indexOf("No Group selected. Please choose a Group to proceed.") >= 0);

            myTearDown();
        }

    /**
     * Selects a group by name through the superclass chooseItem, under the item label "Group".
     */
    public void
        chooseGroup (String sGroupName)
                throws Exception
        {
            chooseItem("Group", sGroupName);
        }

    public void
        testAddMember ()
                throws Exception
        {
            myStartUp("Add Member");
            chooseGroup(TEST_GROUP_NAME);
            assertNoErrorIn(response);

            WebForm []vForms = response.getForms();
            assertTrue(
                    "get forms after selecting group",
                    vForms != null);

            // Submits the member form with Insert. The field-name and value arrays are paired by
            // position, so "name" receives TEST_GROUP_MEMBER.
            doSubmitWithFields(
                    "jalverelActionInsert",
                    "Insert",
                    new String[] {"Insert", "Cancel"},
                    new String[] {"name"},
                    new String[] {TEST_GROUP_MEMBER});

            assertNoErrorIn(response);

            myTearDown();
        }

    public void
        testDisplay ()
                throws Exception
        {
            myStartUp("Display");
            chooseGroup(TEST_GROUP_NAME);
            assertNoErrorIn(response);
            assertTrue(
                    "group not found",
                    response.getText().indexOf("Members for group: " + TEST_GROUP_NAME) >= 0);
            // The member list is read from the page's second table, at index 1.
            WebTable wtDisplay = response.getTables()[1];
            int iRow;
            boolean bFound = false;
            // On a match the break leaves iRow on that member's row, and the update link below is
            // taken from that row.
            for (iRow = 0; iRow < wtDisplay.getRowCount(); iRow++) {
                if (wtDisplay.getCellAsText(iRow, 0).equals(TEST_GROUP_MEMBER)) {
                    bFound = true;
                    break;
                }
            }
            // Prints the whole table only when the member is missing, so the failure can be
            // diagnosed.
            if (!bFound) {
                System.out.println(wtDisplay.toString());
            }
            assertTrue("member not found", bFound);

            // click update link
            clickAndAssertLink(
                    wtDisplay
                    .getTableCell(iRow, 1)
                    .getLinkWith("update"));

            // Renames the member to TEST_GROUP_MEMBER2, which is the value testUpdate searches
            // for.
            doSubmitWithFields(
                    "jalverelActionUpdate",
                    "Update",
                    new String[] {"Update", "Cancel"},
                    new String[] {"name"},
                    new String[] {TEST_GROUP_MEMBER2});

            myTearDown();

        }

    /**
     * Finds the member under its new name TEST_GROUP_MEMBER2, set by testDisplay, and deletes it
     * through the row's delete link.
     */
    public void
        testUpdate ()
                throws Exception
        {
            myStartUp("Display");
            chooseGroup(TEST_GROUP_NAME);
            assertNoErrorIn(response);
            assertTrue(
                    "group not found",
                    response.getText().indexOf("Members for group: " + TEST_GROUP_NAME) >= 0);
            WebTable wtDisplay = response.getTables()[1];
            int iRow;
            boolean bFound = false;
            // As in testDisplay, the break keeps iRow on the matching row so the delete link comes
            // from it.
            for (iRow = 0; iRow < wtDisplay.getRowCount(); iRow++) {
                if (wtDisplay.getCellAsText(iRow, 0).equals(TEST_GROUP_MEMBER2)) {
                    bFound = true;
                    break;
                }
            }
            assertTrue("member not found", bFound);

            // click delete link
            clickAndAssertLink(
                    wtDisplay
                    .getTableCell(iRow, 1)
                    .getLinkWith("delete"));

            doSubmit(
                    "jalverelActionDelete",
                    "Delete",
                    new String[] {"Delete", "Cancel"});

            myTearDown();
        }

    /**
     * Follows every group's Display link and checks that each page names that group, then requires
     * that TEST_GROUP_NAME was among the rows.
     */
    public void
        testList ()
                throws Exception
        {
            myStartUp("List");
            // wtList keeps the list table even though response is replaced on each click, so later
            // rows can still be read.
            WebTable wtList = response.getTables()[1];
            boolean bFound = false;
            // Row 0 is skipped; each row from 1 on has its Display link in column 0 and the group
            // name in column 1.
            for (int iRow = 1; iRow < wtList.getRowCount(); iRow++) {
                clickAndAssertLink(
                        wtList.getTableCell(iRow, 0).getLinkWith("Display"));
                assertTrue(
                        "found display page",
                        response.getText().indexOf("Members for group: " + wtList.getCellAsText(iRow, 1)) >= 0);
                if (!bFound && wtList.getCellAsText(iRow, 1).equals(TEST_GROUP_NAME)) {
                    bFound = true;
                }
            }
            assertTrue("found our group", bFound);

            myTearDown();
        }

    /**
     * Passes the test method name to JUnit, which runs that method.
     */
    public
        GroupToolTest(String sTestName)
        {
            super(sTestName);
        }
}
