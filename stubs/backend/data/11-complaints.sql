-- Backend stand-in data: housekeeping and mess complaints.

-- Complaint types. procedure_for: 1 housekeeping, 2 mess; ttgtm_type_id is the kind's TAT type
-- (100 housekeeping, 99 mess), as the app sends it with a complaint.
CREATE TABLE tp_grievance_type (ttgtm_id INT PRIMARY KEY, procedure_for INT, ttgtm_type_id INT,
    ttgtm_desc VARCHAR(100), ttgtm_hdesc VARCHAR(100));
INSERT INTO tp_grievance_type VALUES
 (1, 1, 100, 'Room cleaning', 'कमरे की सफाई'),
 (2, 1, 100, 'Bathroom and toilet', 'स्नानघर एवं शौचालय'),
 (3, 1, 100, 'Bed linen and towels', 'बिस्तर की चादर एवं तौलिया'),
 (4, 1, 100, 'Drinking water', 'पेयजल'),
 (11, 2, 99, 'Food quality', 'भोजन की गुणवत्ता'),
 (12, 2, 99, 'Food quantity', 'भोजन की मात्रा'),
 (13, 2, 99, 'Hygiene in the dining hall', 'भोजनालय में स्वच्छता');

-- Complaints (ttg_id is made by the app). user_id is the id the app works with (a registration
-- for a trainee). status: 1 pending, 2 in process (forwarded when fwd_empid is set), 5 resolved.
-- doc_string names the photo in tp_document, doc_type 1 camera, 2 gallery, 0 none.
CREATE TABLE tp_grievance (ttg_id VARCHAR(40) PRIMARY KEY, type_id INT NOT NULL, user_id VARCHAR(20), mobile VARCHAR(10),
    user_type VARCHAR(2), remark VARCHAR(1000) NOT NULL, status INT DEFAULT 1, doc_string VARCHAR(100) DEFAULT '',
    doc_type INT DEFAULT 0, created_on TIMESTAMP DEFAULT LOCALTIMESTAMP, action_remark VARCHAR(1000) DEFAULT '',
    action_on TIMESTAMP, action_by VARCHAR(20) DEFAULT '', fwd_empid VARCHAR(20) DEFAULT '');
INSERT INTO tp_grievance (ttg_id, type_id, user_id, mobile, user_type, remark, status, doc_string, doc_type, created_on, action_remark, action_on, action_by) VALUES
 ('G1', 2, 'P102', '9000000012', '2', 'Bathroom tap is leaking', 5, '', 0, DATEADD('DAY', -5, LOCALTIMESTAMP), 'Tap replaced', DATEADD('DAY', -4, LOCALTIMESTAMP), 'H6001'),
 ('G2', 4, 'P103', '9000000032', '2', 'No drinking water on the second floor', 2, '', 0, DATEADD('DAY', -3, LOCALTIMESTAMP), 'Plumber called', DATEADD('DAY', -2, LOCALTIMESTAMP), 'H6001'),
 ('G3', 3, 'P102', '9000000012', '2', 'Bed sheet is torn', 1, 'Training_Upload/seed-g3', 2, DATEADD('DAY', -2, LOCALTIMESTAMP), '', NULL, ''),
 ('G4', 1, 'P102', '9000000012', '2', 'Room 12 not cleaned for two days', 1, '', 0, DATEADD('DAY', -1, LOCALTIMESTAMP), '', NULL, ''),
 ('G5', 11, 'P102', '9000000012', '2', 'Dal was too salty at lunch', 1, '', 0, DATEADD('DAY', -2, LOCALTIMESTAMP), '', NULL, ''),
 ('G6', 13, 'F3001', '9000000003', '3', 'Plates were not clean at dinner', 5, '', 0, DATEADD('DAY', -4, LOCALTIMESTAMP), 'Dishwashing staff instructed', DATEADD('DAY', -3, LOCALTIMESTAMP), 'M5001');
INSERT INTO tp_document (file_name, doc_type, base64) VALUES ('Training_Upload/seed-g3', '2', '/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAQABADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwC9rOs/2R5H+j+b5u7+PbjGPY+tGjaz/a/n/wCj+V5W3+PdnOfYelGs6N/a/kf6R5Xlbv4N2c49x6UaNo39kef/AKR5vm7f4NuMZ9z61817nJ5ntaWP/9k=');

-- Rights of the complaint forms: trainee (9539 housekeeping, 9540 mess), guest faculty (9545,
-- 9546) and academy (9512 housekeeping). The staff dashboards use the home tiles' 9505 and 9506.
MERGE INTO tp_rights KEY (user_type, formid) VALUES (2, 9539, 1, 1), (2, 9540, 1, 1), (3, 9545, 1, 1), (3, 9546, 1, 1), (1, 9512, 1, 1);
