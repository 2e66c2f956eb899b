/*
 * Serializable pair that ties one answer string to the id of the question it answers; the
 * constructor sets both values and the setters can replace either.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;

public class Answers_Survey implements Serializable {

    private String answer;

    private String questionid;

    /**
     * Takes the question id first and the answer second, the reverse of the field declaration
     * order.
     */
    public Answers_Survey(String questionid,String answer){

        this.questionid =questionid;
        this.answer = answer;

    }

    public String getAnswers(){
        return answer;
    }
    public String getQuestionid(){
        return questionid;
    }
    public void setAnswers(String answer){
        this.answer = answer;
    }
    public void setQuestionid(String questionid){

        this.questionid = questionid;

    }
}
