package com.jalverel.tools;

import com.jalverel.util.CommaList;

/**
 * Collects tables, columns, one primary key and its foreign keys, and renders them as one
 * PostgreSQL script. The script holds the view, field descriptors, and the insert, update and
 * delete functions and rules.
 */
public class CreateView {

    // column desriptors
    public static final int TABLE = 0;
    public static final int COLUMN = 1;
    public static final int VIEWCOL_NAME = 2;

    ////////////
    // PRIVATE:
    private String viewName;
    private String primaryTable;
    private String primaryColumn;
    private java.util.Vector columns = new java.util.Vector();	// {{table,col,columnname}}
    private java.util.Vector foreignkeys = new java.util.Vector();// {{table,col}}
    private java.util.Vector tables = new java.util.Vector();	// table1,table2


    /**
     * Adds one column into the view.
     * @param table table name
     * @param column column name
     * @param viewColName column name in view (view colum names must
     *  be unique, so column name can be forced here).
     */
    public void addColumn(String table, String column, String viewColName){
        // A null or empty view name falls back to the column name. Names must stay unique, since
        // they become the view's column names.
        if ((viewColName == null) || viewColName.equals(""))
            viewColName = column;
        String[] row = new String[3];
        row[TABLE] = table;
        row[COLUMN] = column;
        row[VIEWCOL_NAME] = viewColName;
        columns.add(row);
        // Each table is stored once, in the order first referenced. That order becomes the FROM
        // list and the order of the plain inserts.
        if ( !tables.contains(table) )
            tables.add(table);
    }

    /**
     * Removes all columns from view.
     */
    public void clearColumns() {
        columns.clear();
    }

   /**
    * Removes one table with its foreign keys and columns
    * @param name tables name
    */
    public void removeTable(String name) {
        // primary
        if( name.equals(primaryTable) ) {
            primaryTable = null;
            primaryColumn = null;
        }

        // foreign keys and columns
        java.util.Vector[] vV = {foreignkeys, columns};
        // Foreign key rows hold two entries and column rows three, but both keep the table at
        // index TABLE (0), so one loop serves both.
        for (int coli = 0; coli < vV.length; coli++) {
            java.util.Vector v = vV[coli];
            for (int ii = 0; ii < v.size(); ii++) {
                Object[] table_col = (Object[])v.get(ii);
                if (table_col[TABLE].equals(name)) {
                    v.remove(ii);
                    // Step back after a removal, so the element shifted into position ii is not
                    // skipped. Removing index 1 of [a,b,c] puts c at index 1.
                    ii--;
                }
            }
        }

        // tables
        tables.remove(name);
    }

    /**
     * Sets primary key for this view (Only one primary key can be
     * defined for view).
     * @param table primary key's table
     * @param column primary key's column
     */
    public void setPrimaryKey(String table, String column) {
        // Changing to a different table drops the old primary table together with its columns and
        // foreign keys. Setting the same table again only replaces the column.
        if (primaryTable != null && !primaryTable.equals(table) && tables.contains(primaryTable)) {
            removeTable(primaryTable);
        }
        this.primaryTable = table;
        this.primaryColumn = column;
        if ( !tables.contains(primaryTable) )
            tables.add(primaryTable);
    }

    /**
     * Adds one foreign key linked against primary key (
     * primary table <=> foreign table, primatry column <=> foreign column)
     * @param table
     * @param column
     */
    public void addForeignKey(String table, String column) {
        // Index 0 is the table and 1 the column. Duplicate keys are not checked, and each one
        // produces its own inserts, updates and deletes.
        String[] fk = new String[2];
        fk[TABLE] = table;
        fk[COLUMN] = column;
        foreignkeys.add(fk);
        if( !tables.contains(table) )
            tables.add(table);
    };

    /**
     * Gets tables vector (vector of strings presenting all tables that are
     * referenced by all columns).
     */
    public java.util.Vector getTables(){
        // Returns the field itself, so changes made by the caller change the view definition.
        return tables;
    }

    /**
     * Get array of columns that are defined for this view. Every value "row" is
     * array of: [TABLE, COLUMN, VIEWCOLUMN]
     */
    public java.util.Vector getColumns(){
        return columns;
    }

    /**
     * One entry per foreign key in insertion order, so a table with two keys appears twice.
     */
    public java.util.Vector getForeignTables(){
        java.util.Vector fktables = new java.util.Vector();
        for (int ii=0; ii<foreignkeys.size(); ii++) {
            fktables.add(((String[])foreignkeys.get(ii))[TABLE]);
        }
        return fktables;
    }

