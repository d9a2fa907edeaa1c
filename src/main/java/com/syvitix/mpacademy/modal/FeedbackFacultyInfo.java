/*
 * Groups a faculty member's details, a content item and a training id with a list of feedback
 * sub-questions. Each SubQuestion carries one question's texts, codes, flags and earlier answer. A
 * caller builds the SubQuestion objects, collects them into a list and attaches that list with
 * setSubQuestionList.
 */
package com.syvitix.mpacademy.modal;

import java.util.List;

public class FeedbackFacultyInfo {
    /**
     * The ids are strings stored as given. The object does not check that contentId corresponds to
     * content, or facultyId to the names.
     */
    String facultyEName,facultyHName,content,facultyId,contentId,trainingId;
    /**
     * This is null until setSubQuestionList runs, so code reading it must handle null as well as
     * an empty list.
     */
    List<SubQuestion> subQuestionList;

    public String getFacultyEName() {
        return facultyEName;
    }

    public void setFacultyEName(String facultyEName) {
        this.facultyEName = facultyEName;
    }

    public String getFacultyHName() {
        return facultyHName;
    }

    public void setFacultyHName(String facultyHName) {
        this.facultyHName = facultyHName;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public List<SubQuestion> getSubQuestionList() {
        return subQuestionList;
    }

    /**
     * Stores the caller's list reference itself rather than a copy. Later changes to that list, or
     * to the list returned by getSubQuestionList, show up in this object.
     */
    public void setSubQuestionList(List<SubQuestion> subQuestionList) {
        this.subQuestionList = subQuestionList;
    }

    /**
     * This is a static nested class, so its instances need no enclosing FeedbackFacultyInfo and
     * can be created on their own. Its fields match FeedBack's except that it has no isComplited,
     * so completion cannot be recorded per sub-question here.
     */
    public static class SubQuestion {
        String feedBackId, eFeedBackQuestion, hFeedBackQuestion,effectiveDate,srNo;
        /**
         * These int codes and flags, like oldRating, start at 0. An unset value reads the same as
         * an explicit 0.
         */
        int feedBackOredr, feedBackType,entryType,isRequired,isNotApplicable;
        int oldRating;
        /**
         * This is null until a previous suggestion is set.
         */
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
    }
}
