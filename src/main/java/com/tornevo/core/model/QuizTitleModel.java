/*
 * Describes one quiz entry as read from JSON. Every value is kept as a String, including counts,
 * flags, marks and the time. The class is Serializable, so Java serialization can write it. The
 * start and end getters return their raw value passed through AppUtil.getDateWithTimeZone, while
 * the setters store their input unchanged. Because of this, a set followed by a get can return a
 * different string.
 */
package com.tornevo.core.model;

import com.tornevo.core.utils.AppUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizTitleModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("exam")
    @Expose
    private String exam;
    /**
     * Kept as text exactly as received, with no parsing into a boolean or number.
     */
    @SerializedName("checkattempt")
    @Expose
    private String checkattempt;
    /**
     * A count held as a String. Callers that need arithmetic must convert it themselves.
     */
    @SerializedName("totalquestion")
    @Expose
    private String totalquestion;
    /**
     * Stores the raw start value from JSON. The conversion happens only in the getter.
     */
    @SerializedName("datetimestart")
    @Expose
    private String dateTimeStart;
    @SerializedName("datetimeend")
    @Expose
    private String dateTimeEnd;

    /**
     * A flag kept as text. Any test of its value is left to the callers.
     */
    @SerializedName("show_solutions")
    @Expose
    private String showSolutions;

    /**
     * Kept as a String, so any numeric reading of it happens outside this class.
     */
    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("show_explanation")
    @Expose
    private String showExplanation;

    @SerializedName("marks")
    @Expose
    private String marks;

    /**
     * Runs the conversion on every call and never caches the result. The stored field keeps the
     * raw text.
     */
    public String getDateTimeStart() { return AppUtil.getDateWithTimeZone(dateTimeStart); }

    public void setDateTimeStart(String dateTimeStart) {
        this.dateTimeStart = dateTimeStart;
    }

    /**
     * Converts the raw end value the same way as the start value, again on every call.
     */
    public String getDateTimeEnd() { return AppUtil.getDateWithTimeZone(dateTimeEnd); }

    /**
     * Stores the given text as the raw value, so a later getDateTimeEnd converts this input.
     */
    public void setDateTimeEnd(String dateTimeEnd) {
        this.dateTimeEnd = dateTimeEnd;
    }

    public String getShowSolutions() {
        return showSolutions;
    }

    public void setShowSolutions(String showSolutions) {
        this.showSolutions = showSolutions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getTotalquestion() {
        return totalquestion;
    }

    public void setTotalquestion(String totalquestion) {
        this.totalquestion = totalquestion;
    }

    public String getCheckattempt() {
        return checkattempt;
    }

    public void setCheckattempt(String checkattempt) {
        this.checkattempt = checkattempt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShowExplanation() {
        return showExplanation;
    }

    public void setShowExplanation(String showExplanation) {
        this.showExplanation = showExplanation;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    @Override
    public String toString() {
        // Prints the raw stored date fields, not the converted text that the date getters return.
        return "QuizTitleModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", exam='" + exam + '\'' +
                ", checkattempt='" + checkattempt + '\'' +
                ", totalquestion='" + totalquestion + '\'' +
                ", dateTimeStart='" + dateTimeStart + '\'' +
                ", dateTimeEnd='" + dateTimeEnd + '\'' +
                ", showSolutions='" + showSolutions + '\'' +
                ", time='" + time + '\'' +
                ", marks='" + marks + '\'' +
                ", showExplanation='" + showExplanation + '\'' +
                '}';
    }
}