    /**
     * Returns name of primary table.
     * @return primary table name or NULL
     */
    public String getPrimaryTable() {
        return this.primaryTable;
    }


    /**
     * Appends string from vector "v" by using simple-pure" strings.
     * @param v vector
     * @param sb string builder
     */
    private static final void appendFromVector(java.util.Vector v, StringBuffer sb) {
        appendFromVector(v, null, -1, null, -1, null, sb, null);
    }

    private static final void appendFromVector(java.util.Vector v, int index1, StringBuffer sb) {
        appendFromVector(v, null, index1, null, -1, null, sb, null);
    }

    private static final void appendFromVector(java.util.Vector v, int index1, int index2, StringBuffer sb) {
        appendFromVector(v, null, index1, null, index2, null, sb, null);
    }

    private static final void appendFromVector(java.util.Vector v, String prefix, int index1, int index2, StringBuffer sb, String separator) {
        appendFromVector(v, prefix, index1, null, index2, null, sb, separator);
    }

    private static final void appendFromVector(java.util.Vector v, String prefix, int index1, int index2, String postfix, StringBuffer sb, String separator) {
        appendFromVector(v, prefix, index1, null, index2, postfix, sb, separator);
    }

    /**
     * <p> Helper function for appending elements from Vector "v" into
     * StringBuffer "sb". Every element in the vector can be appended either
     * as simple string or as compound string(e.g. "tablename.columnname"). If
     * index1 is -1, the element itself is used as a simple string; otherwise
     * the element is an array and its index1 (and index2, if not -1) entries
     * are used.</p>
     * <p> For example, if index1 value is -1, vector is like
     * ["table1", "table2"] then output string will be
     * "prefix" + "table1" + postfix, "prefix" + "table2" + postfix ||
     * if indexN is not -1 and vector is
     * [["tab1", "col1"], ["tab1", "col2"]] then output is
     * "prefix" + "tab1" + infix + "col1", "prefix" + "tab1" + infix + "col2"</p>
     * @param v vector
     * @param prefix posible prefix string
     * @param index1 primary array index
     * @param infix posible infix string, default is "."
     * @param index2 posible secondary array index (if -1, then infix not used)
     * @param postfix posible postfix string
     * @param sb string builder
     * @param separator posible separator, default is the CommaList separator
     */
    private static final void appendFromVector(java.util.Vector v,
        String prefix,
        int index1,
        String infix,
        int index2,
        String postfix,
        StringBuffer sb,
        String separator
    ) {
        CommaList comma_list = new CommaList();
        if(separator!=null) {
            comma_list.setSeparator(separator);
        }
        int size = v.size();
        if (prefix == null) {
            prefix = "";
        }
        if (infix == null){
            infix = ".";
        }
        String s;
        String[] row;
        for(int ii=0; ii<size; ii++) {
           s = prefix;
           // With index1 at -1 each element is cast to String; otherwise each element must be a
           // String[] long enough for index1 and index2.
           if(index1!=-1) { // compound string
               // value
               row = (String[]) v.get(ii);
               if(index2!=-1){
                   s += row[index1] + infix + row[index2];
               } else {
                   s += row[index1];
               }
           } else { // just simple string
               s += (String) v.get(ii);
           }
           // postfix
           if(postfix!=null) {
               s += postfix;
           }
           comma_list.add(s);
        }
        // An empty vector appends nothing at all, not even a separator.
        if(!comma_list.isEmpty()) {
            sb.append(comma_list.toString());
        }
    }


