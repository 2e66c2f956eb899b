/*
 * Serializable holder for one message entry: its date, day, time, content, description, read flag,
 * message id and type, all kept as strings. The constructor sets every field at once in that
 * order. Each field also has a getter and setter, so an instance can be changed after creation,
 * for example to update the read flag.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class Text_datewiseClass implements Serializable {

    String date;
    String day;
    String time;
    String content;
    String description;
    /**
     * Read state is held as a string, not a boolean, so callers compare its text. It is null if
     * the constructor was given null.
     */
    String isAppRead;
    String messageId;
    String type;

    /**
     * All eight arguments are strings, so a swapped position, such as messageId and type, is not
     * caught by the types.
     */
    public Text_datewiseClass(String date, String day, String time, String content, String description, String isAppRead, String messageId, String type){
        this.date =date;
        this.day=day;
        this.time=time;
        this.content=content;
        this.description=description;
        this.isAppRead=isAppRead;
        this.messageId=messageId;
        this.type=type;
    }


    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public String getIsAppRead() {
        return isAppRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAppRead(String isAppRead) {
        this.isAppRead = isAppRead;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
