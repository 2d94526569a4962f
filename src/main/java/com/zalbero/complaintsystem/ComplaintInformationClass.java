/*
 * Holds the text values of one complaint or suggestion form as public string fields, grouped by
 * the kind of entry they describe. The constructor calls reset, so a new instance starts with
 * every field set to the empty string rather than null. The same object can be cleared and reused
 * between entries by calling reset again.
 */
package com.zalbero.complaintsystem;

public class ComplaintInformationClass {
    public String complaint_type;
    public String complaint_subtype;

    public String complaint_number;
    public String hajj_application_no;
    public String cnic_number;

    public String hajj_scheme_type;
    public String complainant_name;
    public String father_name;
    public String gender;
    public String complaint_phase;
    public String location;
    public String complaint_sub_location;
    public String complaint_value;
    public String description_of_complaint;
    public String complaint_status;

    public String type;
    public String hajj_application_number;
    public String full_name;
    public String contact_number;

    public String email_address;

    public String suggestion_title;
    public String suggestion_about;
    public String suggestions_details;

    public String answer_1;
    public String answer_2;

    public String haji_name;
    public String haji_passport_no;

    public String complainant_type;
    public String cell_number;

    public String location_type;
    public String location_value;

    public String complaining_for;
    public String complaints_value;

    /**
     * Delegates to reset so that no field is left null after construction.
     */
    public ComplaintInformationClass() {
        reset();
    }

    /**
     * Assigns the empty string to every field through chained assignments; a field added to the
     * class must also be added here or a new instance will leave it null.
     */
    public void reset() {
        complaint_type = complaint_subtype = "";
        complaint_number = hajj_application_no = cnic_number = "";
        hajj_scheme_type = complainant_name = father_name = gender = complaint_phase = location = complaint_sub_location = complaint_value = description_of_complaint=
                complaint_status = type= hajj_application_number = full_name = contact_number = email_address = suggestion_title=suggestion_about=suggestions_details= answer_1= answer_2= "";
        haji_name =haji_passport_no ="";
        complainant_type = cell_number= location_type =location_value= complaining_for= complaints_value = "";
    }

}
