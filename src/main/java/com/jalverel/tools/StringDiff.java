/*
 * Marks up the difference between two texts as HTML. stokToArray turns each text into words and
 * whole tags, bmsi.util.Diff compares the two token arrays, and diffString walks the change list
 * in step with the first array. Deleted tokens are struck through on a red background, inserted
 * ones shown on green, and unchanged tokens copied across separated by single spaces.
 */
package com.jalverel.tools;

import bmsi.util.Diff;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Compares two strings and generates strike thru markup representing the difference.
 * Uses bmsi.util.Diff.
 *
 */
public class StringDiff {

    private final String[] stringToArray( String text )
    {
      Vector v = new Vector();
      for(int i=0;i<text.length();i++)
      {
        Character c = new Character(text.charAt(i));
        v.add(c.toString());
      }
      String [] a = new String[v.size()];
      v.copyInto(a);
      return a;
    }

    /**
     * Whitespace outside tags is dropped and everything from a less-than sign to the next
     * greater-than sign, whitespace included, becomes one token: a <b class=x>c gives a, <b
     * class=x>, c. A tag never closed is not emitted.
     */
    private final String[] stokToArray( String str )
    {
      StringTokenizer stok1 = new StringTokenizer(str," \t\n\r\f<>",true); //return delimiters
      Vector v = new Vector();
      boolean inTag = false;
      String tagText=null;
      while(stok1.hasMoreTokens())
      {
        String token = stok1.nextToken();
        if( !inTag && (token.equals(" ") || token.equals("\t") || token.equals("\n") || token.equals("\r") || token.equals("\f") ) )
          continue;
        if( !inTag && token.equals("<") )
        {
          inTag = true;
          tagText = token;
          continue;
        }
        if( inTag )
        {
          tagText = new StringBuffer().append(tagText).append(token).toString();
          if( token.equals(">") )                    // must equal, otherwise tag
          {                                          // text consumed until next >
            inTag = false;
            token = tagText;
          }
          else continue;
        }
        v.add(token);
      }
      String [] a = new String[v.size()];
      v.copyInto(a);
      return a;
    }

    /**
     * Returns sb unchanged when the diff reports no change; otherwise tokens are joined by single
     * spaces, so the original spacing is not kept.
     */
    public String diffString( String sa, String sb) throws Exception
    {
      String output = "";
      String [] aTokens = stokToArray(sa);      // tokenise
      String [] bTokens = stokToArray(sb);
      Diff d = new Diff(aTokens, bTokens);     // do diff
      // Each change gives line0 (start in a), deleted, line1 (start in b) and inserted, and link
      // leads to the next change.
      Diff.change script = d.diff_2(false);    // get diff script
      if(script == null)                       // no differences
        output = sb;
      else
      {
        Diff.change next = script;             // walk along script
        int index = 0;                         // control total processing
        int safetyCounter=0;
        int maxLength = aTokens.length>bTokens.length ?
                        aTokens.length : bTokens.length;
        // The counter bounds the loop in case a change never advances index.
        int SAFETY_MAX = maxLength + 1000; //a generous limit including safety padding
        // Going to maxLength inclusive lets an insertion after the last token of sa still be
        // written.
        while(index <= maxLength)              // an insertion after the last token of sa has line0 == aTokens.length
        {
          boolean deletedOrInserted = false;
          int aIndex = -1;
          if(safetyCounter > SAFETY_MAX)
            throw new Exception("Safety Counter exceeded!");
          safetyCounter++;
          if(next != null && next.line0 == index)
          {
            if(next.deleted > 0)
            {
              output = new StringBuffer().append(output).append("<strike><font style=\"color:black;background-color:#ff99aa\">").toString();
              // A deletion of 2 tokens at index 3 writes tokens 3 and 4, space-separated.
              int lastDeleted = next.deleted + index;
              for(aIndex = index;aIndex < lastDeleted; aIndex++)
              {
                if(aIndex < aTokens.length)
                {
                  output = new StringBuffer().append(output).append(aTokens[aIndex]).toString();
                  if(aIndex != (lastDeleted -1))
                    output = new StringBuffer().append(output).append(" ").toString();
                }
              }
              output = new StringBuffer().append(output).append("</font></strike> ").toString();
              deletedOrInserted = true;
            }
            if(next.inserted > 0)
            {
              output = new StringBuffer().append(output).append("<font style=\"color:black;background-color:#66ff66\">").toString();
              // Inserted tokens are read from b starting at line1.
              int lastInserted = next.inserted + next.line1;
              for(int bIndex = next.line1; bIndex < lastInserted; bIndex++)
              {
                if(bIndex < bTokens.length)
                {
                  output = new StringBuffer().append(output).append(bTokens[bIndex]).toString();
                  if(bIndex != (lastInserted -1))
                    output = new StringBuffer().append(output).append(" ").toString();
                }
              }
              output = new StringBuffer().append(output).append("</font> ").toString();
              deletedOrInserted = true;
            }
          }
          // After a deletion, index jumps past the deleted run; an insertion alone leaves index
          // where it is.
          if(aIndex > -1)
            index = aIndex;
          if(deletedOrInserted)
          {
            // Moving on to the next change without writing the token at index lets that token be
            // checked against the next change first.
            next = next.link;
            continue;
          }
          if(index< aTokens.length)
          {
          // For a = x y and b = x z, this writes x, then the change at index 1 strikes y and adds
          // z, giving x, struck y, green z.
          output = new StringBuffer().append(output).append(aTokens[index]).append(" ").toString();
          }
          index++;
        }
      }
      return output;
    }
}
