/*
 * Holds the tallies for one section of a result. These are a name, a score, the counts of correct,
 * incorrect, unattempted and total questions, and the time spent on each outcome and in all.
 * OverviewEntity keeps a list of these objects. The fields are public and also have getters and
 * setters, so direct writes and setter calls change the same state. Nothing here validates a value
 * or derives one field from the others.
 */
package com.tornevo.core.model;

public class SectionOverviewEntity {
    /**
     * Starts as an empty string instead of null, so it stays non-null until something assigns
     * null.
     */
    public String sectionName = "";
    /**
     * Declared as an int here, while OverviewEntity.score is a double. Any fractional score must
     * be rounded or cut before it is stored here.
     */
    public int score = 0;
    public int correct = 0;
    public int incorrect = 0;
    public int unattempted = 0;
    /**
     * A plain field rather than the sum of correct, incorrect and unattempted. Setting correct to
     * 3 leaves total at 0, so the caller must keep the two consistent.
     */
    public int total = 0;
    public int correctAnswerTimeConsumed = 0;
    public int wrongAnswerTimeConsumed = 0;
    public int unAttemptedAnswerTimeConsumed = 0;
    /**
     * Stored on its own and not computed from the three time fields. If its value is 40 while the
     * other three hold 10, 10 and 10, nothing here corrects it.
     */
    public int totalTimeConsumed = 0;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getScore() {
        return score;
    }

    /**
     * Stores the given value with no range check, so a negative score is kept as given.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(int incorrect) {
        this.incorrect = incorrect;
    }

    public int getUnattempted() {
        return unattempted;
    }

    public void setUnattempted(int unattempted) {
        this.unattempted = unattempted;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Overwrites the count with no check against the other counters.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getCorrectAnswerTimeConsumed() {
        return correctAnswerTimeConsumed;
    }

    public void setCorrectAnswerTimeConsumed(int correctAnswerTimeConsumed) {
        this.correctAnswerTimeConsumed = correctAnswerTimeConsumed;
    }

    public int getWrongAnswerTimeConsumed() {
        return wrongAnswerTimeConsumed;
    }

    public void setWrongAnswerTimeConsumed(int wrongAnswerTimeConsumed) {
        this.wrongAnswerTimeConsumed = wrongAnswerTimeConsumed;
    }

    public int getUnAttemptedAnswerTimeConsumed() {
        return unAttemptedAnswerTimeConsumed;
    }

    public void setUnAttemptedAnswerTimeConsumed(int unAttemptedAnswerTimeConsumed) {
        this.unAttemptedAnswerTimeConsumed = unAttemptedAnswerTimeConsumed;
    }

    public int getTotalTimeConsumed() {
        return totalTimeConsumed;
    }

    public void setTotalTimeConsumed(int totalTimeConsumed) {
        this.totalTimeConsumed = totalTimeConsumed;
    }

    /**
     * Quotes only sectionName and prints the numeric fields unquoted.
     */
    @Override
    public String toString() {
        return "SectionOverviewEntity{" +
                "sectionName='" + sectionName + '\'' +
                ", score=" + score +
                ", correct=" + correct +
                ", incorrect=" + incorrect +
                ", unattempted=" + unattempted +
                ", total=" + total +
                ", correctAnswerTimeConsumed=" + correctAnswerTimeConsumed +
                ", wrongAnswerTimeConsumed=" + wrongAnswerTimeConsumed +
                ", unAttemptedAnswerTimeConsumed=" + unAttemptedAnswerTimeConsumed +
                ", totalTimeConsumed=" + totalTimeConsumed +
                '}';
    }
}
