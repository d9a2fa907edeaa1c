-- Backend stand-in data for the sponsoring department's screens: rights of the sponsor grid's
-- tiles, the fees of the sponsors' trainings and the payments received, and each sponsor's
-- authorised person (nodal officer).

-- Sponsor grid: 9519 due fees, 9527 update profile (its insert right unlocks and saves the
-- profile), 9541 participant list.
MERGE INTO tp_rights KEY (user_type, formid) VALUES
 (4, 9519, 1, 0), (4, 9527, 1, 1), (4, 9541, 1, 0);

-- The fee a sponsor owes for a training, and the payments received against it.
CREATE TABLE tp_training_fee (training_id INT PRIMARY KEY, amount DECIMAL(12, 2));
INSERT INTO tp_training_fee VALUES (1, 150000), (2, 120000), (3, 80000), (4, 90000);
CREATE TABLE tp_fee_payment (payment_id INT AUTO_INCREMENT PRIMARY KEY, training_id INT, amount DECIMAL(12, 2),
    paid_on DATE, reference VARCHAR(50));
INSERT INTO tp_fee_payment (training_id, amount, paid_on, reference) VALUES
 (1, 60000, DATEADD('DAY', -20, CURRENT_DATE), 'RTGS-1101'),
 (1, 40000, DATEADD('DAY', -5, CURRENT_DATE), 'RTGS-1102'),
 (2, 120000, DATEADD('DAY', -10, CURRENT_DATE), 'RTGS-2101'),
 (4, 90000, DATEADD('DAY', -45, CURRENT_DATE), 'RTGS-2001');

-- A sponsor's authorised person: the sponsor user (ttsap_user_name) whose name, mobile and
-- e-mail are those of tp_user, with the designation and the record's own fields here.
CREATE TABLE tp_sponsor_authorised_person (ttsap_id INT PRIMARY KEY, sponsor_id INT, user_id VARCHAR(20),
    designation VARCHAR(100), active INT, created_by VARCHAR(20), created_on VARCHAR(30));
INSERT INTO tp_sponsor_authorised_person VALUES
 (1301, 1, 'S4001', 'Deputy Secretary', 1, 'E1001', ''),
 (1302, 2, 'S4002', 'Under Secretary', 1, 'E1001', '');
