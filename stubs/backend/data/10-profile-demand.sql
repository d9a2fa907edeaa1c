-- Backend stand-in data for the trainee's profile and demand requests (sports items, laptop,
-- library book): salutations, the participants' profile fields, item groups and items, and the
-- demands the trainees save.

-- The trainee grid's tiles: update profile and the three demands.
MERGE INTO tp_rights KEY (user_type, formid) VALUES
 (2, 9526, 1, 1), (2, 9547, 1, 1), (2, 9548, 1, 1), (2, 9549, 1, 1);

CREATE TABLE tp_salutation (ts_id INT PRIMARY KEY, ts_name VARCHAR(20), ts_hname VARCHAR(20));
INSERT INTO tp_salutation VALUES (1, 'Mr.', 'श्री'), (2, 'Mrs.', 'श्रीमती'), (3, 'Ms.', 'सुश्री'), (4, 'Dr.', 'डॉ.');

-- A participant's profile per registration; the full name, mobile and e-mail are the person's in tp_user.
-- gender: 1 male, 2 female, 3 transgender.
CREATE TABLE tp_participant (reg_id VARCHAR(20) PRIMARY KEY, salutation INT, f_name VARCHAR(50), m_name VARCHAR(50),
    l_name VARCHAR(50), gender VARCHAR(1), age VARCHAR(3), designationname VARCHAR(100), currentlocation VARCHAR(100),
    withchild VARCHAR(1) DEFAULT '0', noofperson VARCHAR(3) DEFAULT '0', is_bhopal VARCHAR(1) DEFAULT '0');
INSERT INTO tp_participant (reg_id, salutation, f_name, m_name, l_name, gender, age, designationname, currentlocation) VALUES
 ('P101', 1, 'Anil', '', 'Sharma', '1', '45', 'Block Development Officer', 'Sehore'),
 ('P102', 3, 'Priya', '', 'Singh', '2', '32', 'Assistant Engineer', 'Indore'),
 ('P103', 2, 'Kavita', '', 'Rao', '2', '38', 'Accounts Officer', 'Gwalior'),
 ('P201', 1, 'Anil', '', 'Sharma', '1', '45', 'Block Development Officer', 'Sehore'),
 ('P202', 1, 'Mohan', '', 'Das', '1', '50', 'Treasury Officer', 'Jabalpur'),
 ('P401', 1, 'Mohan', '', 'Das', '1', '50', 'Treasury Officer', 'Jabalpur');

-- Store items by group; the app picks the sports and the computer group by these ids.
CREATE TABLE mms_item_group (tigm_id VARCHAR(40) PRIMARY KEY, tigm_group_name VARCHAR(100), tigm_hgroup_name VARCHAR(100),
    tigm_group_code VARCHAR(10), sort_no INT);
INSERT INTO mms_item_group VALUES
 ('0b6e2f1a-3c44-4d2e-9a51-7f0c2d9e1a10', 'Stationery', 'लेखन सामग्री', 'STN', 1),
 ('c8a77da1-5b24-5d68-facf-dbf01901e902', 'Sports items', 'खेल सामग्री', 'SPT', 2),
 ('f9942f05-0751-7479-9022-b976590ad454', 'Computer items', 'कंप्यूटर सामग्री', 'CMP', 3);
CREATE TABLE mms_item (tim_id VARCHAR(40) PRIMARY KEY, tim_tigm_id VARCHAR(40), tim_item_name VARCHAR(100),
    tim_hitem_name VARCHAR(100), unitname VARCHAR(20), hunitname VARCHAR(20));
