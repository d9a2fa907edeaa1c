/*
 * Describes one feedback question together with an earlier answer to it. It holds an id, two
 * question texts, an effective date, a serial number, integer order and type codes, integer flags,
 * a previous rating and a previous suggestion. No method reads one field to set another, so
 * setting entryType or isRequired changes nothing else.
 */
package com.syvitix.mpacademy.modal;

public class FeedBack {
    String feedBackId, eFeedBackQuestion, hFeedBackQuestion,effectiveDate,srNo;
    /**
     * The is-prefixed values are ints, not booleans. What each number means is decided by the code
     * that sets and reads them, and all of them read 0 when never set.
     */
    int feedBackOredr, feedBackType,entryType,isRequired,isNotApplicable,isComplited;
    /**
     * oldRating defaults to 0 and oldSuggestion to null. An object with no earlier answer
     * therefore reads as rating 0 rather than as missing.
     */
    int oldRating;
    String oldSuggestion;

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(String feedBackId) {
        this.feedBackId = feedBackId;
    }

    public String gethFeedBackQuestion() {
        return hFeedBackQuestion;
    }

    public void sethFeedBackQuestion(String hFeedBackQuestion) {
        this.hFeedBackQuestion = hFeedBackQuestion;
    }

    public String geteFeedBackQuestion() {
        return eFeedBackQuestion;
    }

    public void seteFeedBackQuestion(String eFeedBackQuestion) {
        this.eFeedBackQuestion = eFeedBackQuestion;
    }

    public int getFeedBackOredr() {
        return feedBackOredr;
    }

    public void setFeedBackOredr(int feedBackOredr) {
        this.feedBackOredr = feedBackOredr;
    }

    public int getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(int feedBackType) {
        this.feedBackType = feedBackType;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getOldRating() {
        return oldRating;
    }

    public void setOldRating(int oldRating) {
        this.oldRating = oldRating;
    }

    public String getOldSuggestion() {
        return oldSuggestion;
    }

    public void setOldSuggestion(String oldSuggestion) {
        this.oldSuggestion = oldSuggestion;
    }

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public int getIsNotApplicable() {
        return isNotApplicable;
    }

    public void setIsNotApplicable(int isNotApplicable) {
        this.isNotApplicable = isNotApplicable;
    }

    public int getIsComplited() {
        return isComplited;
    }

    public void setIsComplited(int isComplited) {
        this.isComplited = isComplited;
    }
}
