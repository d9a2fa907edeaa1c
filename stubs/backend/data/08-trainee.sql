-- Backend stand-in data for the trainee's screens: rights of the time table and of the trainee
-- grid's tiles, and earlier leave requests of Priya Singh (P102, training 1) in each state.

-- 9531 time table, 9532-9534 its edit, upload and download icons (trainees don't upload session
-- content); grid tiles: 9516 leave request, 9517 feedback, 9539 house keeping, 9540 mess,
-- 9526 update profile, 9547-9549 sports item, laptop and book demands.
MERGE INTO tp_rights KEY (user_type, formid) VALUES
 (2, 9531, 1, 1), (2, 9532, 1, 1), (2, 9533, 0, 0), (2, 9534, 1, 1),
 (2, 9516, 1, 1), (2, 9517, 1, 1), (2, 9539, 1, 1), (2, 9540, 1, 1), (2, 9526, 1, 1),
 (2, 9547, 1, 1), (2, 9548, 1, 1), (2, 9549, 1, 1);

-- Approved (with a medical certificate), partly approved and not approved; L1 in 00-core.sql is pending.
MERGE INTO tp_leave (ttlr_id, reg_id, training_id, reason, from_dt, to_dt, doc_type, doc_string, status,
    approved_from, approved_to, approval_remark, created_on) KEY (ttlr_id) VALUES
 ('L801', 'P102', 1, 'Fever', DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', -2, CURRENT_DATE), '3', 'Training_Upload/L801', 1,
  DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', -2, CURRENT_DATE), 'Get well soon', DATEADD('DAY', -4, CURRENT_TIMESTAMP)),
 ('L802', 'P102', 1, 'Sister''s wedding', DATEADD('DAY', 4, CURRENT_DATE), DATEADD('DAY', 6, CURRENT_DATE), '0', '', 2,
  DATEADD('DAY', 4, CURRENT_DATE), DATEADD('DAY', 5, CURRENT_DATE), 'Two days only', DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
 ('L803', 'P102', 1, 'Bank work', DATEADD('DAY', 8, CURRENT_DATE), DATEADD('DAY', 8, CURRENT_DATE), '0', '', 9,
  DATEADD('DAY', 8, CURRENT_DATE), DATEADD('DAY', 8, CURRENT_DATE), 'Exam on that day', DATEADD('DAY', -2, CURRENT_TIMESTAMP));

MERGE INTO tp_document KEY (file_name) VALUES
 ('Training_Upload/L801', '3', 'JVBERi0xLjQKJSBNZWRpY2FsIGNlcnRpZmljYXRlIGZvciBQcml5YSBTaW5naAolJUVPRgo=');
