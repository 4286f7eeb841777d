/*
 * Models one test section read from JSON. It holds an id, a title, an image link, a list of
 * questions under the questions key, a second list of TestQuestionModel under the translation key,
 * a completion flag and a max_question limit. The constructor always starts sectionCompleted at
 * false, and only setSectionCompleted changes it later. TestSectionServerModel copies the scalar
 * fields from this class and leaves out the lists. toString writes JSON-like text by hand.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestSectionModel {

    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("section_title")
    @Expose
    private String sectionTitle;

    @SerializedName("section_image_link")
    @Expose
    private String sectionImageLink;

    /**
     * Bound to the questions key. It stays null if Gson reads a reply that has no such key.
     */
    @SerializedName("questions")
    @Expose
    private ArrayList<TestQuestionModel> testQuestionModelArrayList;

    /**
     * Bound to the translation key and holds the same element type as the questions list.
     */
    @SerializedName("translation")
    @Expose
    private ArrayList<TestQuestionModel> translationQuestionModelArrayList;

    /**
     * Because the class has no no-argument constructor, Gson does not run the constructor below. A
     * deserialized value therefore comes from the JSON key, or is false when the key is absent.
     */
    @SerializedName("section_completed")
    @Expose
    private boolean sectionCompleted;

    /**
     * A primitive int, so it is 0 when max_question is missing.
     */
    @SerializedName("max_question")
    @Expose
    private int maxQuestion;

    /**
     * Takes maxQuestion before the two lists, which is a different order from the fields. It
     * stores both lists by reference, so later changes the caller makes to them also show here.
     */
    public TestSectionModel(String sectionId, String sectionTitle, String sectionImageLink, int maxQuestion, ArrayList<TestQuestionModel> testQuestionModelArrayList, ArrayList<TestQuestionModel> translationQuestionModelArrayList) {
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.sectionImageLink = sectionImageLink;
        this.testQuestionModelArrayList = testQuestionModelArrayList;
        this.translationQuestionModelArrayList = translationQuestionModelArrayList;
        // Forces each section built in code to start as not completed, whatever the caller holds.
        this.sectionCompleted = false;
        this.maxQuestion = maxQuestion;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * model.
     */
    public ArrayList<TestQuestionModel> getTranslationQuestionModelArrayList() {
        return translationQuestionModelArrayList;
    }

    public void setTranslationQuestionModelArrayList(ArrayList<TestQuestionModel> translationQuestionModelArrayList) {
        this.translationQuestionModelArrayList = translationQuestionModelArrayList;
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

    /**
     * Hands out the live question list, so adding or removing items affects this section directly.
     */
    public ArrayList<TestQuestionModel> getTestQuestionModelArrayList() {
        return testQuestionModelArrayList;
    }

    public void setTestQuestionModelArrayList(ArrayList<TestQuestionModel> testQuestionModelArrayList) {
        this.testQuestionModelArrayList = testQuestionModelArrayList;
    }

    public boolean isSectionCompleted() {
        return sectionCompleted;
    }

    public void setSectionCompleted(boolean sectionCompleted) {
        this.sectionCompleted = sectionCompleted;
    }

    public int getMaxQuestion() {
        return maxQuestion;
    }

    public void setMaxQuestion(int maxQuestion) {
        this.maxQuestion = maxQuestion;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand. The first keys use the Java field names, such as
        // sectionId, while the lists appear under questions and translation. maxQuestion and
        // sectionCompleted are wrapped in quotes, so 5 prints as "5" and false prints as "false".
        // Each list is printed through ArrayList.toString, which calls TestQuestionModel.toString
        // for every element. A null list prints as null.
        return "{" +
                "\"sectionId\":" + "\"" + sectionId + "\", " +
                "\"sectionTitle\":" + "\"" + sectionTitle + "\", " +
                "\"sectionImageLink\":" + "\"" + sectionImageLink + "\", " +
                "\"maxQuestion\":" + "\"" + maxQuestion + "\", " +
                "\"sectionCompleted\":" + "\"" + sectionCompleted + "\", " +
                "\"questions\":" + testQuestionModelArrayList + ", " +
                "\"translation\":" + translationQuestionModelArrayList +
                '}';
    }
}
