/*
 * Pairs an exam name with an integer category, both read from JSON keys of the same names. The
 * setters allow either value to change after creation.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizExam {

    @SerializedName("exam")
    @Expose
    private String exam;
    /**
     * This is a primitive int, so it is 0 when the category key is absent rather than null.
     */
    @SerializedName("category")
    @Expose
    private int category;

    /**
     * Lets Gson build the object through this no-argument constructor before it sets the fields.
     */
    public QuizExam() {
    }

    public QuizExam(String exam, int category) {
        this.exam = exam;
        this.category = category;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

}
