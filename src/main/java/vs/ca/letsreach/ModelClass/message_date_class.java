/*
 * Serializable holder for one date's message summary: the date and day, plus a total and an unread
 * count for each of four kinds (voice, image, pdf and sms). Every value is a string, so whoever
 * reads the counts must parse them. The constructor takes all ten in a fixed order. Getters and
 * setters exist for each field, so a caller can adjust one count without rebuilding the object.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class   message_date_class  implements Serializable  {
    String  strDate;
    String strDay;
    /**
     * Counts come in total/unread pairs per kind. For example, strVoiceCount "5" with
     * strVoiceUnreadCount "2" means three voice messages are read, once a caller parses both.
     */
    String strVoiceCount;
    String strVoiceUnreadCount;
    String strImageCount;
    String strImageUnreadCount;
    String strPdfCount;
    String strPdfUnreadCount;
    String strSmsCount;
    String strSmsUnreadCount;

    /**
     * Argument order is date, day, then voice, image, pdf and sms, each as total followed by
     * unread. All ten are strings, so a misplaced pair is not caught by the types.
     */
    public message_date_class(String strDate, String strDay,String strVoiceCount, String strVoiceUnreadCount, String strImageCount, String strImageUnreadCount, String strPdfCount, String strPdfUnreadCount,String strSmsCount,String strSmsUnreadCount){
        this.strDate=strDate;
        this.strDay=strDay;
        this.strVoiceCount=strVoiceCount;
        this.strVoiceUnreadCount=strVoiceUnreadCount;
        this.strImageCount=strImageCount;
        this.strImageUnreadCount=strImageUnreadCount;
        this.strPdfCount=strPdfCount;
        this.strPdfUnreadCount=strPdfUnreadCount;
        this.strSmsCount=strSmsCount;
        this.strSmsUnreadCount=strSmsUnreadCount;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getStrDay() {
        return strDay;
    }

    public String getStrImageCount() {
        return strImageCount;
    }

    public String getStrImageUnreadCount() {
        return strImageUnreadCount;
    }

    public String getStrPdfCount() {
        return strPdfCount;
    }

    public String getStrPdfUnreadCount() {
        return strPdfUnreadCount;
    }

    public String getStrSmsCount() {
        return strSmsCount;
    }

    public String getStrSmsUnreadCount() {
        return strSmsUnreadCount;
    }

    public String getStrVoiceCount() {
        return strVoiceCount;
    }

    public String getStrVoiceUnreadCount() {
        return strVoiceUnreadCount;
    }

    /**
     * Setters replace one field at a time and do no checks, so a count can be set to any text,
     * including one that no longer fits its unread partner.
     */
    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public void setStrDay(String strDay) {
        this.strDay = strDay;
    }

    public void setStrImageCount(String strImageCount) {
        this.strImageCount = strImageCount;
    }

    public void setStrImageUnreadCount(String strImageUnreadCount) {
        this.strImageUnreadCount = strImageUnreadCount;
    }

    public void setStrPdfCount(String strPdfCount) {
        this.strPdfCount = strPdfCount;
    }

    public void setStrPdfUnreadCount(String strPdfUnreadCount) {
        this.strPdfUnreadCount = strPdfUnreadCount;
    }

    public void setStrSmsCount(String strSmsCount) {
        this.strSmsCount = strSmsCount;
    }

    public void setStrSmsUnreadCount(String strSmsUnreadCount) {
        this.strSmsUnreadCount = strSmsUnreadCount;
    }

    public void setStrVoiceCount(String strVoiceCount) {
        this.strVoiceCount = strVoiceCount;
    }

    public void setStrVoiceUnreadCount(String strVoiceUnreadCount) {
        this.strVoiceUnreadCount = strVoiceUnreadCount;
    }
}
