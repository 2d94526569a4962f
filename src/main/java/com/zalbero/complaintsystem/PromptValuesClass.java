package com.zalbero.complaintsystem;

//Prompt Values
public class PromptValuesClass 
{
	//The class PromptValuesClass stores a prompt's label, parameter, type and value for a given scheme type, location, complaint type and subtype.
	public int prompt_ID = -1;
	public String prompt_scheme_type = "";
	public String prompt_location = "";
	public String prompt_complaint_type = "";
	public String prompt_complaint_subtype = "";
	public String prompt_label = "";
	public String prompt_parameter = "";
	public String prompt_type = "";
	public String prompt_value = "";
}
