/*
 * Builds an HTML form bound to one database table and carries out the button pressed on it. The
 * constructor records the request, the row oid and any values from an earlier submit, then creates
 * the XMLForm. Each addField call registers a field, reads column metadata (and, for an existing
 * row, that row's values) and, once the form has been submitted, stores the request value in
 * hashValue. addAction stores each button as an Object[4] indexed by the ACTIONS_ constants.
 * process or processAction then picks the pressed button from the request parameter
 * "jalverelAction"+formName, validates the fields registered so far and runs insert, update or
 * search. displayForm, getJDOMSource and generateJavascript render the form and its client-side
 * checks.
 */
package com.jalverel.servlet;

import com.jalverel.db.DBColumn;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;
import com.jalverel.util.Const;
import com.jalverel.util.HtmlUtils;
import com.jalverel.util.XMLForm;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.jdom.transform.JDOMSource;

/**
 * ZpForm takes a database connection, a request object etc. to display
 * and process database related forms.
 */
public class ZpForm{

    //validate
    private final static Boolean TRUE = new Boolean(true);
    /**
     * These Booleans are stored in the ACTIONS_VALIDATE slot. They are compared with equals, so a
     * caller's own Boolean of the same value matches them.
     */
    private final static Boolean FALSE = new Boolean(false);

    
    private final static int TABLE_CREATE = 0;
    private final static int TABLE_ADDCOL = 1;

    /**
     * These are the slot indexes into each Object[4] that addAction appends to actionsList: type
     * and param strings, the validate Boolean, and the tag string.
     */
    private final static int ACTIONS_TYPE = 0;
    private final static int ACTIONS_PARAM = 1;
    private final static int ACTIONS_VALIDATE = 2;
    private final static int ACTIONS_TAG = 3;
    //Vector of column names
    Vector dbFields = new Vector();
    Vector formActions = new Vector();
    //field name to FormField object
    Hashtable hashFormFields = new Hashtable();
    /**
     * Maps a field name to its submitted or fallback value, and is filled only when
     * user.getBefore() is false. validateFields and doDBAction call toString on the entry for
     * every name in dbFields.
     */
    Hashtable hashValue = new Hashtable();
    XMLForm xmlForm;
    Hashtable hashNames = new Hashtable();

    ValidationException validExcept;
    private Connection connection;
    private PrintWriter out;
    private String formName;
    private String fileName;
    //The modified where clause we create 
    //for a search
    private String whereClause;
    /**
     * Set when any field is multipart or is a file field. It is pushed to xmlForm only at render
     * time, so fields added after construction still count.
     */
    private boolean isMultiPart;
    /**
     * Set by processAction for a java button. After that, process returns actionTaken without
     * running anything, and processAction returns false.
     */
    private boolean processedAction = false;
    private StringBuffer formContents = new StringBuffer();
    
    //for update
    private DBSelect updateDbSelect = null;
    /**
     * failedValues maps a field name to the error shown for it after a failed submit.
     * previousValues maps a field name to its earlier submitted string and, when present,
     * overrides every other default.
     */
    private Hashtable failedValues = null, previousValues = null;
    /**
     * Order matters here: the first entry is the action used when the request carries no action
     * parameter.
     */
    private Vector actionsList = new Vector();
    private Hashtable fieldValues = new Hashtable();
    private Vector formFields = new Vector(5);  
    
    
    private HttpServletRequest request;
    private User user;
    //only one table at a time is supported
    private Table dbTable;    
    /**
     * -1 means a new row. Any other value selects an existing row by oid, which is used to prefill
     * the fields and as the target of an update.
     */
    private int oid;
    private String actionTaken;

