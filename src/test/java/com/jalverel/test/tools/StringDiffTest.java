package com.jalverel.test.tools;

import com.jalverel.tools.StringDiff;

import junit.framework.TestCase;

/**
 * tools/StringDiff marks a deleted word struck through and an inserted one in green.
 */
public class StringDiffTest extends TestCase {

    public void testDeletedAndInsertedWord() throws Exception {
        String out = new StringDiff().diffString("the cat sat", "cat sat down");
        assertEquals("<strike><font style=\"color:black;background-color:#ff99aa\">the</font></strike> "
                     + "cat sat <font style=\"color:black;background-color:#66ff66\">down</font> ", out);
    }
}