INSERT INTO mms_item VALUES
 ('5d1c0b2e-1f7a-4b61-8e0d-0a4e6c1b2f01', '0b6e2f1a-3c44-4d2e-9a51-7f0c2d9e1a10', 'Notebook', 'नोटबुक', 'Nos', 'नग'),
 ('a3f6c2d1-7e8b-4c90-b1a2-3d4e5f607181', 'c8a77da1-5b24-5d68-facf-dbf01901e902', 'Badminton racket', 'बैडमिंटन रैकेट', 'Pair', 'जोड़ी'),
 ('b4e7d3c2-8f9a-4d01-a2b3-4e5f60718292', 'c8a77da1-5b24-5d68-facf-dbf01901e902', 'Shuttlecock', 'शटलकॉक', 'Box', 'डिब्बा'),
 ('c5f8e4d3-9a0b-4e12-b3c4-5f60718293a3', 'f9942f05-0751-7479-9022-b976590ad454', 'Laptop', 'लैपटॉप', 'Nos', 'नग');

-- What each column of a demand's rows holds, per column group (00012 sports, 00009 laptop,
-- 00010 library book).
CREATE TABLE mms_column (column_id VARCHAR(5) PRIMARY KEY, column_group_id VARCHAR(5), meaning VARCHAR(20));
INSERT INTO mms_column VALUES
 ('00168', '00012', 'date'), ('00169', '00012', 'branch'), ('00171', '00012', 'training'), ('00172', '00012', 'participant'),
 ('00173', '00012', 'expected'), ('00174', '00012', 'remark'), ('00175', '00012', 'group'), ('00176', '00012', 'item'),
 ('00177', '00012', 'quantity'),
 ('00138', '00009', 'date'), ('00139', '00009', 'branch'), ('00141', '00009', 'training'), ('00142', '00009', 'participant'),
 ('00143', '00009', 'expected'), ('00144', '00009', 'remark'), ('00145', '00009', 'group'), ('00146', '00009', 'item'),
 ('00147', '00009', 'quantity'),
 ('00148', '00010', 'date'), ('00149', '00010', 'branch'), ('00151', '00010', 'training'), ('00152', '00010', 'participant'),
 ('00153', '00010', 'expected'), ('00154', '00010', 'remark');

-- Demands: one per transaction id (made by the app) with its reference number, and its rows.
-- tmtm_type: 97 sports, 96 laptop, 102 library book. tmtm_status: 1 proposed, 5 approved, 9 not approved.
CREATE SEQUENCE mms_demand_no START WITH 1001;
CREATE TABLE mms_transaction (tmtm_id VARCHAR(40) PRIMARY KEY, tmtm_no VARCHAR(20), tmtm_type VARCHAR(5),
    column_group_id VARCHAR(5), tmtm_status VARCHAR(1) DEFAULT '1', created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE mms_transaction_row (tmtm_id VARCHAR(40), row_no VARCHAR(5), column_id VARCHAR(5), column_value VARCHAR(500),
    PRIMARY KEY (tmtm_id, row_no, column_id));
INSERT INTO mms_transaction VALUES
 ('D0901', 'DMD/0901', '102', '00010', '5', DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
 ('D0902', 'DMD/0902', '102', '00010', '1', DATEADD('DAY', -1, CURRENT_TIMESTAMP));
INSERT INTO mms_transaction_row VALUES
 ('D0901', '1', '00148', FORMATDATETIME(DATEADD('DAY', -2, CURRENT_DATE), 'yyyy/MM/dd')),
 ('D0901', '1', '00151', '1'), ('D0901', '1', '00152', 'P102'),
 ('D0901', '1', '00153', FORMATDATETIME(CURRENT_DATE, 'yyyy/MM/dd')),
 ('D0901', '1', '00154', 'Wings of Fire by A. P. J. Abdul Kalam'),
 ('D0902', '1', '00148', FORMATDATETIME(DATEADD('DAY', -1, CURRENT_DATE), 'yyyy/MM/dd')),
 ('D0902', '1', '00151', '1'), ('D0902', '1', '00152', 'P101'),
 ('D0902', '1', '00153', FORMATDATETIME(CURRENT_DATE, 'yyyy/MM/dd')),
 ('D0902', '1', '00154', 'The Discovery of India');
