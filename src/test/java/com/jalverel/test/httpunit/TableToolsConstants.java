/*
 * Holds the constant data that TableToolsTests reads through "implements": the login account, the
 * name of the table it creates, the column type list, and three arrays of field names and values
 * aligned by position.
 */
package com.jalverel.test.httpunit;

public interface
        TableToolsConstants
{
    /**
     * Filled into the j_username and j_password fields of the login form in testIndex.
     */
    static final String
        TEST_ACCOUNT_USER = "tester@company.example",
        TEST_ACCOUNT_PASSWORD = "<password>";

    /**
     * The table is found in the index page's "Table List" by matching this name in column 0.
     */
    static final String
        TESTTABLE = "tabletools_test";

    /**
     * Column indexes into each row of DBTYPES: the type name is at 0 and the length is at 1.
     */
    static final int
        DBTYPE_NAME = 0,
        DBTYPE_LENGTH = 1;

    /**
     * Built once by initDbTypes when the interface is initialised.
     */
    static final String [][]
        DBTYPES = initDbTypes();

    /**
     * Builds 20 rows, each of the form {type name, length}. Only "line" has a length, "22"; every
     * other row has null, so its size field is set to null.
     */
    static String [][]
        initDbTypes()
        {
            String [][]dbTypes = new String[20][];
            dbTypes[0] = new String [] {"boolean", null};
            dbTypes[1] = new String [] {"line", "22"};
            dbTypes[2] = new String [] {"float", null};
            dbTypes[3] = new String [] {"integer", null};
            dbTypes[4] = new String [] {"numeric", null};
            dbTypes[5] = new String [] {"money", null};
            dbTypes[6] = new String [] {"text", null};
            dbTypes[7] = new String [] {"serial", null};
            dbTypes[8] = new String [] {"time", null};
            dbTypes[9] = new String [] {"date", null};
            dbTypes[10] = new String [] {"timestamp", null};
            dbTypes[11] = new String [] {"column_name", null};
            dbTypes[12] = new String [] {"zip", null};
            dbTypes[13] = new String [] {"enumname", null};
            dbTypes[14] = new String [] {"Thingy", null};
            dbTypes[15] = new String [] {"file", null};
            dbTypes[16] = new String [] {"USNumber", null};
            dbTypes[17] = new String [] {"emails", null};
            dbTypes[18] = new String [] {"email", null};
            dbTypes[19] = new String [] {"URL", null};

            return dbTypes;
        }

    /**
     * Column names, each with 14 entries. TT_FIELDVALUES and TT_ALT_FIELDVALUES give the value for
     * the name at the same index.
     */
    static final String []
        TT_FIELDNAMES =
        {
                "testboolean",
                "testchar",
                "testdate",
                "testfloat",
                "testinteger",
                "testmoney",
                "testnumeric",
                "testtext",
                "testtime",
                "testtimestamp",
                "testvarchar",
                "testemail",
                "testcolumn_name",
                "testusnumber",
        };

    /**
     * testInsertRow sets TT_FIELDNAMES[i] to TT_FIELDVALUES[i]; for example, "testfloat" gets
     * "3.1415".
     */
    static final String []
        TT_FIELDVALUES =
        {
                "true",
                "foobar",
                "4/5/02",
                "3.1415",
                "128",
                "34.44",
                "23234",
                "this is a long piece of text. this is a longer piece. This is a verrrrrrrrrryyyyyy long long very very very very very very long long long long long string",
                "16:20:00",
                "04/20/2002 4:20 pm",
                "foobar2",
                "user@company.example",
                "newcol_name",
                "510-555-6677",
        };

    /**
     * Differs from TT_FIELDVALUES only at indexes 1 to 3: "foozball", "5/3/02" and "2.17".
     */
    static final String []
        TT_ALT_FIELDVALUES =
        {
                "true",
                "foozball",
                "5/3/02",
                "2.17",
                "128",
                "34.44",
                "23234",
                "this is a long piece of text. this is a longer piece. This is a verrrrrrrrrryyyyyy long long very very very very very very long long long long long string",
                "16:20:00",
                "04/20/2002 4:20 pm",
                "foobar2",
                "user@company.example",
                "newcol_name",
                "510-555-6677",
        };
};
