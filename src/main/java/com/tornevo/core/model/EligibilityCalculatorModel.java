/*
 * A mutable holder for four text answers, which screens fill one setter at a time and then pass
 * along whole. Serializable lets it travel in an Intent extra, and the Gson annotations give it
 * the listed JSON keys. Nothing here checks the values, so a reader must handle any answer that is
 * still null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The eligibility questionnaire's answers, filled step by step and passed to the result screen as
 * the "calculator_model" extra. Every answer stays null until it is set.
 */
public class EligibilityCalculatorModel implements Serializable {

    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("qualification")
    @Expose
    private String qualification;
    /**
     * Plain text in whatever format the setter was given; there is no parsing or validation here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("attempt_history")
    @Expose
    private String attemptHistory;

    public EligibilityCalculatorModel() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAttemptHistory() {
        return attemptHistory;
    }

    public void setAttemptHistory(String attemptHistory) {
        this.attemptHistory = attemptHistory;
    }

    /**
     * Prints all four answers and shows an unset one as the word null, so skipped steps are
     * visible.
     */
    @Override
    public String toString() {
        return "EligibilityCalculatorModel{" +
                "state='" + state + '\'' +
                ", qualification='" + qualification + '\'' +
                ", dob='" + dob + '\'' +
                ", attemptHistory='" + attemptHistory + '\'' +
                '}';
    }
}
