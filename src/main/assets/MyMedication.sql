-- MyMedication.db: DatabaseHelper.createTables schema plus the rows no code inserts (flow_table, time_setting).
-- user_version must equal the manifest versionCode (DatabaseHelper's version), or onUpgrade runs on the copy.
PRAGMA user_version = 1;
CREATE TABLE if not exists medicines (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , name TEXT NOT NULL , type TEXT NOT NULL , quantity TEXT NOT NULL , number_of_days TEXT NOT NULL , days_of_week TEXT NOT NULL , createdttm TEXT NOT NULL , indefinite_time TEXT , takenwhenneeded TEXT NOT NULL DEFAULT 'false', endeffdt TEXT , times TEXT , parentid INTEGER NOT NULL DEFAULT 0 , startdate TEXT, reminder_reorder INTEGER NOT NULL DEFAULT 0 ,synchronous TEXT NOT NULL DEFAULT N);
CREATE TABLE if not exists medicine_dates (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , medicine_id TEXT NOT NULL , remindercount INTEGER NOT NULL DEFAULT 0, a1 INTEGER NOT NULL DEFAULT 0, alarm1sync TEXT NOT NULL DEFAULT N ,a2 INTEGER NOT NULL DEFAULT 0, alarm2sync TEXT NOT NULL DEFAULT N ,alert_time TEXT , a3 INTEGER NOT NULL DEFAULT 0, alarm3sync TEXT NOT NULL DEFAULT N ,a4 INTEGER NOT NULL DEFAULT 0, alarm4sync TEXT NOT NULL DEFAULT N ,a5 INTEGER NOT NULL DEFAULT 0, alarm5sync TEXT NOT NULL DEFAULT N ,a6 INTEGER NOT NULL DEFAULT 0, alarm6sync TEXT NOT NULL DEFAULT N ,date TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N  );
CREATE TABLE if not exists prescription_reminder (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , prescriptiontype INTEGER NOT NULL DEFAULT 0, medicine_id INTEGER NOT NULL DEFAULT 0, reminderdate TEXT NOT NULL , createddate TEXT NOT NULL );
CREATE TABLE if not exists time_setting (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , title TEXT NOT NULL , time TEXT NOT NULL );
CREATE TABLE if not exists notes (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , title TEXT NOT NULL , note TEXT NOT NULL , modifydate TEXT NOT NULL , createddate TEXT NOT NULL, endeffectivedate TEXT NOT NULL DEFAULT '0000-00-00 00:00:00',synchronous TEXT NOT NULL DEFAULT N);
CREATE TABLE banners ( id INTEGER PRIMARY KEY NOT NULL UNIQUE, imageurl TEXT, bannerlink TEXT );
CREATE TABLE if not exists prescription_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , firstname TEXT NOT NULL , lastname TEXT NOT NULL , dateofbirth TEXT NOT NULL , address TEXT NOT NULL , email TEXT NOT NULL , phone TEXT NOT NULL , postcode TEXT NOT NULL , doctorname TEXT NOT NULL , doctoraddress TEXT NOT NULL , doctoremail TEXT NOT NULL, pharmacyname TEXT NOT NULL , pharmacyaddress TEXT NOT NULL , pharmacyemail TEXT NOT NULL, prescriptiondetail TEXT NOT NULL, comment TEXT, sendto TEXT NOT NULL, createddatetime TEXT NOT NULL , pharmacycode TEXT, patientfirstName TEXT NOT NULL, patientLastName TEXT NOT NULL, patientEmail TEXT NOT NULL , patientUserTelNo TEXT, patientpostcode TEXT NOT NULL, patientDateofBirth TEXT NOT NULL, patientAddress TEXT NOT NULL, pharmacyid TEXT NOT NULL,createdttm TEXT NOT NULL, synchronous TEXT NOT NULL DEFAULT N, prescriptiondataid INTEGER NOT NULL  DEFAULT 0 );
CREATE TABLE if not exists reorder_detail (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Prescriptiondataid TEXT NOT NULL , medicinename TEXT NOT NULL , order_datetime TEXT NOT NULL , quantity TEXT NOT NULL );
CREATE TABLE if not exists push_details (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , pushid INTEGER NOT NULL , message TEXT NOT NULL, pushdatetime TEXT NOT NULL, status TEXT NOT NULL, prescriptiondataid TEXT NOT NULL , view TEXT NOT NULL);
CREATE TABLE if not exists flow_table (recid INTEGER PRIMARY KEY  AUTOINCREMENT,Classname TEXT NOT NULL, Classnext TEXT NOT NULL, Classskip TEXT NOT NULL, Classback TEXT NOT NULL, flowclass INTEGER , Preference INTEGER );
CREATE TABLE if not exists blood_pressure ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,systolic TEXT NOT NULL ,diastolic  TEXT NOT NULL ,heart_rate TEXT , createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  );
CREATE TABLE if not exists blood_glucose ( recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,blood_glucose_leve TEXT NOT NULL ,meal_type  TEXT NOT NULL ,unit TEXT NOT NULL DEFAULT 'mg/dL' ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  );
CREATE TABLE if not exists side_effect (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , system_medicine TEXT NOT NULL , description TEXT NOT NULL, report_pharmacy TEXT NOT NULL, report_surgery TEXT NOT NULL, createddatetime TEXT NOT NULL, send TEXT NOT NULL DEFAULT N );
CREATE TABLE if not exists bmi (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , gender TEXT NOT NULL , gender_type TEXT NOT NULL , age TEXT ,height TEXT ,weight TEXT ,bmi_calculation TEXT ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  );
CREATE TABLE if not exists inr (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , reading TEXT NOT NULL , dosage TEXT NOT NULL , takenwhere TEXT NOT NULL  ,createddate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  );
CREATE TABLE if not exists Vaccination (recid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,vaccin TEXT ,reminderdate TEXT ,createddate TEXT ,endeffdate TEXT ,createdtime TEXT ,synchronous TEXT NOT NULL DEFAULT N  );