    /**
     * adds a name to the form, the corresponding db tablename and the value
     * to use, a FormException is thrown if a database field has no table name.
     *@param noDb : if this is true then the field is not part of the 
     *       table and it's value will not be sent to the database. 
     */
    public void addField (String fieldName, String tableName, Object defaultValue) throws FormException{
        // Delegates with the field treated as a database column: no type, required left null, one
        // occurrence, and -1 for length, cols and rows.
        addField (fieldName, tableName, defaultValue,
                  false, null, null, false, false, 1,
                  -1, false, null, null, -1, -1);
    }
    /**
     * Creates the FormField, binds the form to its table on the first database field, picks the
     * default value, attaches any earlier error message, and registers the field.
     */
    public void addField (String fieldName, String tableName, Object defaultValue,
                         boolean noDb, String type, Boolean required, boolean hidden,
                         boolean password, int occurs,int length, boolean multiPart,
                         String label, Object[][] options, int cols, int rows) throws FormException{

        String defValue = "";
        FormField formField = new FormField(connection, fieldName, tableName, noDb,
                           type, required,hidden, multiPart,password,length,occurs, 
                           label, options,cols,rows);
        
        if ( multiPart)
            isMultiPart = true;
        // Every database field must name a table, and it must be the same table as the first one
        // added. A field naming a second table is rejected.
        if ( !noDb){
            if (tableName == null || tableName.equals("")) {
                throw(new FormException("Missing table name for field "+fieldName));
            } else if( dbTable != null && !dbTable.getTableName().equals(tableName)) {
                throw (new FormException("Jalverel forms do not support multiple tables yet"));
            }
        }
        // Only the first database field creates the Table. If an oid was given, it also loads that
        // row once; no matching row raises FormException.
        if( tableName != null && !noDb && dbTable == null){
            try{

                dbTable = new Table(tableName, connection);
                if( updateDbSelect == null && oid != -1){
                    updateDbSelect = new DBSelect(connection,"select * from "+
                                                  tableName+" where oid = "+oid);
                    if( ! updateDbSelect.getRow())
                        throw(new FormException("Didn't find data for oid "+oid));
                }

            } catch(DbException dbe) {
                throw(new FormException("DbException: "+dbe.getMessage()));
            }
        }
        if( dbTable != null &&! noDb){
            try{
                // Lets the table complete the field from its column definition. Any database
                // failure is rethrown as FormException.
                dbTable.getFieldInfo(formField);
            }catch(DbException dbe){
                throw(new FormException("DbException: "+dbe.getMessage()));
            }
        }
        // A file field forces a multipart form even when the multiPart argument was false.
        if( formField.isFile())
            isMultiPart = true;
        //if we have values from a previous submit, then we will default
        //to those first
        if( previousValues != null){

            // A field missing from previousValues gets a null default here, not the empty string.
            defValue = (String)previousValues.get(fieldName);
            
        } else if( defaultValue != null) {

            defValue = defaultValue.toString();
            
        } else if( oid != -1 && ! noDb ){
            //when editing an existing row the default values
            //come from the database

            Object value = updateDbSelect.getColValue(fieldName);
            // A null from the loaded row is reported as a missing column.
            if( value == null) throw(
                                   new FormException("Column: "+fieldName+
                                                     " does not exist in the table."));
            defValue = value.toString();

        } else {

            defValue = "";
        }
        String failedMessage = "";
        if( failedValues != null){

            failedMessage = (String)failedValues.get(fieldName);
            if( failedMessage == null)
                failedMessage = "";

        }
        // The message and default must be set before addFieldToXMLForm, which builds the form row
        // from formField and, for hidden fields, falls back to getDefValue.
        formField.setMessage(failedMessage);
        formField.setDefValue(defValue);
        try{
            
            addFieldToXMLForm( xmlForm, formField, defaultValue);
            
        } catch( SQLException sqle ){
            
            throw( new FormException(sqle));
            
        }

        

        formFields.add( formField);
    }
    /**
     * Registers the field by name, adds its visible rows to the XML form and, after a submit,
     * resolves its value from the request, an upload, or getColValue.
     */
    private final void addFieldToXMLForm(XMLForm xmlForm, FormField formField, Object defaultValue) throws FormException, SQLException{

        Object colValue = null;
        String value= null;
        long length = -1;
        String fieldName = formField.getName();
        formField.getTable();

        // If a name is added twice, hashFormFields keeps only the later FormField, but dbFields
        // lists the name twice. Later loops then visit that field twice.
        hashFormFields.put(fieldName, formField);
        dbFields.add(fieldName);

        // Hidden fields get no row. Other fields get one identical row per occurrence; for
        // example, occurs 3 adds three rows.
        if (!formField.isHidden() ) {
            for( int jj=0; jj< formField.getOccurs(); jj++){
                xmlForm.addRow(formField.getXMLFormRow());
            }
        }

        if( !user.getBefore() ){
            if( formField.isFile() ){

                // The cast requires the request to be a MultipartWrapper whenever a file field is
                // added after a submit.
                MultipartWrapper multi = (MultipartWrapper)request;

                // When the wrapper gives a value for this field, the upload's name, content type
                // and size go into a ZpFile. Otherwise the plain parameter is used, or "" if there
                // is none.
                value = multi.getStringOid( fieldName );
                if( value == null){
                    value = request.getParameter(fieldName);
                    if( value == null)
                        value = "";

                } else {
                    String original = multi.getOriginalFileName( fieldName);
                    String type = multi.getContentType( fieldName);
                    long size =multi.getSize( fieldName);
                    ZpFile zpFile = new ZpFile(connection, value, original, type, size);
                    formField.setZpFile(zpFile);
                }
                colValue = value;
                formField.setDisplayLength(Const.FILE_LENGTH);



            } else {
                colValue = request.getParameter(fieldName);
            }

            // A missing parameter falls back to getColValue. If that also gives null, the field is
            // reported as lacking a value.
            if (colValue == null) {

                colValue = getColValue( fieldName, dbTable, formField, defaultValue);
                if( colValue == null)
                    throw(new FormException( ". Hidden variable " + fieldName + " has no value."));

            }

            hashValue.put( fieldName, colValue);
            formField.setValue(colValue.toString());

        }
    }

