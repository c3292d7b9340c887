/*
 * Stores the state of one survey list entry (ids, name, start and finish flags with their times,
 * and a sent flag), each reached through its own getter and setter with no checks between fields,
 * so for example an end time can be set while survey_started still reads "N".
 */
package com.alririx.pillmanager.conran.entity;

public class Surveylistentity {

    /**
     * Written by setSurveylistid but read by getsurvey_list_id.
     */
    private long survey_list_id = 0;

    private long survey_id = 0;


    private long push_id = 0;

    private String survey_name = "";
    /**
     * survey_started and survey_sent start as "N", but survey_finish starts as an empty string, so
     * its unset value differs from theirs.
     */
    private String survey_started = "N";
    private String survey_start_time = "";

    private String survey_finish = "";
    private String survey_end_time = "";

    /**
     * Has no access modifier, so other classes in this package can read and write it without the
     * accessors.
     */
    String survey_sent = "N";


    public long getsurvey_list_id() {
        return survey_list_id;
    }

    public void setSurveylistid(long survey_list_id) {
        this.survey_list_id = survey_list_id;
    }


    public long getsurvey_id() {
        return survey_id;
    }

    public void setsurvey_id(long survey_id) {
        this.survey_id = survey_id;
    }

    public long getpush_id() {
        return push_id;
    }

    public void setpush_id(long push_id) {
        this.push_id = push_id;
    }


    public String getsurvey_started() {
        return survey_started;
    }

    public void setsurvey_started(String survey_started) {
        this.survey_started = survey_started;
    }

    public String getsurvey_start_time() {
        return survey_start_time;
    }

    public void setsurvey_start_time(String survey_start_time) {
        this.survey_start_time = survey_start_time;
    }

    public String getsurvey_name() {
        return survey_name;
    }

    public void setsurvey_name(String survey_name) {
        this.survey_name = survey_name;
    }

    public String getsurvey_finish() {
        return survey_finish;
    }

    public void setsurvey_finish(String survey_finish) {
        this.survey_finish = survey_finish;
    }

    public String getsurvey_end_time() {
        return survey_end_time;
    }

    public void setsurvey_end_time(String survey_end_time) {
        this.survey_end_time = survey_end_time;
    }

    public String getsurvey_sent() {
        return survey_sent;
    }

    public void setsurvey_sent(String survey_sent) {
        this.survey_sent = survey_sent;
    }
}
