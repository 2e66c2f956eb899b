/*
 * Serializable record of a scheduled voice item: a header id, a recorded date, a target code, a
 * scheduled date and time, an approval value and a URL. It can be built empty and filled through
 * setters, or built in one step with all seven values. Getter and setter names use lowercased
 * forms of the field names, such as getIdvoiceheader for idVoiceHeader.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class ListSchedule_class implements Serializable {

    /**
     * None of these fields has an initializer, unlike sibling classes whose fields start as empty
     * strings.
     */
    String idVoiceHeader;
    String recordedDate;
    String targetCode;
    String scheduleDate;
    String scheduleTime;
    /**
     * Approval is stored as a string, so callers compare text rather than test a boolean.
     */
    String isApproved;
    String url;
    /**
     * Leaves all seven fields null, so any getter called before its matching setter returns null.
     */
    public ListSchedule_class() {}

    public ListSchedule_class(String idVoiceheader,String recordedDate,String targetCode,String scheduledDate,String scheduleTime,String isApproved,String url) {

        this.idVoiceHeader = idVoiceheader;
        this.recordedDate = recordedDate;
        this.targetCode = targetCode;
        this.scheduleDate = scheduledDate;
        this.scheduleTime = scheduleTime;
        this.isApproved = isApproved;
        this.url = url;

    }

    public String getIdvoiceheader() {
        return idVoiceHeader;
    }

    public String getIsapproved() {
        return isApproved;
    }

    public String getRecordeddate() {
        return recordedDate;
    }

    public String getScheduledate() {
        return scheduleDate;
    }

    public String getScheduletime() {
        return scheduleTime;
    }

    public String getTargetcode() {
        return targetCode;
    }

    public String getUrl() {
        return url;
    }

    public void setIdvoiceheader(String idvoiceheader) {
        this.idVoiceHeader = idvoiceheader;
    }

    public void setIsapproved(String isapproved) {
        this.isApproved = isapproved;
    }

    public void setRecordeddate(String recordeddate) {
        this.recordedDate = recordeddate;
    }

    public void setScheduledate(String scheduledate) {
        this.scheduleDate = scheduledate;
    }

    public void setScheduletime(String scheduletime) {
        this.scheduleTime = scheduletime;
    }

    public void setTargetcode(String targetcode) {
        this.targetCode = targetcode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
