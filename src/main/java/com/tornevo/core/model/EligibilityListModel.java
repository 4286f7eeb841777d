package com.tornevo.core.model;

/**
 * One row of the eligibility result list. type is 1 for a course (which may carry a demo video)
 * and 2 for a test series (demoVideo null).
 */
public class EligibilityListModel {

    private final String id;
    private final int type;
    private final String eligibilityName;
    private final String demoVideo;
    private final String title;

    public EligibilityListModel(String id, int type, String eligibilityName, String demoVideo, String title) {
        this.id = id;
        this.type = type;
        this.eligibilityName = eligibilityName;
        this.demoVideo = demoVideo;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getEligibilityName() {
        return eligibilityName;
    }

    public String getDemoVideo() {
        return demoVideo;
    }

    public String getTitle() {
        return title;
    }
}