    /**
     * adds an action button to the form.
     * the value of type must be one of Const.ACTION_TYPES; if type is "db"
     * then param must be one of the Const.DB_ACTION_PARAMETERS array
     */
    public void addAction(String tag, String type, String param) throws FormException{
        addAction( tag, type, param, null);
    }
    /**
     * Checks type against Const.ACTION_TYPES and, for "db", param against
     * Const.DB_ACTION_PARAMETERS. It then fixes validation: for example, ("Find","db","search")
     * with no flag stores FALSE, while ("Save","db","insert") stores TRUE.
     */
    public void addAction(String tag, String type, String param, Boolean validate)throws FormException{
        boolean found = false;
        //check value of parameters
        for(int i=0;i<Const.ACTION_TYPES.length;i++){
            if(type.equals(Const.ACTION_TYPES[i])){
                found = true;
                break;
            }
        }
        if(!found){
            throw(new FormException("Unknown action type "+type+ " for tag '"+tag+"'"));
        }
        found = false;
        // Only "db" actions have param checked. Any other type stores param as given.
        if(type.equals("db")){
            for(int i=0;i<Const.DB_ACTION_PARAMETERS.length;i++){
                if(param.equals(Const.DB_ACTION_PARAMETERS[i])) {
                    //if tag is a search button and we don't explicitly say
                    //to validate it then we don't.  That is set to true for
                    //all other buttons.
                    if( param.equals("search") && validate == null){
                        validate = ZpForm.FALSE;
                    }
                    found = true;
                    break;
                }
            }
            if(!found){
                throw(new FormException("Unknown parameter "+param+ " for tag '"+
                                        tag+"' of type "+type));
            }
        }
        //each button validates by default
        if( validate == null){
            validate = ZpForm.TRUE;
        }
        Object []actionStrings = new Object[4];
        actionStrings[ACTIONS_TAG] = tag;
        actionStrings[ACTIONS_TYPE] = type;
        actionStrings[ACTIONS_PARAM] = param;
        actionStrings[ACTIONS_VALIDATE] = validate;
        
        actionsList.add(actionStrings);
        // The button is added to the XML form in the same order it is added to actionsList.
        xmlForm.addButton(tag);
    }
    /**
     * Returns the fieldValues table itself, not a copy.
     */
    public Hashtable getFormValues(){
        return fieldValues;
    }
    public String displayForm() throws FormException{
        xmlForm.setMultiPart( isMultiPart) ;
        return xmlForm.toString();
    }
    
