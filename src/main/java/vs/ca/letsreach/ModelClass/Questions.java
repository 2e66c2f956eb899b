package vs.ca.letsreach.ModelClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Questions implements Serializable {


    private String isrequired;

    private String   questiontype;

    /**
     * The constructor never touches this 30-slot array. It changes only through setStringArray,
     * which swaps in the caller's array.
     */
    private String stringArray[] = new  String[30];
    private String  txtQuestionEditText ;

    private List<String> question = new ArrayList<>();



    /**
     * The question list is stored as passed, so the caller and this object share it.
     */
    public Questions(String questiontype,String questionname,String isrequired,List<String> question){

        this.questiontype =questiontype;
        this.txtQuestionEditText = questionname;
        this.isrequired = isrequired;
        this.question = question;


    }

    public String getIsrequired(){
       return isrequired;
    }
    public List<String> getQuestion(){
        return question;
    }
    public String getQuestionname(){
        return txtQuestionEditText;
    }

    public String   getQuestiontype(){
        return questiontype;
    }

    /**
     * This returns the internal array itself, so writes by the caller change this object.
     */
    public String[] getStringArray(){
       return stringArray;
    }

    public void setIsrequired(String isrequired){

        this.isrequired = isrequired;
    }

    public void setQuestion(List<String> question){

        this.question = question;
    }
    public void setQuestionname(String questionname){
        this.txtQuestionEditText = questionname;
    }

    public void setQuestiontype(String  questiontype){
        this.questiontype = questiontype;
    }

    public void setStringArray(String stringArray1[]){

          this.stringArray = stringArray1;
    }


}
