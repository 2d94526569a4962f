/*
 * Defines the database file, its two tables and their column names, and creates or rebuilds those
 * tables through the SQLiteOpenHelper callbacks. DbAdapter reads these instance constants to build
 * its queries, so renaming a constant here changes every query and the CREATE statement together.
 */
package com.zalbero.complaintsystem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on devices that already have this
	 * file.
	 */
	final public static String DB_NAME = "hajjcomplaintsystem.db";
	final public static int DB_VERSION = 1;
	
	/**
	 * The complaint table's type and subtype columns reuse the prompt table's names, which lets
	 * DbAdapter query either table with either set of constants.
	 */
	final public String TABLE_NAME_COMPLAINT = "HajjComplaintValues";
	final public String complaint_ID = "_id";
	final public String complaint_scheme_type = "complaint_scheme_type";
	final public String complaint_location = "complaint_location";
	final public String complaint_type = "prompt_complaint_type";
	final public String complaint_subtype = "prompt_complaint_subtype";
	final public String complaints_value = "complaints_value";

	final public String TABLE_NAME_PROMPT = "HajjPromptValues";
	final public String prompt_ID = "_id";
	final public String prompt_scheme_type = "complaint_scheme_type";
	final public String prompt_location = "complaint_location";
	final public String prompt_complaint_type = "prompt_complaint_type";
	final public String prompt_complaint_subtype = "prompt_complaint_subtype";
	final public String prompt_labels = "prompt_labels";
	final public String prompt_parameters = "prompt_parameters";
	final public String prompt_type = "prompt_type";
	final public String prompt_values = "prompt_values";

	private final String SQL_CREATE_COMPLAINT_TABLE =
			"CREATE TABLE " + TABLE_NAME_COMPLAINT + " (" +
			complaint_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			complaint_scheme_type + " VARCHAR, " +
			complaint_location + " VARCHAR, " + 
			complaint_type + " VARCHAR, " +
			complaint_subtype + " VARCHAR, " +
			complaints_value + " VARCHAR" + ");";
	
	private final String SQL_CREATE_PROMPT_TABLE =
			"CREATE TABLE " + TABLE_NAME_PROMPT + " (" +
			prompt_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			prompt_scheme_type + " VARCHAR, " +
			prompt_location + " VARCHAR, " + 
			prompt_complaint_type + " VARCHAR, " +
			prompt_complaint_subtype + " VARCHAR, " +
			prompt_labels + " VARCHAR, " + 
			prompt_parameters + " VARCHAR, " +
			prompt_type + " VARCHAR, " +
			prompt_values + " VARCHAR" + ");";
	
	private final String SQL_DROP_COMPLAINT_TABLE =
			"DROP TABLE IF EXISTS " + TABLE_NAME_COMPLAINT + ";";
	
	private final String SQL_DROP_PROMPT_TABLE =
			"DROP TABLE IF EXISTS " + TABLE_NAME_PROMPT + ";";
		

	public DbHelper(Context context) {
		
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs once, when getWritableDatabase first creates the file; the tables start empty and
	 * DbAdapter.configureApplication fills them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_COMPLAINT_TABLE);
		db.execSQL(SQL_CREATE_PROMPT_TABLE);
	}

	/**
	 * Drops both tables and recreates them, discarding stored rows; the next configureApplication
	 * call finds them empty and reloads them from the raw resources.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DROP_COMPLAINT_TABLE);
		db.execSQL(SQL_DROP_PROMPT_TABLE);
		onCreate(db);
	}
	
	
}
