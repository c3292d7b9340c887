/*
 * Holds one survey answer record as plain fields with getter and setter pairs; nothing is
 * validated, so any value passed to a setter is stored as is.
 */
package com.alririx.pillmanager.conran.entity;

public class Surveyentity {

    /**
     * Read through getId and written through setrecid, so the accessor names do not match the
     * field name.
     */
    private long Recid = 0;
    private long Surveylistid = 0;
    private int QuestionID = 0;
    private int AnswerID = 0;
    /**
     * Starts as "Test1" until setsurvayname stores another value.
     */
    private String survayname = "Test1";
    /**
     * Has no access modifier, so classes in this package can change it directly without going
     * through setstatus; starts as "N".
     */
    String status = "N";
    private int CurreentPosition = 0;

    public long getId() {
        return Recid;
    }

    public void setrecid(long recid) {
        this.Recid = recid;
    }

    public long getSurveylistid() {
        return Surveylistid;
    }

    public void setSurveylistid(long Surveylistid) {
        this.Surveylistid = Surveylistid;
    }

    public int getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(int QuestionID) {
        this.QuestionID = QuestionID;
    }

    public int getAnswerID() {
        return AnswerID;
    }

    public void setAnswerID(int AnswerID) {
        this.AnswerID = AnswerID;
    }

    public String getsurvayname() {
        return survayname;
    }

    public void setsurvayname(String survayname) {
        this.survayname = survayname;
    }

    public int getCurreentPosition() {
        return CurreentPosition;
    }

    public void setCurreentPosition(int CurreentPosition) {
        this.CurreentPosition = CurreentPosition;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }
}
