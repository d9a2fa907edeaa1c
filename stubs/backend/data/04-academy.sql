-- Backend stand-in data for the academy staff's screens: the academy grid's rights,
-- a staff member that leave requests can be forwarded to, and more leave requests.

-- The academy grid's tiles (time table, hall, hostel, leave approval, house keeping, mess,
-- attendance, weekly status report, search by subject); insert rights decide and mark.
MERGE INTO tp_rights KEY (user_type, formid) VALUES
 (1, 9508, 1, 1), (1, 9509, 1, 1), (1, 9510, 1, 1), (1, 9511, 1, 1), (1, 9512, 1, 1), (1, 9513, 1, 1),
 (1, 9514, 1, 1), (1, 9515, 1, 1), (1, 9525, 1, 1);

-- A training coordinator: an academy user who directs no training and gets leave requests forwarded.
MERGE INTO tp_user KEY (user_id) VALUES ('E4001', 1, 'Kiran Mehta', 'किरण मेहता', '9000040001', 'kiran@academy.example', NULL);
MERGE INTO hr_charge KEY (thcm_id) VALUES (401, 'Training Coordinator', 'प्रशिक्षण समन्वयक');
MERGE INTO hr_employee KEY (emp_id) VALUES ('E4001', 'Kiran Mehta', 'किरण मेहता', 401);

-- Kavita is on approved leave today; Anil asks for leave with a medical certificate; Mohan asks
-- for leave in training 2, which E1001 co-directs.
MERGE INTO tp_leave (ttlr_id, reg_id, training_id, reason, from_dt, to_dt, doc_type, doc_string, status, approved_from, approved_to, approval_remark)
 KEY (ttlr_id) VALUES
 ('L401', 'P103', 1, 'Fever', CURRENT_DATE, CURRENT_DATE, '0', '', 1, CURRENT_DATE, CURRENT_DATE, 'Get well soon'),
 ('L402', 'P101', 1, 'Hospital visit', DATEADD('DAY', 3, CURRENT_DATE), DATEADD('DAY', 4, CURRENT_DATE), '3', 'Training_Upload/L402', 0, NULL, NULL, ''),
 ('L403', 'P202', 2, 'Sister''s wedding', DATEADD('DAY', 5, CURRENT_DATE), DATEADD('DAY', 6, CURRENT_DATE), '0', '', 0, NULL, NULL, '');
MERGE INTO tp_document KEY (file_name) VALUES
 ('Training_Upload/L402', '3', 'JVBERi0xLjQKJSBNZWRpY2FsIGNlcnRpZmljYXRlIG9mIEFuaWwgU2hhcm1hCg==');
