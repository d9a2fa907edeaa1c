-- Backend stand-in data: trainees' weekly feedback. The weeks of a training are counted from its
-- start date (week 1 = its first seven days); the faculty of a week come from tp_session.

-- The feedback standards: the questions of every week. A header (feedback_order 1) and its
-- sub-questions share feedback_type. entry_type of a header: 0 grid of sub-questions, 1 text,
-- 2 rating with text, 5 sub-questions per faculty of the week; of a sub-question: 1 text, else rating.
CREATE TABLE tp_feedback_standard (feedback_id INT PRIMARY KEY, feedback_type INT, feedback_order INT, entry_type INT,
    sr_no VARCHAR(5), question VARCHAR(300), hquestion VARCHAR(300), is_required INT, is_not_applicable INT,
    effective_date DATE);
INSERT INTO tp_feedback_standard VALUES
 (10, 1, 1, 0, '1', 'Rate the arrangements of the week', 'सप्ताह की व्यवस्थाओं का मूल्यांकन करें', 1, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (11, 1, 2, 2, '1', 'Classroom and teaching aids', 'कक्षा एवं शिक्षण सामग्री', 1, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (12, 1, 3, 2, '2', 'Hostel and mess', 'छात्रावास एवं भोजनालय', 1, 1, DATEADD('DAY', -365, CURRENT_DATE)),
 (13, 1, 4, 2, '3', 'Library and computer lab', 'पुस्तकालय एवं कंप्यूटर लैब', 0, 1, DATEADD('DAY', -365, CURRENT_DATE)),
 (20, 2, 1, 2, '2', 'How useful was this week''s training for your work?', 'इस सप्ताह का प्रशिक्षण आपके कार्य के लिए कितना उपयोगी रहा?', 1, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (30, 3, 1, 5, '3', 'Rate the faculty of this week''s sessions', 'इस सप्ताह के सत्रों के संकाय का मूल्यांकन करें', 1, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (31, 3, 2, 2, '1', 'Knowledge of the subject', 'विषय का ज्ञान', 1, 1, DATEADD('DAY', -365, CURRENT_DATE)),
 (32, 3, 3, 2, '2', 'Clarity of presentation', 'प्रस्तुति की स्पष्टता', 1, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (33, 3, 4, 1, '3', 'Remarks on the session', 'सत्र पर टिप्पणी', 0, 0, DATEADD('DAY', -365, CURRENT_DATE)),
 (40, 4, 1, 1, '4', 'Suggestions to improve the training', 'प्रशिक्षण में सुधार हेतु सुझाव', 0, 0, DATEADD('DAY', -365, CURRENT_DATE));

-- The answers a trainee (registration) submitted for a week of a training. answer_grd: stars 1-5,
-- 9 not applicable, 0 none. Faculty answers name the faculty and the session (content_id).
CREATE TABLE tp_feedback_answer (entry_id VARCHAR(40) PRIMARY KEY, training_id INT, participant_id VARCHAR(20),
    week_id INT, feedback_id INT, answer_grd INT, answer_txt VARCHAR(1000), faculty_id VARCHAR(20), content_id INT,
    feedback_date DATE, created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

MERGE INTO tp_rights KEY (user_type, formid) VALUES (2, 9517, 1, 1);
