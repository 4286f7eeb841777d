/*
 * Holds the progress state of one section, built from a TestSectionModel. It copies the id, title,
 * image link and max question count from that model. It does not carry the question lists. A new
 * object starts at current question 1 with a total of 0, and the setters move these two counters
 * on. The only constructor needs a non-null TestSectionModel, because it calls that model's
 * getters straight away.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestSectionServerModel {

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("section_title")
    @Expose
    private String sectionTitle;

    @SerializedName("section_image_link")
    @Expose
    private String sectionImageLink;

    @SerializedName("max_question")
    @Expose
    private int maxQuestion;

    /**
     * Starts at 1 in the constructor, not 0. The setter accepts any value without checking it
     * against maxQuestion or totalQuestion.
     */
    @SerializedName("current_question")
    @Expose
    private int currentQuestion;

    /**
     * Starts at 0 and is not derived from the source model or from maxQuestion. It changes only
     * through setTotalQuestion.
     */
    @SerializedName("total_question")
    @Expose
    private int totalQuestion;

    /**
     * Copies the values once. Later changes to the source TestSectionModel do not reach this
     * object, since the copied strings are immutable and the ints are copied by value.
     */
    public TestSectionServerModel(TestSectionModel testSectionModel) {
        this.sectionId = testSectionModel.getSectionId();
        this.sectionTitle = testSectionModel.getSectionTitle();
        this.sectionImageLink = testSectionModel.getSectionImageLink();
        this.maxQuestion = testSectionModel.getMaxQuestion();
        // Fixed at 1 for every new instance, whatever the source section holds.
        this.currentQuestion = 1;
        this.totalQuestion = 0;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionImageLink() {
        return sectionImageLink;
    }

    public void setSectionImageLink(String sectionImageLink) {
        this.sectionImageLink = sectionImageLink;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public int getMaxQuestion() {
        return maxQuestion;
    }

    public void setMaxQuestion(int maxQuestion) {
        this.maxQuestion = maxQuestion;
    }

    @Override
    public String toString() {
        // Prints currentQuestion before maxQuestion, a different order from the fields. String
        // fields are single-quoted and numbers are bare.
        return "TestSectionServerModel{" +
                "sectionId='" + sectionId + '\'' +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", sectionImageLink='" + sectionImageLink + '\'' +
                ", currentQuestion=" + currentQuestion +
                ", maxQuestion=" + maxQuestion +
                ", totalQuestion=" + totalQuestion +
                '}';
    }
}
