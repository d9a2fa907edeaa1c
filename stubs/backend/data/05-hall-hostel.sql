-- Backend stand-in data for the hall and hostel status screens: halls of a few hall types with
-- their bookings, and hostels with rooms of a few room types and the rooms' allotments. The
-- procedures count occupied halls and rooms per day from the bookings and allotments.

CREATE TABLE tp_hall_type (hall_type_id INT PRIMARY KEY, name VARCHAR(100), hname VARCHAR(100));
INSERT INTO tp_hall_type VALUES (1, 'Conference Hall', 'सम्मेलन कक्ष'), (2, 'Class Room', 'कक्षा कक्ष'),
 (3, 'Computer Lab', 'कंप्यूटर लैब');

CREATE TABLE tp_hall (hall_id INT PRIMARY KEY, hall_type_id INT, name VARCHAR(100), hname VARCHAR(100), chair_capacity INT);
INSERT INTO tp_hall VALUES
 (1, 1, 'Vindhya Conference Hall', 'विंध्य सम्मेलन कक्ष', 150),
 (2, 1, 'Satpura Board Room', 'सतपुड़ा बोर्ड रूम', 40),
 (3, 2, 'Class Room A', 'कक्षा कक्ष अ', 40),
 (4, 2, 'Class Room B', 'कक्षा कक्ष ब', 35),
 (5, 3, 'Computer Lab 1', 'कंप्यूटर लैब 1', 30);

-- A hall booked from_dt..to_dt (both included) for a training or for another purpose.
CREATE TABLE tp_hall_booking (booking_id INT AUTO_INCREMENT PRIMARY KEY, hall_id INT, from_dt DATE, to_dt DATE,
    training_id INT, purpose VARCHAR(200));
INSERT INTO tp_hall_booking (hall_id, from_dt, to_dt, training_id, purpose) VALUES
 (5, DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE), 1, NULL),
 (3, DATEADD('DAY', 2, CURRENT_DATE), DATEADD('DAY', 12, CURRENT_DATE), 2, NULL),
 (1, DATEADD('DAY', 5, CURRENT_DATE), DATEADD('DAY', 5, CURRENT_DATE), NULL, 'Annual review meeting'),
 (5, DATEADD('DAY', 20, CURRENT_DATE), DATEADD('DAY', 25, CURRENT_DATE), 3, NULL);

CREATE TABLE tp_hostel (hostel_id INT PRIMARY KEY, name VARCHAR(100), hname VARCHAR(100));
INSERT INTO tp_hostel VALUES (1, 'Narmada Hostel', 'नर्मदा छात्रावास'), (2, 'Tapti Hostel', 'ताप्ती छात्रावास');

CREATE TABLE tp_room_type (room_type_id INT PRIMARY KEY, name VARCHAR(100), hname VARCHAR(100));
INSERT INTO tp_room_type VALUES (1, 'Single Room', 'एकल कक्ष'), (2, 'Double Room', 'दोहरा कक्ष'), (3, 'Suite', 'सुइट');

CREATE TABLE tp_room (room_id INT PRIMARY KEY, hostel_id INT, room_type_id INT, name VARCHAR(20));
INSERT INTO tp_room VALUES (1, 1, 1, 'N-101'), (2, 1, 1, 'N-102'), (3, 1, 2, 'N-201'), (4, 1, 2, 'N-202'),
 (5, 2, 1, 'T-101'), (6, 2, 2, 'T-201'), (7, 2, 3, 'T-301');

-- A room given to a trainee (reg_id) or a guest (user_id) from_dt..to_dt (both included); two
-- occupants may share a double room, which still counts as one room taken.
CREATE TABLE tp_room_allotment (allotment_id INT AUTO_INCREMENT PRIMARY KEY, room_id INT, occupant VARCHAR(20),
    from_dt DATE, to_dt DATE);
INSERT INTO tp_room_allotment (room_id, occupant, from_dt, to_dt) VALUES
 (1, 'P101', DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE)),
 (2, 'P102', DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE)),
 (5, 'P103', DATEADD('DAY', -3, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE)),
 (3, 'P201', DATEADD('DAY', 2, CURRENT_DATE), DATEADD('DAY', 12, CURRENT_DATE)),
 (3, 'P202', DATEADD('DAY', 2, CURRENT_DATE), DATEADD('DAY', 12, CURRENT_DATE)),
 (7, 'F3001', DATEADD('DAY', 1, CURRENT_DATE), DATEADD('DAY', 3, CURRENT_DATE));
