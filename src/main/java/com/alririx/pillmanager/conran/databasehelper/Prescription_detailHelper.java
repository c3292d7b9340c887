/*
 * Stores prescription requests in the table prescription_detail. Each row holds the submitter's,
 * doctor's, pharmacy's and patient's details, the request text and a sync flag. addMedicine copies
 * each Prescription getter into its column, and also derives a date-only createdttm from the full
 * created timestamp. The update methods change one row's request text, or the sync flag or created
 * timestamp of every row. open() must run before any other method.
 */
package com.alririx.pillmanager.conran.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alririx.pillmanager.conran.entity.Prescription;

public class Prescription_detailHelper 
{
    private static final String TAG = "PrescriptionHelper";
    
    private DatabaseHelper mDbHelper;
    public static final String Pre_RECID = "recid";
    public static final String Pre_FirstNAME = "firstname";
	public static final String Pre_Lastname = "lastname";
    public static final String Pre_DOB = "dateofbirth";
	public static final String Pre_Address = "address";
	public static final String Pre_Synchronous = "synchronous";
    public static final String Pre_email = "email";
    public static final String Pre_phone = "phone";
    public static final String Pre_postcode = "postcode";
    public static final String Pre_Doctorname = "doctorname";
	public static final String Pre_Doctoraddress = "doctoraddress";
    public static final String Pre_Doctoremail = "doctoremail";
    public static final String Pre_Pharmacyname = "pharmacyname";
	public static final String Pre_Pharmacyaddress = "pharmacyaddress";
    public static final String Pre_Pharmacyemail = "pharmacyemail";
	public static final String Pre_Prescriptiondetail = "prescriptiondetail";
    public static final String Pre_Comment = "comment";
	public static final String Pre_Sendto = "sendto";
	public static final String Pre_Createddatetime = "createddatetime";
	
	public static final String Pre_Pharmacycode = "pharmacycode";
	public static final String Pre_PatientFirstName = "patientfirstName";
	public static final String Pre_PatientLastName = "patientLastName";
	public static final String Pre_PatientEmail = "patientEmail";
	public static final String Pre_PatientUserTelNo = "patientUserTelNo";
	public static final String Pre_Patientpostcode = "patientpostcode";
	public static final String Pre_PatientDateofBirth= "patientDateofBirth";
	public static final String Pre_PatientAddress = "patientAddress";
	 public static final String Pre_Pharmacyid = "pharmacyid";
	 public static final String Pre_CreatedTime="createdttm";
	 public static final String Pre_prescriptiondataid = "prescriptiondataid";
	 
    public static final String DATABASE_TABLE = "prescription_detail";
    private SQLiteDatabase mDb;
    
    /**
     * Most columns are NOT NULL, so a Prescription with null in one of them fails to insert. Only
     * comment, pharmacycode and patientUserTelNo accept null. prescriptiondataid defaults to 0.
     */
    public final static String CREATE_TABLE= "CREATE TABLE if not exists " 
    		+ DATABASE_TABLE + " (" 
            + Pre_RECID + " INTEGER PRIMARY KEY  AUTOINCREMENT " + " NOT NULL , "
            + Pre_FirstNAME + " TEXT NOT NULL , "
            + Pre_Lastname + " TEXT NOT NULL , "
            + Pre_DOB + " TEXT NOT NULL , "
            + Pre_Address+ " TEXT NOT NULL , "            
            + Pre_email + " TEXT NOT NULL , "
            + Pre_phone + " TEXT NOT NULL , "
            + Pre_postcode + " TEXT NOT NULL , "
            + Pre_Doctorname + " TEXT NOT NULL , "
        	+ Pre_Doctoraddress + " TEXT NOT NULL , "
        	+ Pre_Doctoremail + " TEXT NOT NULL, "
        	
            + Pre_Pharmacyname + " TEXT NOT NULL , "
        	+ Pre_Pharmacyaddress + " TEXT NOT NULL , "
        	+ Pre_Pharmacyemail + " TEXT NOT NULL, "
        	+ Pre_Prescriptiondetail + " TEXT NOT NULL, "
        	+ Pre_Comment+ " TEXT, "
        	+ Pre_Sendto+ " TEXT NOT NULL, "
        	+ Pre_Createddatetime+ " TEXT NOT NULL , "
        	+ Pre_Pharmacycode + " TEXT, "
        	+ Pre_PatientFirstName + " TEXT NOT NULL, "
        	+ Pre_PatientLastName + " TEXT NOT NULL, "
        	
	        + Pre_PatientEmail + " TEXT NOT NULL , "
	        + Pre_PatientUserTelNo + " TEXT, "
	        + Pre_Patientpostcode + " TEXT NOT NULL, "
	        + Pre_PatientDateofBirth + " TEXT NOT NULL, "
	        + Pre_PatientAddress + " TEXT NOT NULL, "
	        + Pre_Pharmacyid+ " TEXT NOT NULL,"
	        + Pre_CreatedTime+ " TEXT NOT NULL, "
        	+ Pre_Synchronous + " TEXT NOT NULL DEFAULT N, "
        	+ Pre_prescriptiondataid + " INTEGER NOT NULL  DEFAULT 0 )";


     
	
