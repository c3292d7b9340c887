-- Survey.sqlite: DatabaseHelper3.createTables schema, the question and answer lists push surveys
-- refer to by id, and the two selection lists the code indexes by position.
-- user_version 2 = DatabaseHelper3.DATABASE_VERSION.
PRAGMA user_version = 2;
CREATE TABLE if not exists survey_question_list (question_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,question TEXT NOT NULL );
CREATE TABLE if not exists survey_answer_list (answer_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,answer TEXT NOT NULL );
CREATE TABLE if not exists survey_detail_list (survey_detail_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , survey_list_id  INTEGER NOT NULL, question_id  INTEGER NOT NULL, answer_id  INTEGER NOT NULL, current_position INTEGER NOT NULL  DEFAULT 0  );
CREATE TABLE if not exists survey_list (survey_list_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , survey_name TEXT NOT NULL , push_id INTEGER NOT NULL ,survey_id INTEGER NOT NULL ,survey_started TEXT NOT NULL  DEFAULT N ,survey_start_time TEXT,survey_finished TEXT NOT NULL  DEFAULT N ,survey_end_time TEXT,survey_sent TEXT NOT NULL  DEFAULT N  );
CREATE TABLE if not exists generate_image_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE);
CREATE TABLE if not exists sync_selection_list (recid INTEGER PRIMARY KEY  AUTOINCREMENT,name TEXT NOT NULL, selected TEXT NOT NULL  DEFAULT FALSE,FirstTimeSyncProcess TEXT DEFAULT Y);

-- Every answer is offered for every question, so the questions share one agreement scale.
INSERT INTO survey_question_list (question_id, question) VALUES (1, 'I find it easy to take my medicines at the right times.');
INSERT INTO survey_question_list (question_id, question) VALUES (2, 'The reminders help me remember my medicines.');
INSERT INTO survey_question_list (question_id, question) VALUES (3, 'I understand what each of my medicines is for.');
INSERT INTO survey_question_list (question_id, question) VALUES (4, 'Ordering my repeat prescriptions is easy.');
INSERT INTO survey_question_list (question_id, question) VALUES (5, 'My pharmacist explains possible side effects clearly.');
INSERT INTO survey_question_list (question_id, question) VALUES (6, 'I would recommend my pharmacy to friends and family.');
INSERT INTO survey_answer_list (answer_id, answer) VALUES (1, 'Strongly agree');
INSERT INTO survey_answer_list (answer_id, answer) VALUES (2, 'Agree');
INSERT INTO survey_answer_list (answer_id, answer) VALUES (3, 'Neither agree nor disagree');
INSERT INTO survey_answer_list (answer_id, answer) VALUES (4, 'Disagree');
INSERT INTO survey_answer_list (answer_id, answer) VALUES (5, 'Strongly disagree');

-- Wallpaper items; Genrateimageselected and GenrateWallpaper key them on recid 1..9.
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (1, 'Name', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (2, 'Date of birth', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (3, 'NHS number', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (4, 'My choices (organ donor)', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (5, 'Emergency contact 1', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (6, 'Emergency contact 2', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (7, 'Allergies', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (8, 'My medication', 'FALSE');
INSERT INTO generate_image_selection_list (recid, name, selected) VALUES (9, 'Medical conditions', 'FALSE');

-- Sync options; Syncprocess uses list positions 0..6 in this order.
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (1, 'Medicines and reorders', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (2, 'Blood pressure', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (3, 'Blood glucose', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (4, 'BMI', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (5, 'INR', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (6, 'Vaccinations', 'FALSE', 'Y');
INSERT INTO sync_selection_list (recid, name, selected, FirstTimeSyncProcess) VALUES (7, 'Notes', 'FALSE', 'Y');
