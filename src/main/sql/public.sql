-- Seed rows for the public database zppublic only, loaded after schema.sql.
-- SmartColumn.getNames lists the public rows and then the local ones, so seeding both would list each type twice.

-- The types tools/CreateTable offers besides its built-in SQL types; xml is the pattern, error the message.
INSERT INTO zp_type (name, size, internal, xml, error) VALUES ('file', 40, false, NULL, 'Please choose a file');
INSERT INTO zp_type (name, size, internal, xml, error) VALUES ('email', 60, false, '^[^@ ]+@[^@ ]+\.[^@ ]+$', 'Please enter an email address like user@example.com');
INSERT INTO zp_type (name, size, internal, xml, error) VALUES ('URL', 80, false, '^(http|https|ftp):\/\/[^ ]+$', 'Please enter a URL like http://www.example.com/');
INSERT INTO zp_type (name, size, internal, xml, error) VALUES ('zip', 10, false, '^[0-9]{5}(-[0-9]{4})?$', 'Please enter a zip code like 94544 or 94544-1234');
INSERT INTO zp_type (name, size, internal, xml, error) VALUES ('USNumber', 14, false, '^\(?[0-9]{3}\)?[- ]?[0-9]{3}-[0-9]{4}$', 'Please enter a phone number like 510-555-6677');

-- tools/ReportGen falls back to the style named 'Tan Bar'; JSPGen looks its file up here.
INSERT INTO zp_css (name, filename) VALUES ('Tan Bar', '/jalverel/defaults/css/tanbar.css');
