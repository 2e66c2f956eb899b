/*
 * Holds one feedback item together with a result and a message string: the feedback id, when it
 * was asked, its URL, a reply flag, and the reply's URL, author and time. The constructor sets all
 * nine values at once, and plain getters and setters expose each one. The reply flag is the only
 * field that is an int rather than a string.
 */
package vs.ca.letsreach.ModelClass;

public class MemberFeedbackListClass {

    String result = "";
    String message = "";
    String feedback_id = "";
    String asked_on = "";
    String feedback_url = "";
    /**
     * -1 is only the initial value; the sole constructor always overwrites it with its isReplied
     * argument, so callers see whatever number was passed in.
     */
    int is_replied = -1;
    String reply_url = "";
    String replied_by = "";
    String replied_on = "";



    public MemberFeedbackListClass(String result,String message,String feedbackid,String askedon,String feedbackUrl,int isReplied,String replyurl,String repliedBy,String repliedOn) {

        this.result = result;
        this.message  =message;
        this.feedback_id  =feedbackid;
        this.asked_on = askedon;
        this.feedback_url = feedbackUrl;
        this.is_replied = isReplied;
        this.reply_url = replyurl;
        this.replied_by = repliedBy;
        // The reply time is kept in replied_on1, the same field that getReplied_on and
        // setReplied_on read and write.
        this.replied_on1 = repliedOn;
    }
    public String getAsked_on() {
        return asked_on;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public int getIs_replied() {
        return is_replied;
    }

    public String getMessage() {
        return message;
    }

    public String getReplied_by() {
        return replied_by;
    }

    public String getReplied_on() {
        return replied_on1;
    }

    public String getReply_url() {
        return reply_url;
    }

    public String getResult() {
        return result;
    }

    public void setAsked_on(String asked_on) {
        this.asked_on = asked_on;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void setIs_replied(int is_replied) {
        this.is_replied = is_replied;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplied_by(String replied_by) {
        this.replied_by = replied_by;
    }

    public void setReplied_on(String replied_on) {
        this.replied_on1 = replied_on;
    }

    public void setReply_url(String reply_url) {
        this.reply_url = reply_url;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Declared below the methods, yet still set to an empty string before the constructor body
     * runs, because field initializers execute before the constructor body.
     */
    String replied_on1 = "";




}
