package com.jalverel.util;

/**
 * For JSP to fill in user form it is helpful to create dropdowns.
 * This class takes options and builds an html form with a select element.
 */
public class HtmlDropDown {
	int columns;
	String sAction;
	String sName;
	String sButtonName;
	String sChooser;
	StringBuffer sbChooser;
	
	public String toString() {
		sbChooser.append("                        </select>\n                </td>\n      \t\t  <td><input type='submit' name='choose' value='");
		sbChooser.append(sButtonName);
		sbChooser.append("'></td>\n            </tr>\n        </table>\n      </form>\n ");

		return sbChooser.toString();
	}

    /**
    * Add an option to the select.
    * @param id - value attribute of the option
    * @param value - The text between option tags
    */
    public void add(String id, String value) {
      sbChooser.append("<option value='");
      sbChooser.append(id);
      sbChooser.append("'>");
      sbChooser.append(value);
      sbChooser.append("</option>");
    }
	
        /**
        * Add a selected option to the select.
        * @param id - value attribute of the option
        * @param value - The text between option tags
        */
        public void addSelected(String id, String value) {
          sbChooser.append("<option selected value='");
          sbChooser.append(id);
          sbChooser.append("'>");
          sbChooser.append(value);
          sbChooser.append("</option>");
        }

	
	/**
	*
	* Testing purposes.
	*/
	public static void main(String[] args) {
		HtmlDropDown html = new HtmlDropDown();
		html.add("1", "foo");
		html.addSelected("2", "bar");
		html.add("3", "bar1");
		html.add("4", "fooi");
		System.out.println(html.toString());
	}
	
    public HtmlDropDown() {
      this("click", "DropDown", "Click");
    } // of HtmlDropDown
				
	/**
	* 
	* @param psAction - action of the form
	* @param psName - name of the select element
	* @param psButtonName - label of the submit button
	*/
	public HtmlDropDown(String psAction, String psName, String psButtonName) {
		sAction = psAction;
        sName = psName;
        sButtonName = psButtonName;

		sbChooser = new StringBuffer("<form method='post' action='");
		sbChooser.append(sAction);
		sbChooser.append("'>\n        <table cellspacing='0' cellpadding='0' border='0' summary='Select ");
		sbChooser.append(sName);
		sbChooser.append(" in Top Navigation Table'>\n            <tr>\n                <td valign='bottom' align='right'>\n                        <select name='");
		sbChooser.append(sName);
		sbChooser.append("' class='dropdown'>\n");
	}
	
}
