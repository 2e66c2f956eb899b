/*
 * Serializable survey question holding a survey id, a question id, a number, a text, a type, a
 * required marker and a list of SurveyAnswer_Class entries. The constructor sets all seven values.
 * Getters and setters expose each value, some under other names, such as getIdSurveyQuestions for
 * SurveyQuestionsId and getAnswer for answers. Number, type and required marker are strings, so
 * callers parse or compare them as text.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionList_class implements Serializable {
    String SurveyId = "";
    String SurveyQuestionsId = "";
    String QuestionNumber = "";
    String QuestionName = "";
    String QuestionType = "";
    String isRequired = "";
    /**
     * The constructor replaces this empty list with whatever it receives, so a null argument
     * leaves answers null. Serializing the question succeeds only if every list element is itself
     * serializable.
     */
    ArrayList<SurveyAnswer_Class> answers = new ArrayList<>();
    public QuestionList_class(String surveyId, String surveyQuestionsId, String questionNumber, String questioName, String questiontype, String isrequired, ArrayList<SurveyAnswer_Class> answers){

        this.SurveyId = surveyId;
        this.SurveyQuestionsId = surveyQuestionsId;
        this.QuestionNumber = questionNumber;
        this.QuestionName = questioName;
        this.QuestionType = questiontype;
        this.isRequired = isrequired;
        this.answers = answers;

    }


    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * question.
     */
    public ArrayList<SurveyAnswer_Class> getAnswer() {
        return answers;
    }


    public String getIdSurveyQuestions() {
        return SurveyQuestionsId;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public String getQuestionNumber() {
        return QuestionNumber;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public String getSurveyID() {
        return SurveyId;
    }

    public void setAnswer(ArrayList<SurveyAnswer_Class> answers) {
        this.answers = answers;
    }

    public void setIdSurveyQuestions(String idsurveyquestions) {
        this.SurveyQuestionsId = idsurveyquestions;
    }

    public void setIsRequired(String isrequired) {
        this.isRequired = isrequired;
    }

    public void setQuestionName(String questionname) {
        this.QuestionName = questionname;
    }

    public void setQuestionNumber(String questionnumber) {
        this.QuestionNumber = questionnumber;
    }

    public void setQuestionType(String questiontype) {
        this.QuestionType = questiontype;
    }

    public void setSurveyID(String surveyid) {
        this.SurveyId = surveyid;
    }
}
