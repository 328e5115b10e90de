/*
 * Describes a 15-column table named "httpunit_test". Each index lines up across DBTYPES,
 * TT_FIELDNAMES and the three value arrays: index 0 is "boolean", "testboolean", "true". Alongside
 * the valid values, the arrays give an alternate and a malformed value for each column.
 */
package com.jalverel.test.httpunit;

// table definition and field values for the httpunit table tests
public interface
    TestConstants
{
    static final String 
        TESTTABLE = "httpunit_test";

    static final int
        DBTYPE_NAME = 0,
        DBTYPE_LENGTH = 1;

    static final String [][] 
        DBTYPES = initDbTypes();

    /**
     * Builds 15 rows of the form {type name, length}. Every length is null.
     */
    static String [][]
        initDbTypes()
        {
            String [][]dbTypes = new String[15][];
            dbTypes[0] = new String [] {"boolean", null};
            dbTypes[1] = new String [] {"single line text", null};
            dbTypes[2] = new String [] {"date", null};
            dbTypes[3] = new String [] {"float", null};
            dbTypes[4] = new String [] {"integer", null};
            dbTypes[5] = new String [] {"numeric", null};
            dbTypes[6] = new String [] {"multiple line text", null};
            dbTypes[7] = new String [] {"serial", null};
            dbTypes[8] = new String [] {"time", null};
            dbTypes[9] = new String [] {"timestamp", null};
            dbTypes[10] = new String [] {"file", null};
            dbTypes[11] = new String [] {"USNumber", null};
            dbTypes[12] = new String [] {"email", null};
            dbTypes[13] = new String [] {"zip", null};
            dbTypes[14] = new String [] {"URL", null};

            return dbTypes;
        }

    /**
     * The index of the "serial" column, "testserial". All three value arrays hold "" at this
     * index.
     */
    static final int
        TT_SERIALFIELD = 7;

    static final String [] 
        TT_FIELDNAMES =
        {
            "testboolean",
            "testline",
            "testdate",
            "testfloat",
            "testinteger",
            "testnumeric",
            "testtext",
            "testserial",
            "testtime",
            "testtimestamp",
            "testfile",
            "testusnumber",
            "testemail",
            "testzip",
            "testurl",
        };

    static final String []
        TT_FIELDVALUES =
        {
            "true",
            "foobar",
            "4/5/2002",
            "3.1415",
            "128",
            "23234",
            "this is a long piece of text. this is a longer piece. This is a verrrrrrrrrryyyyyy long long very very very very very very long long long long long string",
            "",
            "16:20:00",
            "04/20/2002 16:30",
            "testfile",
            "510-555-6677",
            "user@company.example",
            "94544",
            "http://www.ix.de",
        };

    /**
     * Differs from TT_FIELDVALUES only at index 2, "04/05/2002" instead of "4/5/2002", and at
     * index 9, where the time is 16:20 instead of 16:30.
     */
    static final String [] 
        TT_ALT_FIELDVALUES =
        {
            "true",
            "foobar",
            "04/05/2002",
            "3.1415",
            "128",
            "23234",
            "this is a long piece of text. this is a longer piece. This is a verrrrrrrrrryyyyyy long long very very very very very very long long long long long string",
            "",
            "16:20:00",
            "04/20/2002 16:20",
            "testfile",
            "510-555-6677",
            "user@company.example",
            "94544",
            "http://www.ix.de",
        };

    /**
     * Mostly malformed input for each column's type: month 99 in "99/5/2002", hour 26 in
     * "26:20:00", an 11-digit phone number, and a four-digit zip. Indexes 0 and 10 match the valid
     * values.
     */
    static final String [] 
        TT_BAD_FIELDVALUES =
        {
            "true",
            "",
            "99/5/2002",
            "3.1.415",
            "128,3",
            "2a3234",
            "",
            "",
            "26:20:00",
            "40/20/2002 4:20 pm",
            "testfile",
            "51055566771",
            "user at company.example",
            "4544",
            "httpx://www.ix.de",
        };
};
