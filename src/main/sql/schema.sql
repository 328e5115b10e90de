-- Tables the code expects, loaded into both databases (zapa and zppublic).
SET default_with_oids = on;

CREATE EXTENSION IF NOT EXISTS pgcrypto;

-- servlet/User: password is the lower-case hex MD5 of the clear password
CREATE TABLE zp_user (
    username text,
    password text
);

-- the Groups tool pages (test/httpunit/GroupToolTest expects a second insert of a name to fail)
CREATE TABLE zp_group (
    name text UNIQUE,
    description text
);

-- servlet/User.inZpGroup, tags/AddToGroup
CREATE TABLE zp_group_member (
    name text,
    group_name text
);

-- servlet/ServletUtils, util/SQLUtils, tags/Form, SelectXsl, UrlXsl, showNotes, tools/Mirror
CREATE TABLE zp_form (
    name text,
    version integer,
    data text,
    changed bigint DEFAULT 0
);

-- servlet/SmartColumn, tools/CreateTable, servlet/ZpForm
CREATE TABLE zp_type (
    name text,
    size integer,
    internal boolean,
    xml text,
    error text
);

-- servlet/SmartColumn, tags/EnumChooser
CREATE TABLE zp_enum_list (
    name text,
    enum_query text,
    internal boolean
);

-- servlet/Table, servlet/SmartColumn, tools/CreateTable; tools/CreateView inserts by column order
CREATE TABLE zp_field_desc (
    table_name text,
    col_name text,
    enum_name text,
    zp_type_name text,
    required boolean,
    display_size integer,
    description text,
    col_label text
);

-- servlet/ZpFile, servlet/FormField, tags/DisplayFile, tags/DeleteFile, tools/MailIntoDb
CREATE TABLE zp_file (
    zp_file_id serial,
    lo_oid integer,
    name text,
    type text,
    size bigint,
    created timestamp DEFAULT now(),
    parent integer,
    is_folder boolean
);

-- tools/FilesUpload: every column after the first holds a zp_file lo_oid
CREATE TABLE zp_multifile (
    id serial,
    file1 varchar(1024),
    file2 varchar(1024),
    file3 varchar(1024),
    file4 varchar(1024),
    file5 varchar(1024)
);

-- tools/Note, tags/addNote, tags/showNotes
CREATE TABLE zp_note (
    tablename text,
    row_oid integer,
    note text,
    updatedby text,
    updated timestamp,
    file_oid integer
);

-- tools/AppGen, tools/JSPGen
CREATE TABLE zp_apps_fields (
    tablename text,
    fieldname text,
    fieldlabel text,
    hidden boolean DEFAULT false,
    required boolean DEFAULT false,
    password boolean DEFAULT false,
    size integer,
    defaultvalue text,
    active boolean,
    no integer
);

-- tools/AppGen
CREATE TABLE zp_apps_pages (
    tablename text,
    jsp text,
    security text,
    groupname text,
    description text,
    "create" boolean,
    no integer
);

-- tools/ReportGen
CREATE TABLE zp_apps_reports (
    tablename text,
    reportname text,
    sql text,
    xsl text,
    css text,
    security text,
    groupname text,
    title text,
    no integer
);

-- tools/JSPGen (read from the public database)
CREATE TABLE zp_css (
    name text,
    filename text
);

-- servlet/DbFields
CREATE TABLE field_xml (
    name text,
    size integer,
    xml text
);

-- tools/MailIntoDb
CREATE TABLE msgs (
    id serial,
    msgid text UNIQUE,
    threadid integer,
    category text,
    sentfrom text,
    "date" timestamp,
    sentto varchar(256),
    cc varchar(256),
    replyto text,
    inreplyto text,
    subject text,
    msgheaders text,
    msgbody text,
    updated timestamp,
    updatedby text
);

-- tools/MailIntoDb: partoid is the lo_oid of the part's zp_file row
CREATE TABLE msgpart (
    msgid text,
    partoid integer
);

-- tools/MailIntoDb: type 'suffix' matches the domain, anything else the whole address
CREATE TABLE msgs_whitelist (
    address text,
    type text
);
