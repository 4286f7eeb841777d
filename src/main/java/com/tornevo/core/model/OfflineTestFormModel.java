/*
 * Carries the registration form as a Gson-mapped object, and several of its JSON keys, set by
 * @SerializedName, differ from the Java field names. There are no setters and no constructor, so
 * the fields are filled only by JSON parsing or reflection. Each getter returns the stored String
 * unchanged, or null when the key was absent.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The offline-exam registration form; every value is text as typed. enrolled is "yes" when the
 * student is enrolled in a course.
 */
public class OfflineTestFormModel {

    @SerializedName("test_series_id")
    @Expose
    private String testSeriesID;
    @SerializedName("name")
    @Expose
    private String fullName;
    @SerializedName("phone")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Stored under the JSON key "father_name" although the field is named careOf; keep the key
     * when renaming the field.
     */
    @SerializedName("father_name")
    @Expose
    private String careOf;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("exam")
    @Expose
    private String selectedExam;
    @SerializedName("language_1")
    @Expose
    private String language1;
    @SerializedName("language_2")
    @Expose
    private String language2;
    @SerializedName("exam_center_city")
    @Expose
    private String examCenterCity;
    /**
     * The JSON key "city" holds the district, which is separate from "exam_center_city" above.
     */
    @SerializedName("city")
    @Expose
    private String district;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * The key is spelled "tahsil" while the field is tehsil; the annotation's spelling is what
     * appears in the JSON.
     */
    @SerializedName("tahsil")
    @Expose
    private String tehsil;
    @SerializedName("enrolled_in_course")
    @Expose
    private String enrolled;
    /**
     * The JSON key "reason" maps to selectedOption, and the getter keeps the Java name.
     */
    @SerializedName("reason")
    @Expose
    private String selectedOption;

    public String getTestSeriesID() {
        return testSeriesID;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCareOf() {
        return careOf;
    }

    public String getDob() {
        return dob;
    }

    public String getSelectedExam() {
        return selectedExam;
    }

    public String getLanguage1() {
        return language1;
    }

    public String getLanguage2() {
        return language2;
    }

    public String getExamCenterCity() {
        return examCenterCity;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getTehsil() {
        return tehsil;
    }

    public String getEnrolled() {
        return enrolled;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

}
