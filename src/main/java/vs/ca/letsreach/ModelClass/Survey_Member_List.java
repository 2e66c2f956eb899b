/*
 * Serializable holder tying a member's name and id to a survey id, all stored as strings with
 * getters and setters.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class Survey_Member_List implements Serializable {
  String   memberName;
  String memberId;
  String surveyId;

    /**
     * Arguments are name, member id, then survey id. Because all three are strings, swapping the
     * two ids goes unnoticed by the types.
     */
    public Survey_Member_List(String memberName, String memberId, String surveyId) {
this.memberName=memberName;
        this.memberId=memberId;
        this.surveyId=surveyId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }
}
