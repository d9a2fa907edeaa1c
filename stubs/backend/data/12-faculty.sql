-- Backend stand-in data for the guest faculty grid and the time table edits: rights, the subjects
-- a session can be given, and notes already uploaded to one session.

-- Guest faculty: grid tiles 9535 time table, 9520 honorarium (9545, 9546 in 11-complaints.sql),
-- and the time table's 9536-9538 edit, upload and download icons. Academy: the icons 9528-9530
-- of its time table (tile 9508 in 04-academy.sql).
MERGE INTO tp_rights KEY (user_type, formid) VALUES
 (3, 9535, 1, 1), (3, 9520, 1, 1), (3, 9536, 1, 1), (3, 9537, 1, 1), (3, 9538, 1, 1),
 (1, 9528, 1, 1), (1, 9529, 1, 1), (1, 9530, 1, 1);

-- Subjects of the academy's courses, besides those the sessions already have.
CREATE TABLE tp_subject (subject VARCHAR(200) PRIMARY KEY);
INSERT INTO tp_subject VALUES ('Advanced MS Excel: formulas and charts'), ('Presentations with MS PowerPoint'),
 ('Cyber security for offices'), ('Budget preparation and appropriation');

-- Dr. Alok Mishra's notes for tomorrow's spreadsheet session (a PDF).
MERGE INTO tp_document KEY (file_name) VALUES
 ('Training_Upload/S1203', '3', 'JVBERi0xLjQKJSBTcHJlYWRzaGVldHMgd2l0aCBNUyBFeGNlbDogc2Vzc2lvbiBub3RlcwolJUVPRgo=');
UPDATE tp_session SET content_file = 'Training_Upload/S1203', content_type = '3'
 WHERE training_id = 1 AND subject = 'Spreadsheets with MS Excel';
