/*
 * Serializable question holding a type, a text, a required marker, a list of option strings and a
 * separate array of 30 strings. The constructor fills everything except the array, which starts
 * with 30 null slots. Getters return the stored list and array objects themselves, so changes made
 * through them show up in this object.
 */
package vs.ca.letsreach.ModelClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Questions implements Serializable {


    private String isrequired;

    private String   questiontype;

    /**
     * Independent of options; setStringArray replaces it with the caller's array, and that array's
     * length need not be 30.
     */
    private String stringArray[] = new  String[30];
    private String  questionName ;

    /**
     * The only constructor always replaces this initial empty list with the caller's list, even
     * when that list is null.
     */
    private List<String> options = new ArrayList<>();



    /**
     * The options list is stored as passed, so the caller and this object share it.
     */
    public Questions(String questiontype,String questionname,String isrequired,List<String> options){

        this.questiontype =questiontype;
        this.questionName = questionname;
        this.isrequired = isrequired;
        this.options = options;


    }

    public String getIsrequired(){
       return isrequired;
    }
    public List<String> getOptions(){
        return options;
    }
    public String getQuestionname(){
        return questionName;
    }

    public String   getQuestiontype(){
        return questiontype;
    }

    /**
     * Returns the live array, so writing into a slot of the result changes this object's contents.
     */
    public String[] getStringArray(){
       return stringArray;
    }

    public void setIsrequired(String isrequired){

        this.isrequired = isrequired;
    }

    public void setOptions(List<String> options){

        this.options = options;
    }
    public void setQuestionname(String questionname){
        this.questionName = questionname;
    }

    public void setQuestiontype(String  questiontype){
        this.questiontype = questiontype;
    }

    public void setStringArray(String stringArray1[]){

          this.stringArray = stringArray1;
    }


}
