/*
 * Reads and writes the two lookup tables defined by DbHelper: one holds complaint type, subtype
 * and value options keyed by scheme and location, and the other holds prompt definitions keyed the
 * same way. configureApplication seeds each table from a comma-separated raw resource the first
 * time it finds that table empty. The select and delete methods open and close the database around
 * their own queries. The insert methods only use mDb, so open must be called first, as the loaders
 * do inside configureApplication. Failures are logged and become null, -1 or a plain return
 * instead of an exception.
 */
package com.zalbero.complaintsystem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DbAdapter {
	
	private Context mContext;
	/**
	 * Set by open and used by every insert, query and delete; it is only usable between open and
	 * close.
	 */
	private SQLiteDatabase mDb;
	private DbHelper mDbHelper; 
	
	/**
	 * Column lists for the empty-table checks in configureApplication and for SelectAllComplaints
	 * and SelectAllPrompts, built from DbHelper's name constants in the constructor.
	 */
	public final String[] PROJECTION_ALL_COMPLAINT;
	
	public final String[] PROJECTION_ALL_PROMPT;
	
	public DbAdapter(Context c) {
		mContext = c;
		mDbHelper = new DbHelper(mContext);
		
		PROJECTION_ALL_COMPLAINT = 
			new String[] {
				mDbHelper.complaint_ID,
				mDbHelper.complaint_scheme_type,
				mDbHelper.complaint_location,
				mDbHelper.complaint_type,
				mDbHelper.complaint_subtype,
				mDbHelper.complaints_value,
			};
		
		PROJECTION_ALL_PROMPT = 
			new String[] {
				mDbHelper.prompt_ID,
				mDbHelper.prompt_scheme_type,
				mDbHelper.prompt_location,
				mDbHelper.prompt_location,
				mDbHelper.prompt_complaint_type,
				mDbHelper.prompt_complaint_subtype,
				mDbHelper.prompt_labels,
				mDbHelper.prompt_parameters,
				mDbHelper.prompt_type,
				mDbHelper.prompt_values
			};
	}
	
	/**
	 * Opens or creates the database file through DbHelper, which runs its onCreate on first use,
	 * and returns this so the call can be chained.
	 */
	public DbAdapter open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closing the helper closes the database that mDb points to; any exception is logged instead
	 * of passed on.
	 */
	public void close() {
		try {
			mDbHelper.close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
	
	/**
	 * Opens the database once for both checks and both loaders, because the loaders insert through
	 * mDb without opening it themselves. A table counts as empty when the query yields no first
	 * row, and only an empty table is loaded, so calling this on every start does not duplicate
	 * rows.
	 */
	public void configureApplication() {
		try {
			open();
			
			Cursor cursor = mDb.query(mDbHelper.TABLE_NAME_COMPLAINT, PROJECTION_ALL_COMPLAINT, null, null, null, null, null, null);
			if(null == cursor || false == cursor.moveToNext()) {
				LoadComplaintData();
			}
			if(null != cursor) cursor.close();
			
			cursor = mDb.query(mDbHelper.TABLE_NAME_PROMPT, PROJECTION_ALL_PROMPT, null, null, null, null, null, null);
			if(null == cursor || false == cursor.moveToNext()) {
				LoadPromptData();
			}
			if(null != cursor) cursor.close();
			
			close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails or throws; needs a prior open because
	 * mDb is not opened here.
	 */
	public long InsertComplaintValues(ComplaintValuesClass cvc) {
		try {			
			return mDb.insert(mDbHelper.TABLE_NAME_COMPLAINT, null, createComplaintContentValues(cvc));
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return -1;
		}
	}
	
	public long InsertPromptValues(PromptValuesClass pvc) {
		try {
			return mDb.insert(mDbHelper.TABLE_NAME_PROMPT, null, createPromptContentValues(pvc));
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return -1;
		}
	}
	
	/**
	 * Leaves out the _id column so SQLite assigns it through AUTOINCREMENT; the object's
	 * complaint_ID is ignored on insert.
	 */
	private ContentValues createComplaintContentValues(ComplaintValuesClass cvc) {
		try {
			ContentValues values = new ContentValues();
			
			values.put(mDbHelper.complaint_scheme_type, cvc.complaint_scheme_type);
			values.put(mDbHelper.complaint_location, cvc.complaint_location);
			values.put(mDbHelper.complaint_type, cvc.complaint_type);
			values.put(mDbHelper.complaint_subtype, cvc.complaint_subtype);
			values.put(mDbHelper.complaints_value, cvc.complaint_values);
			
			return values;
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Maps the object's fields onto the prompt table columns; prompt_ID is not written, so the row
	 * id comes from AUTOINCREMENT.
	 */
	private ContentValues createPromptContentValues(PromptValuesClass pvc) {
		try {
			ContentValues values = new ContentValues();
			
			values.put(mDbHelper.prompt_scheme_type, pvc.prompt_scheme_type);
			values.put(mDbHelper.prompt_location, pvc.prompt_location);
			values.put(mDbHelper.prompt_complaint_type, pvc.prompt_complaint_type);
			values.put(mDbHelper.prompt_complaint_subtype, pvc.prompt_complaint_subtype);
			values.put(mDbHelper.prompt_labels, pvc.prompt_label);
			values.put(mDbHelper.prompt_parameters, pvc.prompt_parameter);
			values.put(mDbHelper.prompt_type, pvc.prompt_type);
			values.put(mDbHelper.prompt_values, pvc.prompt_value);
			
			return values;
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the distinct complaint types stored for a location and scheme. With location A'B and
	 * scheme S the filter becomes complaint_location='A''B' and complaint_scheme_type='S'. A null
	 * argument is formatted as the text null, so it only matches rows holding that text.
	 */
	public ArrayList<String>SelectComplaintTypes(String scheme, String location) {
		try {
			String where = String.format("%s='%s' and %s='%s'", 
				mDbHelper.complaint_location, escape(location), mDbHelper.complaint_scheme_type, escape(scheme));
			
			return SelectWhere(true,
					new String[]{mDbHelper.complaint_type},
					mDbHelper.TABLE_NAME_COMPLAINT,
					where);
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Works like SelectComplaintTypes but also filters on the complaint type and returns the
	 * distinct subtypes.
	 */
	public ArrayList<String>SelectComplaintSubtypes(String scheme, String location, String ComplainType) {
		try {
			String where = String.format("%s='%s' and %s='%s' and %s='%s'", 
				mDbHelper.complaint_scheme_type, escape(scheme), mDbHelper.complaint_location, escape(location),
				mDbHelper.complaint_type, escape(ComplainType));
			
			return SelectWhere(true,
					new String[]{mDbHelper.complaint_subtype},
					mDbHelper.TABLE_NAME_COMPLAINT,
					where);
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Filters on the subtype, not the type, so it returns the distinct values for that subtype
	 * under any complaint type in the given scheme and location.
	 */
	public ArrayList<String>SelectComplaintSubtypeValues(String scheme, String location, String ComplainSubType) {
		try {
			String where = String.format("%s='%s' and %s='%s' and %s='%s'", 
				mDbHelper.complaint_scheme_type, escape(scheme), mDbHelper.complaint_location, escape(location),
				mDbHelper.complaint_subtype, escape(ComplainSubType));
			
			return SelectWhere(true,
					new String[]{mDbHelper.complaints_value},
					mDbHelper.TABLE_NAME_COMPLAINT,
					where);
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Chooses which prompts apply to a subtype. It first collects the distinct subtypes that have
	 * prompt rows for this scheme, location and type. If the requested subtype is one of them it
	 * is used; otherwise the empty string is used, so rows stored with a blank subtype act as the
	 * type's default. For example, with stored subtypes A and B, asking for C returns the rows
	 * whose subtype is empty.
	 */
	public ArrayList<PromptValuesClass>SelectPrompts(String scheme, String location, String complaintType, String subType) {
		try {
			// The complaint-table column constants work against the prompt table because DbHelper
			// gives both tables the same names for these columns.
			String where = String.format("%s='%s' and %s='%s' and %s='%s'", 
				mDbHelper.complaint_scheme_type, escape(scheme), mDbHelper.complaint_location, escape(location),
				mDbHelper.complaint_type, escape(complaintType));
			// If this lookup returns null, the contains call throws and the whole method returns
			// null.
			ArrayList<String> arrSubType = SelectWhere(true,
					new String[]{mDbHelper.complaint_subtype},
					mDbHelper.TABLE_NAME_PROMPT,
					where);
			String type = "";
			if(arrSubType.contains(subType)) {
				type = subType;
			}
			where = String.format("%s='%s' and %s='%s' and %s='%s' and %s='%s'", 
				mDbHelper.complaint_scheme_type, escape(scheme), mDbHelper.complaint_location, escape(location),
				mDbHelper.complaint_type, escape(complaintType), mDbHelper.complaint_subtype, escape(type));
			
			
			return SelectAllPrompts(where);
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * A null where clause selects every prompt row.
	 */
	public ArrayList<PromptValuesClass>SelectAllPrompts() {
		return SelectAllPrompts(null);
	}
	
	/**
	 * Builds a clause such as _id = 5 from the integer id; an id that is not present deletes
	 * nothing and is not reported.
	 */
	public void DeleteComplaint(int complaintId) {
		try {
			open();
			
			String where = mDbHelper.complaint_ID + " = " + complaintId;
			mDb.delete(mDbHelper.TABLE_NAME_COMPLAINT, where, null);
			
			close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
	
	/**
	 * Same steps as DeleteComplaint, with the id matched against the prompt table's _id column.
	 */
	public void DeletePrompt(int complaintId) {
		try {
			open();
			
			String where = mDbHelper.prompt_ID+ " = " + complaintId;
			mDb.delete(mDbHelper.TABLE_NAME_PROMPT, where, null);
			
			close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
	
	/**
	 * Returns the first requested column of each matching row, trimmed, with blank values dropped;
	 * only columns[0] is read. SQLite applies DISTINCT before trimming, so values that differ only
	 * by surrounding spaces can appear twice. A SQL NULL in that column makes getString return
	 * null and trim throw, and the method then returns null.
	 */
	public ArrayList<String>SelectWhere(boolean isDistinct, String[] columns, String table, String where) {
		try {
			open();
			
			ArrayList<String> output = new ArrayList<String>();
			Cursor cursor = mDb.query(isDistinct, table, columns,
					where, null, null, null, null, null);
			
			if(cursor == null) {
				close();
				return null;
			}
			
			while (cursor.moveToNext()) {
				String data = cursor.getString(0).trim();
				if(data.length() > 0) {
					output.add(data);	
				}
			}
			
			cursor.close();
			close();
			
			return output;
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Reads every complaint row into a new ComplaintValuesClass, looking columns up by name so the
	 * order of PROJECTION_ALL_COMPLAINT does not matter. Returns null on failure, which callers
	 * must tell apart from an empty list.
	 */
	public ArrayList<ComplaintValuesClass>SelectAllComplaints() {
		try {
			open();
			
			ArrayList<ComplaintValuesClass> output = new ArrayList<ComplaintValuesClass>();
			
			Cursor cursor = mDb.query(mDbHelper.TABLE_NAME_COMPLAINT, PROJECTION_ALL_COMPLAINT, null, null, null, null, null, null);
			if (cursor == null) {
				close();
				return null;
			}
				
			while (cursor.moveToNext()) {
				ComplaintValuesClass cvc = new ComplaintValuesClass();
				
				cvc.complaint_ID = cursor.getInt(cursor.getColumnIndexOrThrow(mDbHelper.complaint_ID));
				cvc.complaint_scheme_type = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaint_scheme_type));
				cvc.complaint_location = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaint_location));
				cvc.complaint_type = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaint_type));
				cvc.complaint_subtype = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaint_subtype));
				cvc.complaint_values = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaints_value));
				
				output.add(cvc);
			}
			cursor.close();
			
			close();
			
			return output;
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Follows the same steps as SelectAllComplaints for prompt rows, narrowed by an optional where
	 * clause.
	 */
	public ArrayList<PromptValuesClass>SelectAllPrompts(String where) {
		try {
			open();
			
			ArrayList<PromptValuesClass> output = new ArrayList<PromptValuesClass>();
			
			Cursor cursor = mDb.query(mDbHelper.TABLE_NAME_PROMPT, PROJECTION_ALL_PROMPT, where, null, null, null, null);
			if (cursor == null) {
				close();
				return null;
			}
				
			while (cursor.moveToNext()) {
				PromptValuesClass pvc = new PromptValuesClass();
				
				pvc.prompt_ID = cursor.getInt(cursor.getColumnIndexOrThrow(mDbHelper.prompt_ID));
				pvc.prompt_scheme_type = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_scheme_type));
				// complaint_location and prompt_location hold the same column name, so this reads
				// the prompt row's location.
				pvc.prompt_location = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.complaint_location));
				pvc.prompt_complaint_type = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_complaint_type));
				pvc.prompt_complaint_subtype = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_complaint_subtype));
				pvc.prompt_label = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_labels));
				pvc.prompt_parameter = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_parameters));
				pvc.prompt_type = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_type));
				pvc.prompt_value = cursor.getString(cursor.getColumnIndexOrThrow(mDbHelper.prompt_values));
				
				output.add(pvc);
			}
			cursor.close();
			
			close();
			
			return output;
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Seeds the complaint table from the complaint_db raw resource; it inserts through mDb, so the
	 * database must already be open.
	 */
	private void LoadComplaintData() {
		try {
			InputStream input = mContext.getResources().openRawResource(R.raw.complaint_db);
			InputStreamReader inputreader = new InputStreamReader(input);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line;
	 
			// The first line is read and discarded, which skips a header row before the loop reads
			// data rows.
			line  = buffreader.readLine();
			line = buffreader.readLine();
			while (line != null) {
				ComplaintValuesClass cvc = new ComplaintValuesClass();
				
				// A limit of -1 keeps trailing empty fields, so a row like S,L,T,, still yields
				// five entries. Fields cannot contain commas, and a row with fewer than five
				// fields throws and ends the whole load.
				String[] arrRow =line.split(",", -1);
				cvc.complaint_scheme_type = arrRow[0];
				String location = arrRow[1];
				cvc.complaint_type = arrRow[2];
				cvc.complaint_subtype = arrRow[3];
				cvc.complaint_values = arrRow[4];
				
				// The location field may list several locations separated by |, and one row is
				// inserted per location; S,L1|L2,T,U,V stores two rows that differ only in
				// location. Reusing cvc works because each insert copies its fields into new
				// ContentValues.
				String[] arrLocation =location.split("\\|");
				for(String loc : arrLocation) {
					cvc.complaint_location = loc;
					InsertComplaintValues(cvc);
				}
			    line = buffreader.readLine();
			}
			buffreader.close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
	
	/**
	 * Seeds the prompt table from prompt_db in the same way, with eight fields per line, the same
	 * header skip and one row per location.
	 */
	private void LoadPromptData() {
		try {
			InputStream input = mContext.getResources().openRawResource(R.raw.prompt_db);
			InputStreamReader inputreader = new InputStreamReader(input);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line;
	 
			line  = buffreader.readLine();
			line = buffreader.readLine();
			while (line != null) {
				PromptValuesClass pvc = new PromptValuesClass();
				
				String[] arrRow =line.split(",", -1);
				pvc.prompt_scheme_type = arrRow[0];
				
				String location = arrRow[1];
				
				pvc.prompt_complaint_type = arrRow[2];
				pvc.prompt_complaint_subtype = arrRow[3];
				String label = arrRow[4];
				pvc.prompt_parameter = arrRow[5];
				pvc.prompt_type = arrRow[6];
				pvc.prompt_value = arrRow[7];
				
				// Spinner prompts get a Select prefix when the label has more than one character,
				// so City with type spinner becomes Select City; the type check ignores case.
				if(label.length() > 1 && pvc.prompt_type.equalsIgnoreCase("Spinner")) {
					label = "Select " + label;
				}
				
				pvc.prompt_label = label;
				
				String[] arrLocation =location.split("\\|");
				
				for(String loc : arrLocation) {
					pvc.prompt_location = loc;
					InsertPromptValues(pvc);
				}
				
			    line = buffreader.readLine();
			}
			buffreader.close();
		}
		catch(Exception ex) {
			Log.e("Database", ex.getMessage());
		}
	}
}