	public final static String DROP_TABLE=	"DROP TABLE IF EXISTS "+DATABASE_TABLE;
	
	private final Context mCtx;

    public Prescription_detailHelper(Context ctx) 
    {
        this.mCtx = ctx;
    }
    
    public Prescription_detailHelper open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * This closes the database handle first and then the helper; both are null until open() has
     * run.
     */
    public void close() 
    {
    	mDb.close();
        mDbHelper.close();
    }
    
    
    /**
     * Returns the new row id; SQLiteDatabase.insert returns -1 if the insert fails. Any exception,
     * including a null created timestamp, is rethrown as a plain Exception whose message embeds
     * the original's toString rather than carrying it as the cause.
     */
    public long addMedicine(Prescription prescription) throws Exception 
    {
    	try {
    		// The text before the first space is kept: "D T" gives "D", and a value with no space
    		// is kept whole.
    		String currentDate=prescription.getcreateddatetime().split(" ")[0];
	        ContentValues cv = new ContentValues();
	        cv.put(Pre_Address, prescription.getaddress());
	        cv.put(Pre_Comment, prescription.getcomment());
	        cv.put(Pre_Createddatetime, prescription.getcreateddatetime());
	        cv.put(Pre_DOB, prescription.getdateofbirth());
	        cv.put(Pre_Doctoraddress, prescription.getdoctoraddress());
	        cv.put(Pre_Doctoremail, prescription.getdoctoremail());
	        cv.put(Pre_Doctorname, prescription.getdoctorname());
	        cv.put(Pre_email, prescription.getemail());
	        cv.put(Pre_FirstNAME, prescription.getfirstname());
	        cv.put(Pre_Lastname, prescription.getlastname());
	 
	        cv.put(Pre_Pharmacyaddress, prescription.getpharmacyaddress());
	        cv.put(Pre_Pharmacycode, prescription.getpharmacycode());
	        cv.put(Pre_Pharmacyemail, prescription.getpharmacyemail());
	        cv.put(Pre_Pharmacyid, prescription.getpharmacyid());
	        cv.put(Pre_Pharmacyname, prescription.getpharmacyname());
	        cv.put(Pre_phone, prescription.getphone());
	        cv.put(Pre_postcode, prescription.getpostcode());
	        cv.put(Pre_Prescriptiondetail, prescription.getprescriptiondetail());
	        cv.put(Pre_Sendto, prescription.getsendto());
	        // createdttm holds only the date part, while createddatetime keeps the full timestamp.
	        cv.put(Pre_CreatedTime, currentDate);
	        
	       	        
	        cv.put(Pre_PatientAddress, prescription.getpatientAddress());
	        cv.put(Pre_PatientDateofBirth, prescription.getpatientDateofBirth());
	        cv.put(Pre_PatientEmail,prescription.getpatientEmail());
	        cv.put(Pre_PatientFirstName, prescription.getpatientFirstName());
	        cv.put(Pre_PatientLastName, prescription.getpatientLastName());
	        cv.put(Pre_PatientUserTelNo, prescription.getpatientUserTelNo());
	        cv.put(Pre_Patientpostcode, prescription.getpatientpostcode());
	        cv.put(Pre_prescriptiondataid, prescription.getpre_valueprescriptiondataid());
	        cv.put(Pre_Synchronous, prescription.getsync());
	        return mDb.insert(DATABASE_TABLE, null, cv);
	        
    	} catch(Exception ex) {
    		throw new Exception("Error while insterting prescription...\n"+ex.toString());
    	}
    }
	
	public Cursor executeQuery(String strQuery)
	{
		return mDb.rawQuery(strQuery, null);
	}
	
	/**
	 * Changes only the row with this recid. Because String.valueOf receives an object, a null
	 * detail is written as the text "null".
	 */
	public void updateQuery(String prescriptionDetail,String recid) {
		String updateQuery ="UPDATE "+DATABASE_TABLE+" SET "+Pre_Prescriptiondetail+"=? Where "+Pre_RECID+"=?";
		mDb.execSQL(updateQuery, new Object[] {String.valueOf(prescriptionDetail), String.valueOf(recid)});
	}
	
	/**
	 * There is no WHERE clause, so every row's sync flag is set to the value.
	 */
	public void updateQuerySync(String value) {
		String updateQuery ="UPDATE "+DATABASE_TABLE+" SET "+Pre_Synchronous+"=?";
		mDb.execSQL(updateQuery, new Object[] {String.valueOf(value)});
	}
	
	
	/**
	 * Copies each row's date-only createdttm over its full createddatetime, so the time part is
	 * lost. It also marks every row 'N' for sync.
	 */
	public void updateQueryCreateDatetime() {
		String updateQuery ="UPDATE "+DATABASE_TABLE+" SET "+Pre_Createddatetime+"="+Pre_CreatedTime+",synchronous='N'";
		mDb.execSQL(updateQuery);
	}
}
