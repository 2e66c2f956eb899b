/*
 * Serializable record of one feedback entry: its id, a mobile number, a name, a district, a
 * corporate field, a nature, a gender, the feedback URL and when it was asked. The constructor
 * stores its nine arguments in that order. Each field has a plain getter and setter with no
 * validation. All values are strings, including the time the entry was asked, so any date handling
 * or sorting happens outside this class.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class FeedBackManagement implements Serializable {


    String feedback_id = "";
    String mobile_number= "";
    String name = "";
    String district = "";
    String bc_corporate = "";
    String nature = "";
    String gender = "" ;
    String feedback_url = "";
    /**
     * Held as a raw string, so sorting entries by this value orders text, not time; for example
     * "9" sorts after "10".
     */
    String asked_on = "";

    /**
     * Each argument is stored as given, so passing null overwrites that field's empty-string
     * default and its getter then returns null.
     */
    public FeedBackManagement(String feedbackID,String mobilenumber,String name,String district,String bccoporate,String nature,String gender,String feedbckUrl,String askedon) {

        this.feedback_id = feedbackID;
        this.mobile_number = mobilenumber;
        this.name =name;
        this.district=district;
        this.bc_corporate = bccoporate;
        this.nature = nature;
        this.gender = gender;
        this.feedback_url = feedbckUrl;
        this.asked_on=askedon;
    }


    public String getAsked_on() {
        return asked_on;
    }

    public String getBc_corporate() {
        return bc_corporate;
    }

    public String getDistrict() {
        return district;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getName() {
        return name;
    }

    public String getNature() {
        return nature;
    }

    public void setAsked_on(String asked_on) {
        this.asked_on = asked_on;
    }

    public void setBc_corporate(String bc_corporate) {
        this.bc_corporate = bc_corporate;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }
}
