/*
 * Serializable row of five strings: a date, its day, a total count, an unread count and a type.
 * All five are set together in the constructor and can be changed one at a time through setters.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class RecieverCountdate_class implements Serializable {

    String date = "";
    String day = "";
    /**
     * Counts are strings, so summing or comparing them needs parsing first; as text, "12" compares
     * lower than "9".
     */
    String totalCount = "";
    String unreadCount = "";
    String type = "";


    /**
     * Stores each argument as given, so a null argument replaces that field's empty-string
     * default.
     */
    public RecieverCountdate_class (String Date,String day,String totalCount,String unreadCount,String type) {

        this.date = Date;
        this.day = day;
        this.totalCount = totalCount;
        this.unreadCount = unreadCount;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getType() {
        return type;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
