-- Backend stand-in data for the mess: the items a KOT (kitchen order ticket) entry can
-- ask for, and the KOT entries saved for trainings, which the mess staff's orders list shows.

CREATE TABLE tp_kot_item (item_id INT PRIMARY KEY, name VARCHAR(100));
INSERT INTO tp_kot_item VALUES (1, 'Tea'), (2, 'Coffee'), (3, 'Breakfast'), (4, 'Lunch'), (5, 'Dinner'), (6, 'Snacks');

-- item is the item's name, as the app sends it; user_id and user_type are those of who saved it.
CREATE TABLE tp_kot (kot_id INT AUTO_INCREMENT PRIMARY KEY, training_id INT, item VARCHAR(100), quantity INT,
    delivery_date DATE, remark VARCHAR(500), user_id VARCHAR(20), user_type VARCHAR(2),
    created_on TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO tp_kot (training_id, item, quantity, delivery_date, remark, user_id, user_type, created_on) VALUES
 (1, 'Lunch', 30, DATEADD('DAY', -1, CURRENT_DATE), 'Vegetarian', 'E1001', '1', DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
 (1, 'Tea', 32, CURRENT_DATE, NULL, 'E1002', '1', DATEADD('HOUR', -3, CURRENT_TIMESTAMP));

-- The academy grid's Mess tile and its KOT entry and complaint tabs.
MERGE INTO tp_rights KEY (user_type, formid) VALUES (1, 9513, 1, 1);
