-- Backend stand-in data: a small academy. Loaded first; the other files of this folder add the
-- tables of their areas. Dates are relative to the day the stand-in starts.

CREATE TABLE tp_apk_version (version_no INT, version_name VARCHAR(20));
INSERT INTO tp_apk_version VALUES (1, '1.0');

-- People who log in. user_type: 1 academy, 2 trainee, 3 guest faculty, 4 sponsoring department,
-- 5 mess, 6 house keeping (7, "Other", logs in without a number).
CREATE TABLE tp_user (user_id VARCHAR(20) PRIMARY KEY, user_type INT, name VARCHAR(100), hname VARCHAR(100),
    mobile VARCHAR(10), email VARCHAR(100), sponsor_id INT);
INSERT INTO tp_user VALUES
 ('E1001', 1, 'Ramesh Verma', 'रमेश वर्मा', '9000000001', 'ramesh@academy.example', NULL),
 ('E1002', 1, 'Sunita Joshi', 'सुनीता जोशी', '9000000011', 'sunita@academy.example', NULL),
 ('T2001', 2, 'Anil Sharma', 'अनिल शर्मा', '9000000002', 'anil@example.org', NULL),
 ('T2002', 2, 'Priya Singh', 'प्रिया सिंह', '9000000012', 'priya@example.org', NULL),
 ('T2003', 2, 'Mohan Das', 'मोहन दास', '9000000022', 'mohan@example.org', NULL),
 ('T2004', 2, 'Kavita Rao', 'कविता राव', '9000000032', 'kavita@example.org', NULL),
 ('F3001', 3, 'Dr. Alok Mishra', 'डॉ. आलोक मिश्रा', '9000000003', 'alok@example.org', NULL),
 ('F3002', 3, 'Neha Gupta', 'नेहा गुप्ता', '9000000013', 'neha@example.org', NULL),
 ('F3003', 3, 'Vikram Patel', 'विक्रम पटेल', '9000000023', 'vikram@example.org', NULL),
 ('S4001', 4, 'Rajesh Tiwari', 'राजेश तिवारी', '9000000004', 'rajesh@rural.example', 1),
 ('S4002', 4, 'Meena Yadav', 'मीना यादव', '9000000014', 'meena@finance.example', 2),
 ('M5001', 5, 'Suresh Cook', 'सुरेश', '9000000005', 'mess@academy.example', NULL),
 ('H6001', 6, 'Ganesh Staff', 'गणेश', '9000000006', 'hk@academy.example', NULL),
 ('O7001', 7, 'Visitor', 'आगंतुक', NULL, NULL, NULL);

CREATE TABLE tp_sponsor (sponsor_id INT PRIMARY KEY, name VARCHAR(100), hname VARCHAR(100));
INSERT INTO tp_sponsor VALUES (1, 'Rural Development Department', 'ग्रामीण विकास विभाग'),
 (2, 'Finance Department', 'वित्त विभाग');

-- training_type: C computer, G general.
CREATE TABLE tp_training (training_id INT PRIMARY KEY, code VARCHAR(20), name VARCHAR(100), hname VARCHAR(100),
    start_date DATE, end_date DATE, sponsor_id INT, course_director_id VARCHAR(20), associate_director_id VARCHAR(20),
    training_type CHAR(1), capacity INT, details VARCHAR(200));
INSERT INTO tp_training VALUES
 (1, 'TRG-001', 'Computer Basics for Officers', 'अधिकारियों के लिए कंप्यूटर प्रशिक्षण', DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE), 1, 'E1001', 'E1002', 'C', 30, 'MS Office and e-mail'),
 (2, 'TRG-002', 'Financial Management', 'वित्तीय प्रबंधन', DATEADD('DAY', 2, CURRENT_DATE), DATEADD('DAY', 12, CURRENT_DATE), 2, 'E1002', 'E1001', 'G', 25, 'Budget and accounts'),
 (3, 'TRG-003', 'Office Automation', 'कार्यालय स्वचालन', DATEADD('DAY', 20, CURRENT_DATE), DATEADD('DAY', 25, CURRENT_DATE), 1, 'E1001', NULL, 'C', 20, 'E-office'),
 (4, 'TRG-004', 'Leadership in Governance', 'शासन में नेतृत्व', DATEADD('DAY', -40, CURRENT_DATE), DATEADD('DAY', -30, CURRENT_DATE), 2, 'E1002', NULL, 'G', 40, 'Leadership');

-- A trainee's registration in a training. Its reg_id is the user id the app works with
-- (tptui_user_id, the participant id).
CREATE TABLE tp_registration (reg_id VARCHAR(20) PRIMARY KEY, user_id VARCHAR(20), training_id INT);
INSERT INTO tp_registration VALUES ('P101', 'T2001', 1), ('P102', 'T2002', 1), ('P103', 'T2004', 1),
 ('P201', 'T2001', 2), ('P202', 'T2003', 2), ('P401', 'T2003', 4);

