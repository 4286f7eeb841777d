/*
 * Collects the totals for a whole result as public mutable fields. These are a score, the counts
 * of correct, incorrect, unattempted and total questions, the time spent on each outcome and in
 * all, and one SectionOverviewEntity per section. Nothing here computes any field, so the caller
 * fills them.
 */
package com.tornevo.core.model;

import java.util.ArrayList;

public class OverviewEntity {
    /**
     * Declared as a double, while SectionOverviewEntity.score is an int. Copying a section score
     * into this field widens without loss, but copying back needs a cast that cuts 7.5 down to 7.
     */
    public double score;
    public int correct = 0;
    public int incorrect = 0;
    public int unattempted = 0;
    public int total = 0;
    public int correctAnswerTimeConsumed = 0;
    public int wrongAnswerTimeConsumed = 0;
    public int unAttemptedAnswerTimeConsumed = 0;
    public int totalTimeConsumed = 0;

    /**
     * Starts as an empty list and never as null, so callers can add sections to it right away.
     */
    public ArrayList<SectionOverviewEntity> sectionOverviewEntityArrayList = new ArrayList<>();

    @Override
    public String toString() {
        // Prints each section through SectionOverviewEntity.toString, because ArrayList.toString
        // prints its elements inside brackets.
        return "OverviewEntity{" +
                "score=" + score +
                ", correct=" + correct +
                ", incorrect=" + incorrect +
                ", unattempted=" + unattempted +
                ", total=" + total +
                ", correctAnswerTimeConsumed=" + correctAnswerTimeConsumed +
                ", wrongAnswerTimeConsumed=" + wrongAnswerTimeConsumed +
                ", unAttemptedAnswerTimeConsumed=" + unAttemptedAnswerTimeConsumed +
                ", totalTimeConsumed=" + totalTimeConsumed +
                ", sectionOverviewEntityArrayList=" + sectionOverviewEntityArrayList +
                '}';
    }
}
