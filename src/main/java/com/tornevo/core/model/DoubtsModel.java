package com.tornevo.core.model;

import java.util.List;

/**
 * A doubt (question) in the forum, stored in the Firebase database. Firebase maps it through the
 * no-arg constructor and the getters and setters. allComments holds only the first comment;
 * totalComments counts them all.
 */
public class DoubtsModel {

    private String doubtId;
    private String doubt;
    private int totalComments;
    private List<DoubtCommentModel> allComments;
    /** Storage path of the doubt's image, or null. */
    private String image;

    public DoubtsModel() {
    }

    public String getDoubtId() {
        return doubtId;
    }

    public void setDoubtId(String doubtId) {
        this.doubtId = doubtId;
    }

    public String getDoubt() {
        return doubt;
    }

    public void setDoubt(String doubt) {
        this.doubt = doubt;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public List<DoubtCommentModel> getAllComments() {
        return allComments;
    }

    public void setAllComments(List<DoubtCommentModel> allComments) {
        this.allComments = allComments;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