    /**
     * Creates postgres text call for creating view.
     * Create view -query, in PostgreSQL terms is:
     *  "CREATE VIEW viewname ( viewcol1 [, viewcol2] )
     * AS SELECT table.column [, table.column] FROM table [, tablem]... [WHERE expr]
     * The WHERE part links every foreign key to the primary key
     * (primarytable.primarycolumn=foreigntable.foreigncolumn).
     * After the view the query registers view columns into zp_field_desc
     * and creates insert, update and delete functions and rules for the view.
     * @return query string to insert new view into database
     */
    public String create() throws com.jalverel.exception.JalverelException{
        // Foreign keys are only joined through the primary table and column, so both must be set
        // before the query can be built.
        if ( foreignkeys.size() > 0 && (primaryTable == null || primaryColumn == null) ) {
            throw new com.jalverel.exception.JalverelException(
              "CreateView.create()::cannot create view with foreign keys without defining primary key (table and column)");
        }

        StringBuffer createViewQuery = new StringBuffer();

        int numColumns = columns.size();
        String[] tableCol = null;

        // main create view query
        createViewQuery
            .append("CREATE VIEW ").append(viewName)
            .append(" ( ");

        // append oid column
        if (primaryColumn != null) {
            // The primary table's oid is the first view column, so the update and delete rules can
            // pass new.oid and old.oid to the functions.
            createViewQuery.append("oid,");
        }

        // current columns
        appendFromVector(columns, VIEWCOL_NAME, createViewQuery);

        createViewQuery.append(" )\n    AS SELECT ");

        // append primary table oid
        if (primaryColumn != null) {
            createViewQuery
                .append(primaryTable)
                .append(".oid,")
            ;
        }

        // append table.col's
        appendFromVector(columns, TABLE, COLUMN, createViewQuery);

        // main table query
        createViewQuery
            .append("\n    FROM ")
        ;

        // append FROM tablenames
        appendFromVector(tables, createViewQuery);

        // append WHERE conditions
        // (important with several tables)
        if (primaryColumn != null && foreignkeys.size() > 0) {
            createViewQuery.append("\n    WHERE ");
            // Each foreign key row becomes one equality. With primary orders.id and foreign key
            // {"items","order_id"} this yields "orders.id=items.order_id", joined by "\n     AND
            // ".
            appendFromVector(foreignkeys,
                primaryTable+"."+primaryColumn+"=",
                TABLE, null, COLUMN, null,
                createViewQuery, "\n     AND "
            );
        }

        createViewQuery.append(";\n");

        // Add select pull-down field descriptors into zp_field_desc table
        // so that we can do select-pull-downs (and date time fields...)
        // in views:
        for( int ii=0; ii<columns.size(); ii++ ){
            // Copies each source column's descriptor row under the view name and view column name.
            // A source column with no descriptor row inserts nothing.
            Object[] col = (Object[])columns.get(ii);
            createViewQuery
                .append("INSERT INTO zp_field_desc\n")
                .append("SELECT '").append(viewName).append("' AS \"table_name\", '")
                .append(col[CreateView.VIEWCOL_NAME]).append("' AS \"col_name\",")
                .append("z.enum_name, z.zp_type_name,\n   z.required, z.display_size, z.description, z.col_label\n")
                .append("FROM zp_field_desc z\n").append("WHERE z.table_name='")
                .append(col[CreateView.TABLE]).append("'\n    AND z.col_name='")
                .append(col[CreateView.COLUMN]).append("';\n")
            ;
        }

        // function declaration
        String[] function_args = new String[numColumns+1]; // first param is the row oid (used by update)
        // Slot 0 is the row oid and is used only by the update function; the insert function takes
        // one parameter per column, of that column's type, so its list starts at index 1.
        function_args[0] = "oid";
        for( int ii=1; ii<=numColumns; ii++) {
            tableCol = (String[]) columns.get(ii-1);
            function_args[ii] = tableCol[TABLE] + "." + tableCol[COLUMN] + "%TYPE";
        }
        createViewQuery
            .append("CREATE FUNCTION zp_").append(viewName)
            .append("_insert(")
        ;

        CommaList c = new CommaList();
        for (int ii=1; ii<function_args.length; ii++) {
            c.add(function_args[ii]);
        }
        createViewQuery.append( c.toString() )
        .append(") RETURNS int4 AS '\nDECLARE\n")
        .append("    oid1 int4;\n")
        ;

        // append row type
        if (primaryColumn != null) {
            createViewQuery
            .append("    key")
            .append(" ").append(primaryTable).append("%ROWTYPE;\n")
            ;
        }

        createViewQuery
            .append("BEGIN\n")
        ;

        // create cloned "lists" of vector
        java.util.Vector localTables = new java.util.Vector(tables);

        // insert current values into main (first) primary table
        if (primaryColumn != null) {
            createViewQuery
                .append("    INSERT INTO ").append(primaryTable)
                .append(" (")
                ;

            StringBuffer sbCount = new StringBuffer();
            for (int jj=0; jj < numColumns; jj++) {
                tableCol = (String[]) columns.get(jj);
                if (tableCol[TABLE].equals(primaryTable)) {
                    if (sbCount.length() > 0) {
                        createViewQuery.append(",");
                        sbCount.append(",");
                    }
                    createViewQuery.append(tableCol[COLUMN]);
                    // Insert function parameters follow the order of the columns vector, so the
                    // column at index jj is $(jj+1); the third column (jj=2) is read from $3.
                    sbCount.append("$").append(jj + 1);
                }
            }
            localTables.remove(primaryTable);
            createViewQuery
                .append(" ) VALUES (")
                .append(sbCount.toString())
                .append(");\n")
                ;

            // RESULT_OID gives the oid of the row just inserted into the primary table. The loop
            // reads that row's key value, so the foreign inserts reuse it.
            createViewQuery
                .append("    GET DIAGNOSTICS oid1 = RESULT_OID;\n")
                .append("    FOR key IN SELECT * FROM ").append(primaryTable)
                .append(" WHERE oid=oid1 LOOP\n");
            ;

            // Then insert into all foreign tables
            for (int ii = 0; ii < foreignkeys.size(); ii++) {
                String[] fk = (String[]) foreignkeys.get(ii);

                createViewQuery
                    .append("        INSERT INTO ")
                    .append(fk[TABLE]).append(" (").append(fk[COLUMN])
                    ;

                // current values
                sbCount = new StringBuffer();
                // The foreign key column is always filled from the primary key value just read
                // into key. A view column naming that same foreign column is skipped, so the
                // column is not listed twice. Because this value comes first, every further column
                // gets a leading comma.
                sbCount.append("key.").append(primaryColumn);

                for (int jj = 0; jj < numColumns; jj++) {
                    tableCol = (String[]) columns.get(jj);
                    if ( tableCol[TABLE].equals(fk[TABLE]) && !tableCol[COLUMN].equals(fk[COLUMN])) {
                        if (sbCount.length() > 0) {
                            createViewQuery.append(",");
                            sbCount.append(",");
                        }
                        createViewQuery.append(tableCol[COLUMN]);
                        sbCount.append("$").append(jj + 1);
                    }
                }
                createViewQuery
                    .append(" ) VALUES (")
                    .append(sbCount.toString())
                    .append(");\n")
                    ;
                // Every table handled as primary or foreign is dropped from this copy, leaving
                // only tables that get plain inserts with no key linkage.
                localTables.remove( fk[TABLE] );
            }

            createViewQuery
                .append("    END LOOP;\n")
                ;

        }

        // the rest of tables can be looped
        for( int ii=0; ii<localTables.size(); ii++) {
            // Columns are matched by table only; a table with no view columns gives an empty
            // column list.
            String table = localTables.get(ii).toString();
            createViewQuery
                .append("    INSERT INTO ").append(table)
                .append(" (")
                ;

            StringBuffer sbCount = new StringBuffer();
            for( int jj=0; jj<numColumns; jj++ ) {
                tableCol = (String[])columns.get(jj);
                if( tableCol[TABLE].equals( table ) ) {
                    if(sbCount.length()>0){
                        createViewQuery.append(",");
                        sbCount.append(",");
                    }
                    createViewQuery.append(tableCol[COLUMN]);
                    sbCount.append("$").append(jj+1);
                }
            }
            createViewQuery
                .append(" ) VALUES (")
                .append(sbCount.toString())
                .append(");\n")
                ;
        }

        //  RETURN && END OF FUNCTION
        createViewQuery
            .append("    RETURN 1;\n")
            .append("END;\n")
            .append("' LANGUAGE 'plpgsql';\n")
        ;

        // create rule for "add row"
        createViewQuery
            .append("CREATE RULE ").append(viewName).append("_insert")
            .append(" AS ON INSERT TO ").append(viewName)
            .append(" DO INSTEAD ( select ")
            .append( "zp_").append(viewName).append( "_insert(" )
        ;

        // Arguments follow the order of the columns vector, matching the positional parameters of
        // the insert function.
        appendFromVector(columns, "new.", VIEWCOL_NAME, -1, createViewQuery, null);
        createViewQuery.append("); );\n");


        // create "update"-functionality for views
        createViewQuery
            .append( "CREATE FUNCTION zp_" ).append( viewName ).append( "_update( " );

        c = new CommaList();
        for (int ii=0; ii<function_args.length; ii++) {
            c.add(function_args[ii]);
        }
        createViewQuery.append( c.toString() )
        .append(") RETURNS int4 AS '\nDECLARE\n")
        ;

        if( this.primaryColumn!=null ) {
            //  declare row type variable
            createViewQuery
                .append("    row_d ").append(primaryTable).append( "%ROWTYPE;\n");
        }

        // create main function
        createViewQuery.append( "BEGIN\n" );

        if (this.primaryColumn != null) {

            // update all foreign keys connected to primary row being updated
            createViewQuery
                .append("    FOR row_d IN SELECT * FROM ").append(primaryTable)
                .append(" WHERE oid=$1 LOOP\n");

            for (int ii = 0; ii < foreignkeys.size(); ii++) {
                String[] fk = (String[]) foreignkeys.get(ii);
                createViewQuery
                    .append("        UPDATE ").append(fk[TABLE])
                    .append(" SET ")
                    ;

                int values = 0;
                for (int jj = 0; jj < numColumns; jj++) {
                    tableCol = (String[]) columns.get(jj);

                    if (tableCol[TABLE].equals(fk[TABLE]) && !tableCol[COLUMN].equals(fk[COLUMN])) {

                        if (values > 0) {
                            createViewQuery.append(",");
                        }

                        createViewQuery
                            .append(tableCol[COLUMN]).append("=")
                            .append("$").append(jj + 2)
                            ;
                        values++;
                    }
                }

                createViewQuery
                    .append(" WHERE ").append(fk[COLUMN]).append(" = row_d.").append(primaryColumn)
                    .append(";\n")
                    ;
            }

            createViewQuery
                .append( "    END LOOP;\n" );

            // then update primary
            createViewQuery
                .append("    UPDATE ").append(primaryTable).append(" SET ")
                ;

            int values = 0;
            for (int jj = 0; jj < numColumns; jj++) {
                tableCol = (String[]) columns.get(jj);

                // The primary key column is never part of the SET list, so foreign rows found
                // through row_d keep matching its value.
                if (tableCol[TABLE].equals(primaryTable) && !tableCol[COLUMN].equals(primaryColumn)) {

                    if (values > 0) {
                        createViewQuery.append(",");
                    }

                    createViewQuery
                        .append(tableCol[COLUMN]).append("=")
                        .append("$").append(jj + 2)
                        ;

                    values++;
                }
            }

            createViewQuery
                .append(" WHERE oid=$1;\n")
                ;
        }

        createViewQuery
            .append("    RETURN 1;\n")
            .append("END;\n")
            .append("' LANGUAGE 'plpgsql';\n")
        ;

        createViewQuery
            .append("CREATE RULE ").append(viewName).append("_update")
            .append(" AS ON UPDATE TO ").append(viewName)
            .append(" DO INSTEAD ( select ")
            .append("zp_").append(viewName)
            .append("_update( ").append(primaryColumn != null ? "new.oid," : "null,");

        // new.oid fills $1 (null without a primary key, as the view then has no oid column), and
        // the view columns follow in vector order as $2 and up.
        appendFromVector(columns, "new.", VIEWCOL_NAME, -1, createViewQuery, null);
        createViewQuery.append("); );\n");


        // create "delete" functionality
        createViewQuery
            .append("CREATE FUNCTION zp_").append(viewName).append("_delete(")
            .append(" oid ) RETURNS int4 AS '\nDECLARE\n");

        // declare row type variable
        if (primaryColumn != null) {
            createViewQuery
                .append("    row_d ").append(primaryTable).append("%ROWTYPE;\n")
                ;
        }

        // create main function
        createViewQuery.append( "BEGIN\n" );

        if (primaryColumn != null) {
            // first foreign keys
            createViewQuery
                .append("    FOR row_d IN SELECT * FROM ").append(primaryTable)
                .append(" WHERE oid=$1 LOOP\n");

            // Foreign rows are deleted first because they are found through the primary row's key
            // value, which can no longer be selected once the primary row is gone.
            for (int i = 0; i < foreignkeys.size(); i++) {
                String[] fk = (String[]) foreignkeys.get(i);

                createViewQuery
                    .append("        DELETE FROM ").append(fk[TABLE])
                    .append(" WHERE ").append(fk[COLUMN]).append("=row_d.").append(primaryColumn)
                    .append(";\n")
                    ;
            }

            createViewQuery
                .append("    END LOOP;\n")
            ;

            // then parent key
            createViewQuery.append("    DELETE FROM ").append(primaryTable).append(" WHERE oid=$1;\n");
        }

        // end of create function
        createViewQuery
            .append("    RETURN 1;\n")
            .append("END;\n")
            .append("' LANGUAGE 'plpgsql';\n")
        ;

        // create RULE
        createViewQuery
            .append("CREATE RULE ").append(viewName).append("_delete")
            .append(" AS ON DELETE TO ").append(viewName)
            .append(" DO INSTEAD ( select ").append("zp_").append(viewName)
            .append("_delete( ").append(primaryColumn != null ? "old.oid" : "null").append(" ); );");


        return createViewQuery.toString();
    }// end of create


    /**
     * Constuctor, defines new viewName
     * @param name view name
     */
    public CreateView(String name) {
        this.viewName = name;
    }
}