    public JDOMSource getJDOMSource(){
        xmlForm.setMultiPart( isMultiPart);
        return  xmlForm.getJDOMSource();
    }
    /**
     * Handles only java-type buttons. It returns true once, when buttonTag equals the resolved
     * action. For example, a request with jalverelActionedit=Run and buttonTag "Run" returns true
     * and marks the form processed.
     */
    public boolean processAction(String buttonTag) throws FormException, ValidationException, DbException{
        
        if(processedAction) return false;
        String action = figureOutAction();
        if( action == null) return false;
        int actionIndex;
        // The index is looked up only when the tags match, because of short-circuit evaluation.
        if( buttonTag.equals( action)   && (actionIndex = indexOfAction( action)) != -1 ) {
            Object[] actionStrings = (Object[])actionsList.get( actionIndex);
            if(actionStrings[ACTIONS_TYPE].equals("java")){
                actionTaken = buttonTag;
                processedAction = true;
                return true;
            }
        }
        return false;
    }
    /**
     * Reads the parameter "jalverelAction"+formName; for example, formName "edit" reads
     * "jalverelActionedit". If it is absent, the first registered action's tag is used. With no
     * actions at all, the result is null.
     */
    private final String figureOutAction(){
        String action = request.getParameter("jalverelAction"+formName);
        if( action == null){
            //guess what the action is
            if( actionsList.size()>0){

                Object []actions  = (Object[])actionsList.get(0);
                action = (String)actions[ACTIONS_TAG];
            }
            else return null;
        }
        return action;
    }
    /**
     * Reads the raw request parameter, not actionTaken. It is null when the request named no
     * button, even if process used the default action.
     */
    public String getActionTaken(){
        return request.getParameter("jalverelAction"+formName);
    }
    /**
     * Returns the tag of the action run, or null if there is none. For a db action with validation
     * on, a ValidationException is thrown before any database write. Java actions do nothing here
     * beyond recording the tag.
     */
    public String process()throws Exception{
        if(processedAction){
            return actionTaken; 
        }
        String action = figureOutAction();
        if( action == null) return null;
        int actionIndex;
        if( (actionIndex = indexOfAction( action)) != -1){
            actionTaken = action;
            Object[] actionStrings = (Object[])actionsList.get( actionIndex);
            //execute the database action
            if(actionStrings[ACTIONS_TYPE].equals("db")){
                if(actionStrings[ACTIONS_VALIDATE]!=null 
                   &&(actionStrings[ACTIONS_VALIDATE]).equals(ZpForm.TRUE)){
                    //do validation from definition
                    validateFields(dbTable, actionStrings[ACTIONS_PARAM].toString());
                }

                doDBAction(actionStrings[ACTIONS_PARAM].toString(),dbTable);
            } else if(actionStrings[ACTIONS_TYPE].equals("java")){


            }
        }
        return actionTaken;

    }
    /**
     * Linear search comparing each tag with equals. With duplicate tags, the first match wins, and
     * -1 means no match.
     */
    private final int indexOfAction(String action){
        Object actionTag = null;
        int ii;
        int numActions = actionsList.size();
        for( ii = 0; ii < numActions; ii++){

            actionTag = ((Object[])actionsList.get(ii))[ACTIONS_TAG];

            if(actionTag.equals(action)) break;
            
        }
        if(ii < numActions)
            return ii;
        else return -1;
    }
    /**
     * Checks the same fields doDBAction will write and collects errors per column. All failures
     * are reported together in one ValidationException that also carries the entered values.
     */
    private final void validateFields(Table table, String actionParam) throws FormException, ValidationException{
        if( actionParam==null) actionParam="";
        Hashtable savedColumns = new Hashtable();
        Hashtable failed = new Hashtable();
        String colName = "";
        String colValue = "";
        int dbFieldCount=0;
        boolean valid = true;

        for (int ii = 0; ii < dbFields.size(); ii++) {
            colName = (String) dbFields.get( ii);
            FormField formField = (FormField) hashFormFields.get( colName);
            colValue = hashValue.get( colName).toString();
            // On insert, an empty optional field is skipped entirely and left out of savedColumns.
            // Every field takes part in other actions.
            if(!actionParam.equals("insert") || !colValue.equals("") || formField.getRequired()){
                // On update, a file field that already has a stored default is not revalidated,
                // but its value is still saved.
                if( !formField.isFile() || !actionParam.equals("update") || (formField.getDefValue()== null
                                                                    || formField.getDefValue().equals(""))){
                    
                    if(formField.isNoDb()){
                       
                        //fields outside the database are validated by their type
                        String error = null;
                        try{
                            // Fields outside the table are checked against their declared type.
                            // Table fields are checked against their column.
                            error = table.valid(colName,colValue,formField.getRequired(),formField.getType());
                        }catch(DbException dbe){
                            throw(new FormException(dbe.getMessage()));
                        }catch(SQLException sqle){
                            throw(new FormException(sqle.getMessage()));
                        }
                        if(error != null) {
                            failed.put(colName,error);
                            valid = false;
                        }
                    } else {
                        String error = null;
                        try{
                            error = table.valid(colName,colValue,formField.getRequired());
                        }catch(DbException dbe){
                            throw(new FormException(dbe.getMessage()));
                        }catch(SQLException sqle){
                            throw(new FormException(sqle.getMessage()));
                        }

                        if(error != null) {
                            failed.put(colName,error);
                            valid = false;
                        }
                        // Counts only table fields that were validated, so noDb fields alone
                        // cannot satisfy an insert.
                        dbFieldCount++;
                    }
                }

                savedColumns.put( colName, colValue);
            }
        }
        if( !valid){
            // The action name is prefixed directly to the message, for example "insertValidation
            // Error".
            throw (new ValidationException(actionParam+"Validation Error", failed, savedColumns));
        } else if( actionParam.equals("insert") && dbFieldCount<1){
            throw (new ValidationException( "Need data in at least one field to insert", failed, savedColumns));
        }
    }