-- The six dose slots, ascending: slot i is medicine_dates column a(i+1).
INSERT INTO time_setting (title, time) VALUES ('Breakfast', '08:00');
INSERT INTO time_setting (title, time) VALUES ('Mid-morning', '10:00');
INSERT INTO time_setting (title, time) VALUES ('Lunch', '13:00');
INSERT INTO time_setting (title, time) VALUES ('Afternoon', '16:00');
INSERT INTO time_setting (title, time) VALUES ('Dinner', '18:00');
INSERT INTO time_setting (title, time) VALUES ('Bedtime', '22:00');

-- Screen flow. flowclass 0 is the first-run set-up in walking order: Preference 1 marks a step not
-- done yet and the first such row is where a restart resumes; HomeScreen stays 1 as the end.
-- SelectCountry rewrites the pharmacy and surgery steps for the chosen country.
-- "finish" (and any name FlowData does not know) closes the screen without opening another.
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('TermsAndConditions', 'Welcomepage_pillReminder', 'Welcomepage_pillReminder', 'finish', 0, 0);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('Welcomepage_pillReminder', 'SelectCountry', 'SelectCountry', 'finish', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectCountry', 'Passcode', 'Passcode', 'Welcomepage_pillReminder', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('Passcode', 'UserDetails', 'UserDetails', 'SelectCountry', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('UserDetails', 'Searchpharmacy', 'Searchpharmacy', 'finish', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('Searchpharmacy', 'SelectPharmacy', 'SearchMySurgery', 'UserDetails', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectPharmacy', 'SearchMySurgery', 'SearchMySurgery', 'Searchpharmacy', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SearchMySurgery', 'SelectMySurgery', 'HomeScreen', 'Searchpharmacy', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectMySurgery', 'HomeScreen', 'HomeScreen', 'SearchMySurgery', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MyPharmacyDetails', 'MySurgery', 'MySurgery', 'UserDetails', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MySurgery', 'HomeScreen', 'HomeScreen', 'MyPharmacyDetails', 0, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('HomeScreen', 'finish', 'finish', 'finish', 0, 1);
-- flowclass 1: opened from Settings, which rewrites these rows before it starts them.
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('UserDetails', 'finish', 'finish', 'finish', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('ChoosePharmacy', 'SelectPharmacy', '', 'Settings', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('Searchpharmacy', 'SelectPharmacy', '', 'Settings', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectPharmacy', 'Settings', '', 'Searchpharmacy', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MyPharmacyDetails', 'Settings', '', 'Settings', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('ChooseSurgey', 'SearchMySurgery', '', 'Settings', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SearchMySurgery', 'SelectMySurgery', '', 'Settings', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectMySurgery', 'Settings', '', 'SearchMySurgery', 1, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MySurgery', 'Settings', '', 'Settings', 1, 1);
-- flowclass 2: opened from a "please complete your details" dialog; done or back returns to it.
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('UserDetails', 'finish', 'finish', 'finish', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('Searchpharmacy', 'SelectPharmacy', 'finish', 'finish', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectPharmacy', 'finish', 'finish', 'Searchpharmacy', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MyPharmacyDetails', 'finish', 'finish', 'finish', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SearchMySurgery', 'SelectMySurgery', 'finish', 'finish', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('SelectMySurgery', 'finish', 'finish', 'SearchMySurgery', 2, 1);
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('MySurgery', 'finish', 'finish', 'finish', 2, 1);
-- flowclass 4: personal details asked for by a health history "send".
INSERT INTO flow_table (Classname, Classnext, Classskip, Classback, flowclass, Preference) VALUES ('UserDetails', 'finish', 'finish', 'finish', 4, 1);
