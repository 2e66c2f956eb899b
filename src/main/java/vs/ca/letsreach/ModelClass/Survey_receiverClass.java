/*
 * Serializable holder for a survey's id, name and description as strings, set in the constructor
 * and changeable through setters.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class Survey_receiverClass implements Serializable {
   String surveyId;
   String surveyName;
   String surveyDescription;

    /**
     * Order is id, name, description. As all three are strings, swapped arguments are not caught
     * by the types and show up only as wrong values.
     */
    public Survey_receiverClass(String surveyId, String surveyName, String surveyDescription) {
        this.surveyId=surveyId;
                this.surveyName=surveyName;
        this.surveyDescription=surveyDescription;

    }

    public String getSurveyDescription() {
        return surveyDescription;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyDescription(String surveyDescription) {
        this.surveyDescription = surveyDescription;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }
}