    /**
     * Applies the same field filters as validateFields but also leaves out noDb fields from
     * dbColumns. It then runs search, update or insert against the single table.
     */
    private final void doDBAction(String actionType, Table table) 
        throws ValidationException, FormException, DbException, SQLException{
        if( table == null) throw(new DbException("Can't do action "+actionType+" without any database columns"));
        Hashtable savedColumns = new Hashtable();
        String tableName = table.getTableName();
        String colValue = "";
        String colName = "";
        Hashtable dbColumns = new Hashtable();
        if( actionType.equals("update")  && oid == -1) throw(new FormException("Can't update. oid "+" has no value"));

        for (int ii = 0; ii < dbFields.size(); ii++) {
            colName = (String) dbFields.get( ii);
            FormField formField = (FormField) hashFormFields.get( colName);
            colValue = hashValue.get( colName).toString();
            if(!actionType.equals("insert") || !colValue.equals("") || formField.getRequired()){
                if( (!formField.isFile() || !actionType.equals("update") || (formField.getDefValue()==null 
                                                                    || formField.getDefValue().equals(""))) && !(formField.isNoDb())){
                    
                    
                    dbColumns.put( colName ,colValue );
                    
                }
                savedColumns.put( colName, colValue);
            }
        }
        // rows starts at 1 so that search and insert pass the final check. Only update replaces it
        // with the real count.
        int rows = 1;
        try{

            if( actionType.equals("search")){

                // Search writes nothing. It only builds the where clause that getWhereString later
                // returns.
                whereClause = Search.getWhereString(hashFormFields);

            }
            if( actionType.equals("update")){

                rows = table.update( oid, dbColumns);
            } else if( actionType.equals("insert")){
                // The new row's oid replaces the field, so getLastOID reports it after an insert.
                oid = table.insert( dbColumns);
            }
        }catch( DbException except){

            // Database errors become a ValidationException that carries savedColumns, so the
            // entered values can be shown again. The underlying cause's message is preferred when
            // one exists.
            Throwable originalExcept = except.getOriginal();
            String dbErr;
            if( originalExcept != null){
                dbErr = originalExcept.getMessage();
            } else dbErr = except.getMessage();
            throw (new ValidationException(actionType+" failed. Database message:"
                                           +dbErr,null,savedColumns));
        }
        
        // An update touching zero rows, or more than one, is treated as a failure.
        if( rows != 1)throw( new FormException( actionType+" "+tableName+" failed"));
        
    }
    public int getLastOID(){
        return oid;
    }
    /**
     * Fallback when the request lacks the field. A hidden field returns its default. A visible
     * boolean field (a BIT column, or a noDb field marked boolean) returns false. Otherwise the
     * caller's defaultValue is returned unchanged, possibly null.
     */
    private final Object getColValue(String colName, Table table, FormField formField, Object colValue) 
        throws FormException{

        boolean isBoolean = false;
        if ( !formField.isNoDb() && table != null) {
            DBColumn dbColumn = table.getColumn(colName);
            if( dbColumn==null)
                throw(new FormException("Field "+colName+" does not exist in table "+table.getTableName()));
            int field_type = dbColumn.getType();
            if( field_type == Types.BIT){
                isBoolean = true;
            }
        } else {
            if ( formField.getBoolean())
                isBoolean = true;
        }

        if( formField.isHidden())
            colValue = formField.getDefValue();
        
        // The hidden check comes before and after this, so a hidden boolean field still gets its
        // default rather than false.
        if (isBoolean && !formField.isHidden())  {
            colValue = new Boolean(false);
        }
        if (formField.isHidden()) {

            colValue = formField.getDefValue();


        }

        return colValue;
    }
    public Hashtable getValuesHash(){
        return hashValue;
    }
    /**
     * Null until a search action has run.
     */
    public String getWhereString(){
        return whereClause;
    }
    private final String getTableName()throws FormException{
        if( dbTable == null) throw( new FormException("Can't do insert on fields in more than one table"));

        return dbTable.getTableName();
    }

