package com.tornevo.core.model;

import java.util.ArrayList;

/**
 * One section of the free-class exam list: an exam category and the exams in it. Built on the
 * device from YoutubeClassExamListModel items, not parsed from JSON.
 */
public class SectionModel {

    private String headerTitle;
    private ArrayList<YoutubeClassExamListModel> itemArrayList;

    public SectionModel(String headerTitle, ArrayList<YoutubeClassExamListModel> itemArrayList) {
        this.headerTitle = headerTitle;
        this.itemArrayList = itemArrayList;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArrayList<YoutubeClassExamListModel> getItemArrayList() {
        return itemArrayList;
    }

}