-- Rights per user type and form: the home tiles and the profile update. The areas' files add
-- the rights of their own forms.
CREATE TABLE tp_rights (user_type INT, formid INT, viewright INT, insertright INT);
INSERT INTO tp_rights VALUES
 (1, 9501, 1, 1), (1, 9505, 1, 1), (1, 9506, 1, 1), (1, 9509, 1, 1), (1, 9510, 1, 1), (1, 9518, 1, 1),
 (2, 9502, 1, 1), (2, 9509, 1, 1), (2, 9510, 1, 1),
 (3, 9504, 1, 1), (3, 9509, 1, 1), (3, 9510, 1, 1),
 (4, 9503, 1, 1), (4, 9509, 1, 1),
 (5, 9506, 1, 1),
 (6, 9505, 1, 1),
 (7, 9502, 1, 0), (7, 9509, 1, 0), (7, 9510, 1, 0);

-- OTPs issued and the SMS texts that would be sent.
CREATE TABLE tp_otp (id INT AUTO_INCREMENT PRIMARY KEY, mobile VARCHAR(10), otp VARCHAR(6), created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE tp_sms (id INT AUTO_INCREMENT PRIMARY KEY, mobile VARCHAR(10), message VARCHAR(1000), created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Files sent by the app (leave, complaint and session attachments), fetched by TRG_GET_IMG_DATA.
CREATE TABLE tp_document (file_name VARCHAR(100) PRIMARY KEY, doc_type VARCHAR(2), base64 CLOB);

-- Designations and employees to forward a leave request or a complaint to.
CREATE TABLE hr_charge (thcm_id INT PRIMARY KEY, thcm_name VARCHAR(100), thcm_hname VARCHAR(100));
INSERT INTO hr_charge VALUES (1, 'Director', 'निदेशक'), (2, 'Deputy Director', 'उप निदेशक'), (3, 'Estate Officer', 'संपदा अधिकारी');
CREATE TABLE hr_employee (emp_id VARCHAR(20) PRIMARY KEY, name VARCHAR(100), hname VARCHAR(100), charge_id INT);
INSERT INTO hr_employee VALUES ('E1001', 'Ramesh Verma', 'रमेश वर्मा', 2), ('E1002', 'Sunita Joshi', 'सुनीता जोशी', 2),
 ('E1003', 'Arvind Saxena', 'अरविंद सक्सेना', 1), ('E1004', 'Dinesh Chauhan', 'दिनेश चौहान', 3);

-- Time table: the sessions of each training with faculty and subject.
CREATE TABLE tp_session (session_id INT AUTO_INCREMENT PRIMARY KEY, training_id INT, session_dt DATE, session_time VARCHAR(20),
    duration VARCHAR(10), faculty_id VARCHAR(20), subject VARCHAR(200), content_file VARCHAR(100), content_type VARCHAR(2));
INSERT INTO tp_session (training_id, session_dt, session_time, duration, faculty_id, subject) VALUES
 (1, CURRENT_DATE, '10:00-11:30', '1:30', 'F3001', 'Introduction to computers and operating systems'),
 (1, CURRENT_DATE, '12:00-13:30', '1:30', 'F3002', 'Word processing with MS Word'),
 (1, DATEADD('DAY', 1, CURRENT_DATE), '10:00-11:30', '1:30', 'F3001', 'Spreadsheets with MS Excel'),
 (1, DATEADD('DAY', 3, CURRENT_DATE), '10:00-11:30', '1:30', 'F3003', 'E-mail and internet safety'),
 (2, DATEADD('DAY', 2, CURRENT_DATE), '10:00-11:30', '1:30', 'F3002', 'Government budgeting process'),
 (2, DATEADD('DAY', 4, CURRENT_DATE), '14:00-15:30', '1:30', 'F3003', 'Public financial management rules'),
 (3, DATEADD('DAY', 20, CURRENT_DATE), '10:00-11:30', '1:30', 'F3001', 'E-office file movement');

-- Attendance marks of the participants (registrations) per day; on leave comes from tp_leave.
CREATE TABLE tp_attendance (training_id INT, reg_id VARCHAR(20), att_date DATE, prelunch INT, postlunch INT,
    PRIMARY KEY (reg_id, att_date));

-- Leave requests of trainees (ttlr_id is made by the app). status: 0 pending, 1 approved, 2 partly approved, 9 not approved,
-- 4 forwarded (pending with fwd_empid).
CREATE TABLE tp_leave (ttlr_id VARCHAR(40) PRIMARY KEY, reg_id VARCHAR(20), training_id INT, reason VARCHAR(500),
    from_dt DATE, to_dt DATE, doc_type VARCHAR(2) DEFAULT '0', doc_string VARCHAR(100) DEFAULT '', status INT DEFAULT 0,
    approved_from DATE, approved_to DATE, approval_remark VARCHAR(500) DEFAULT '', created_by_empid VARCHAR(20) DEFAULT '',
    fwd_empid VARCHAR(20) DEFAULT '', created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO tp_leave (ttlr_id, reg_id, training_id, reason, from_dt, to_dt, status, approved_from, approved_to, approval_remark) VALUES
 ('L1', 'P102', 1, 'Family function', DATEADD('DAY', 1, CURRENT_DATE), DATEADD('DAY', 2, CURRENT_DATE), 0, NULL, NULL, ''),
 ('L2', 'P101', 1, 'Medical check-up', DATEADD('DAY', -2, CURRENT_DATE), DATEADD('DAY', -2, CURRENT_DATE), 1, DATEADD('DAY', -2, CURRENT_DATE), DATEADD('DAY', -2, CURRENT_DATE), 'Approved');
