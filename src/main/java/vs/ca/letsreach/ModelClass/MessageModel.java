/*
 * Serializable message record with an id, day, date, time, content, description, creator and read
 * marker, all stored as strings. It can be created empty and filled through setters, or built with
 * all eight values at once. Accessor names differ from the field names, such as getStrIsAppRead
 * for isAppRead and getMsgID for msg_id.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class MessageModel implements Serializable {

    /**
     * These fields have no initializers, so the no-argument constructor leaves every one of them
     * null.
     */
    String msg_id;
    String msgday;
    String msgdate;
    String msgtime;
    String msgcontent;
    String msgdescription;
    String createdBy;
    /**
     * The read marker is text, so checking it means comparing strings, not testing a boolean.
     */
    String isAppRead;

    public MessageModel() {}

    /**
     * Arguments arrive as id, day, date, time, content, description, creator, read marker; the
     * body assigns date before day, but each value goes to its own field, so the assignment order
     * changes nothing.
     */
    public MessageModel(String msgId,String msgday,String msgdate,String msgtime,String msgcontent,String msgdiscription,String createdby,String isappread){

        this.msg_id = msgId;
        this.msgdate = msgdate;
        this.msgday = msgday;
        this.msgtime = msgtime;
        this.msgcontent = msgcontent;
        this.msgdescription= msgdiscription;
        this.createdBy = createdby;
        this.isAppRead = isappread;

    }

    public String getMsgContent(){

        return msgcontent;
    }

    public String getMsgDate(){

        return msgdate;
    }

    public String getMsgDay(){
        return msgday;
    }

    public String getMsgDescription(){

        return msgdescription;
    }

    public String getMsgID(){
        return msg_id;
    }

    public String getMsgTime(){
        return msgtime;
    }
    public String getStrCreatedBy(){
        return createdBy;
    }

    public String getStrIsAppRead(){
        return isAppRead;
    }

    public void setMsgContent(String msgcontent){

        this.msgcontent = msgcontent;
    }


    public void setMsgDate(String date){
        this.msgdate = date;
    }

    public void setMsgDay(String day){
        this.msgday = day;

    }

    public void setMsgDescription(String description){
        this.msgdescription = description;
    }

    public void setMsgID(String id){
        this.msg_id = id;
    }

    public void setMsgTime(String time){
        this.msgtime = time;
    }

    public void setStrCreatedBy(String createdby){
        this.createdBy = createdby;

    }

    public void setStrIsAppRead(String isappread){
        this.isAppRead = isappread;
    }
}
