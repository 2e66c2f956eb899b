/*
 * Serializable holder for eight string values: organisation name and id, member id and name, a
 * type, two voice durations and a feedback-menu flag. The constructor fills every field in one
 * call, and each field also has its own getter and setter. None of them checks or converts what it
 * stores. Every field starts as an empty string, so a getter can return null only after null was
 * explicitly passed in.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class CommonList_class implements Serializable {

    String org_name = "";
    String type = "";
    String memeber_id = "";
    String mem_name = "";
    String org_id = "";
    /**
     * Durations are kept as strings, so callers must parse them before doing any arithmetic or
     * numeric comparison.
     */
    String voiceDuration = "";
    /**
     * The menu flag is a string as well, so any test on it is a string comparison, not a boolean
     * check.
     */
    String showfeedbackMenu = "";
    String feedbackVoiceduartion = "";

    /**
     * Each argument is stored unchanged in the field at the same position, so passing null
     * replaces that field's empty-string default.
     */
    public CommonList_class(String orgname,String type,String memberid,String memName,String orgId,String voiceDuartion,String showfeedbackMenu,String feedbackVoiceduartion) {

        this.org_name = orgname;
        this.type = type;
        this.memeber_id = memberid;
        this.mem_name = memName;
        this.org_id = orgId;
        this.voiceDuration = voiceDuartion;
        this.showfeedbackMenu = showfeedbackMenu;
        this.feedbackVoiceduartion = feedbackVoiceduartion;
    }

    public String getFeedbackVoiceduartion() {
        return feedbackVoiceduartion;
    }

    public String getMem_name() {
        return mem_name;
    }

    public String getMemeber_id() {
        return memeber_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getShowfeedbackMenu() {
        return showfeedbackMenu;
    }

    public String getType() {
        return type;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setFeedbackVoiceduartion(String feedbackVoiceduartion) {
        this.feedbackVoiceduartion = feedbackVoiceduartion;
    }

    public void setMem_name(String mem_name) {
        this.mem_name = mem_name;
    }

    public void setMemeber_id(String memeber_id) {
        this.memeber_id = memeber_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setShowfeedbackMenu(String showfeedbackMenu) {
        this.showfeedbackMenu = showfeedbackMenu;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
