/*
 * Reads delimited text one line at a time as vectors of cells. getNewHeader opens the stored file,
 * builds the reader and parser, and names the columns from the first line. getVectorForLine then
 * returns each later line, keeping only the active header columns. The parser is created only in
 * getNewHeader, so setDelimiter must be called before it.
 */
package com.jalverel.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class CSVImport extends FileImportTools {

    protected CSV csv;
    protected BufferedReader br;
    protected char cDelimiter = ',';
    /**
     * Makes skipHeader run only once; read errors while skipping are ignored.
     */
    protected boolean bHeaderSkipped = false;

    protected void setInputStream(InputStream pis){
        br = new BufferedReader(new InputStreamReader(pis));
    }

    public void skipHeader() {
        if (!bHeaderSkipped) {
            try {
                getVectorForLine();
            } catch (Exception e) {//do nothing
            }
            bHeaderSkipped = true;
        }
    }

    public void done() throws SQLException {
        csv = null;
        br  = null;
    }

    public Vector getNewHeader() throws IOException, SQLException {
        Vector v=null;
        InputStream is = openBlob();
        try {
            br = new BufferedReader(new InputStreamReader(is));
            csv = new CSV(cDelimiter);
            v = getVectorForLine();
            // A null first line means the input is empty. closeBlob still runs in the finally
            // block.
            if (v == null)
                throw new IOException("CSVImport.getNewHeader found no header line, the file is empty");

            int n = v.size();
            for (int i = 0; i < n; i++) {
                String s = ((String) v.get(i)).trim();
                // Blank names become "column" plus their zero-based index, e.g. id,,name gives id,
                // column1, name.
                if (s.equals("")) {
                    v.set(i, new StringBuffer("column").append(i).toString());
                } else {
                    v.set(i, s);
                }
            }
        } finally {
            closeBlob();
        }
        return v;
    }

    public Vector getNewHeaderTypes() {
        Vector v;
        int n = vHeader.size();
        v = new Vector(n);
        for (int i = 0; i < n; i++) {
            // One default type per header column; an empty header gives an empty vector.
            v.add("single line text");
        }
        return v;
    }

    public void release() throws SQLException {
        done();
    }


    public void setDelimiter(char pcDelim) {
        cDelimiter = pcDelim;
    }

    public Vector getVectorForLine() throws IOException, SQLException {
        String s;
        Vector v = new Vector();
        try {
            s = br.readLine();
        } catch (IOException e) {
            // A read failure is passed on; only end of file ends the input.
            throw e;
        }
        if (s==null) return null;
        nLineNumber++;

        // Trimming strips spaces only before the first cell and after the last.
        String line = s.trim();
        Iterator e = csv.parse(line);
        int i = -1;
        while (e.hasNext()) {
            Object o = e.next();
            i++;

            if (abHeader == null) {
                v.add(o);
            } else {
                // Example: with three header flags and column 1 inactive, a four-cell line yields
                // cells 0 and 2.
                if (i < abHeader.length)
                {
                    if (isActive(i)) v.add(o);
                }
            }
        }
        return v;
    }

    public CSVImport(){
    }

}
