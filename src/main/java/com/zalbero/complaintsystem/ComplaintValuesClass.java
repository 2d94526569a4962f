/*
 * Carries one row of the complaint values table; complaint_ID stays -1 until filled from a stored
 * row, and the text fields start empty.
 */
package com.zalbero.complaintsystem;

public class ComplaintValuesClass {
	public int complaint_ID;
	public String complaint_scheme_type;
	public String complaint_location;
	public String complaint_type;
	public String complaint_subtype;
	public String complaint_values;
	
	public ComplaintValuesClass() {
		complaint_ID = -1;
		complaint_scheme_type = complaint_location = complaint_type = complaint_subtype = complaint_values = "";
	}
}