    //builds the client side validation script for the form
    public String generateJavascript() throws FormException,DbException,SQLException{

        // Builds a script that records the clicked button and defines validateForm. It checks each
        // visible field against a regex from its column or its declared type, alerts on the first
        // failure and returns false.
        SmartColumn nodbSmartColumn = null;
        String type = null;
        Hashtable zapaTypes = new Hashtable();
        // Maps each known type name from SmartColumn.getNames to the second element of its entry.
        // It is used only to skip noDb fields whose type is unknown.
        Iterator iter= SmartColumn.getNames(connection,true).iterator();
        while(iter.hasNext()){
            Object[] nameSize = (Object[]) iter.next();
            zapaTypes.put(nameSize[0],nameSize[1]);
        }
        StringBuffer jscript = new StringBuffer();
        jscript.append("<script type=\"text/javascript\">\n");
        jscript.append("<!-- //hide from none JavaScript Browsers \n");
        
        
        jscript.append("var clickedValue;\n");
        // The submit handler cannot tell which button was pressed. Every element named
        // jalverelAction plus formName records its value in clickedValue when clicked.
        jscript.append("for(var i = 0; i < document."+formName+".elements.length; ++i){\n");
        jscript.append("\tif (document."+formName+".elements[i].name == \"jalverelAction"+formName+"\"){\n");
        jscript.append("\t\tdocument."+formName+".elements[i].onclick = setClicked;\n");
        jscript.append("\t}\n");
        jscript.append("}\n");
        jscript.append("function setClicked(){\n");
        jscript.append("\tclickedValue = this.value;\n");
        jscript.append("}\n");        
        
        jscript.append("function validate(field, regex, error) {\n");

        jscript.append("\twith (field) {\n");
        jscript.append("\t\tvar result =  regex.test(field.value);\n");
        jscript.append("\t\tif(!result)\n");
        jscript.append("\t\t\talert(error);\n");
        jscript.append("\t\tfield.focus();\n");
        jscript.append("\t\treturn result;\n");
        jscript.append("\t}\n");
        jscript.append("}\n");
        jscript.append("function validateForm(thisform) {\n");
        jscript.append("\twith (thisform) {\n");
        jscript.append("\t\tvar regex = null;\n");
        // Each button stored with validate FALSE adds a guard. For example, a "Find" button yields
        // if (clickedValue!="Find"&&true){, so pressing Find bypasses every check.
        jscript.append("\t\tif (");

        for( int ii=0; ii< actionsList.size(); ii++){

            Object[] action = (Object[])actionsList.get(ii);
            //if using a button that does not need to be validate do not validate the form
            if( action[ACTIONS_VALIDATE] != null && action[ACTIONS_VALIDATE].equals(ZpForm.FALSE)){
                jscript.append("clickedValue!=\""+action[ACTIONS_TAG]+"\"&&");
            }
        }

        jscript.append("true){\n");
        // One SmartColumn serves all noDb fields and is reloaded with each field's type.
        nodbSmartColumn = new SmartColumn(connection);
        for (int ii=0; ii< dbFields.size(); ii++){
            String fieldName = (String)dbFields.get(ii);

            FormField formField = (FormField)hashFormFields.get(fieldName);
            String fieldError = null;
            SmartColumn smartColumn = null;

            //hidden fields are not validated here
            if( formField.isHidden()) continue;
            if( formField.isNoDb() ){

                smartColumn = nodbSmartColumn;
                type = formField.getType();
                //unknown type, try next field
                if( zapaTypes.get( type) == null) continue;
                smartColumn.getValidationInfo( formField.getType());
                
            } else {
                if( dbTable == null) continue;
                smartColumn = dbTable.getSmartColumn( fieldName);
                if( smartColumn != null){
                    smartColumn.getValidationInfo();
                }
                
            }
            String regex = null;
            if( smartColumn != null ){
                // The column supplies a regex that depends on whether the field is required, along
                // with its error text.
                regex = smartColumn.getRegex(formField.getRequired());
                fieldError = smartColumn.getError();

            }
                
            // A required field with no regex still needs at least one character.
            if( formField.getRequired()){
                    
                if(regex==null){
                    regex = "^.+$";
                    fieldError = "Required Field";
                }
            }

            if( regex != null){


                //escape double quotes for the javascript string
                fieldError = Init.perlUtil.substitute("s/\\\"/\\\\\\\"/g",fieldError);
                // The \\n in the Java string becomes \n in the script, which puts the label and
                // the error text on separate lines of the alert.
                fieldError="Error in field '"+formField.label+"'\\n"+fieldError;
                if( !regex.equals("")){
                    jscript.append("\t\t\tregex= /"+regex+"/;\n");
                } else {
                    jscript.append("\t\t\tregex= new RegExp("+regex+");\n");
                }
                // The field name is written as a bare identifier. Inside with (thisform) it
                // resolves to the form element of that name.
                jscript.append("\t\t\tif (validate("+fieldName+", regex,"+"\""+fieldError+"\")");
                jscript.append("==false) {\n");

                jscript.append("\t\t\t\treturn false;\n");
                jscript.append("\t\t\t};\n");

            }
        }

        jscript.append("\t\t};\n");
        jscript.append("\t}\n");
        
        jscript.append("\treturn true;\n");
        jscript.append("}\n");
        jscript.append("// End hide from none Javascript Browsers -->\n");
        jscript.append("</script>\n");
        return jscript.toString();
    }
    /**
     * Same as the full constructor, with pbJavaScript set to true.
     */
    public ZpForm(String formName, User user,Connection connection, 
                  PrintWriter w, HttpServletRequest request, int oid,
                  Hashtable failedValues, Hashtable previousValues, String errorMsg) throws FormException{
        this( formName, user, connection, w, request, oid, 
              failedValues, previousValues, errorMsg, true);
    }
    /**
     * Sets up the state that addField and addAction rely on: connection, user, request, oid and
     * earlier values. The XMLForm is created last, because it needs the computed action target.
     */
    public ZpForm(String formName, User user,Connection connection, 
        PrintWriter w, HttpServletRequest request, int oid,
                  Hashtable failedValues, Hashtable previousValues, String errorMsg, boolean pbJavaScript) throws FormException{
        
        this.formName = formName;
        this.connection = connection;
        this.user = user;
        out = w;
        fileName = request.getServletPath();
        // Only the last path segment is kept. For example, "/app/edit.jsp" with query "id=3" gives
        // the action "edit.jsp?id=3"; servlet paths always use "/".
        fileName =fileName.substring(fileName.lastIndexOf('/')+1);
        this.request = request;
        this.failedValues = failedValues;
        this.previousValues = previousValues;
        this.oid=oid;
        
        String name = fileName;
        String query = request.getQueryString();
        if( query != null){
            // The query string is passed through HtmlUtils.htmlClean before it becomes part of the
            // form's action.
            name = name + "?" + HtmlUtils.htmlClean( request.getQueryString());
        }
        // The button parameter name given here must match the one figureOutAction and
        // getActionTaken read.
        xmlForm = new XMLForm(formName, name,"jalverelAction"+formName, errorMsg, pbJavaScript);

    }
    
}
