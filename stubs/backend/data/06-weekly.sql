-- Backend stand-in data for the weekly status report: the academy tile's right, and
-- trainings of the previous financial year (April to March) with sponsors, a course director and
-- trainees of their own, so that their weeks hold known counts.

MERGE INTO tp_rights KEY (user_type, formid) VALUES (1, 9515, 1, 1);

MERGE INTO tp_sponsor KEY (sponsor_id) VALUES (601, 'Health Department', 'स्वास्थ्य विभाग'),
 (602, 'School Education Department', 'स्कूल शिक्षा विभाग');

MERGE INTO hr_employee KEY (emp_id) VALUES ('E6001', 'Kiran Bhatt', 'किरण भट्ट', NULL);

MERGE INTO tp_user KEY (user_id) VALUES
 ('T6001', 2, 'Ravi Kumar', 'रवि कुमार', '9000006001', 'ravi@example.org', NULL),
 ('T6002', 2, 'Seema Jain', 'सीमा जैन', '9000006002', 'seema@example.org', NULL),
 ('T6003', 2, 'Ajay Mehta', 'अजय मेहता', '9000006003', 'ajay@example.org', NULL);

-- Days counted from the first of April that began the previous financial year: 601-603 start in
-- its week 1, 604 in its week 2.
MERGE INTO tp_training KEY (training_id) SELECT id, code, name, hname,
  DATEADD('DAY', from_day, fy), DATEADD('DAY', from_day + 4, fy), sponsor, 'E6001', NULL, kind, 30, details
 FROM (VALUES
  (601, 'TRG-601', 'Hospital Information System', 'अस्पताल सूचना प्रणाली', 1, 601, 'C', 'Patient records'),
  (602, 'TRG-602', 'Public Health Administration', 'जन स्वास्थ्य प्रशासन', 2, 601, 'G', 'Health schemes'),
  (603, 'TRG-603', 'Digital Classrooms', 'डिजिटल कक्षाएँ', 3, 602, 'C', 'Smart classes'),
  (604, 'TRG-604', 'School Leadership', 'विद्यालय नेतृत्व', 9, 602, 'G', 'Head teachers')
 ) AS v (id, code, name, hname, from_day, sponsor, kind, details),
 (SELECT DATEADD('MONTH', 3, DATEADD('YEAR', -1, DATE_TRUNC('YEAR', DATEADD('MONTH', -3, CURRENT_DATE)))) AS fy) AS f;

MERGE INTO tp_registration KEY (reg_id) VALUES ('P601', 'T6001', 601), ('P602', 'T6002', 601), ('P603', 'T6003', 602),
 ('P604', 'T6001', 603), ('P605', 'T6002', 604), ('P606', 'T6003', 604);
