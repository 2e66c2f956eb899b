/*
 * Serializable holder pairing an answer's id with its text, both stored as strings.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class SurveyAnswer_Class implements Serializable {
    String answer;
    String answerId;

    /**
     * The id comes first and the text second, the reverse of the field order, so argument order
     * matters at call sites.
     */
    public SurveyAnswer_Class(String answerId, String answer) {
        this.answerId=answerId;
                this.answer=answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
