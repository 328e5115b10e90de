/*
 * Declares formValues as a Hashtable variable scoped to the tag body, matching the attribute
 * Form.doStartTag sets.
 */
package com.jalverel.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Variable information for the Form tag
 */

public class FormVar extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		VariableInfo[] vars = new VariableInfo[1];

		vars[0] = (new VariableInfo("formValues","java.util.Hashtable",true,VariableInfo.NESTED));

		return vars;
	}
}
