/*
 * Holds a country's id, name, expected mobile-number length and base URL as four strings, set
 * together in the constructor and one at a time through setters. Unlike most of the other model
 * classes here it does not implement Serializable, so it cannot be passed where Java serialization
 * is required.
 */
package vs.ca.letsreach.ModelClass;

public class CountryList_class {
    String country_id = "";
    String country_name = "";
    /**
     * The length is kept as text, so it must be parsed, for example with Integer.parseInt, before
     * it is compared with the length of a typed number.
     */
    String mobilenumberlength = "";
    String base_url = "";

    public CountryList_class( String country_id,  String country_name,  String mb_length,String Base_url){


        this.country_id = country_id;
        this.country_name = country_name;
        this.mobilenumberlength = mb_length;
        this.base_url = Base_url;
    }

    public String getBaseURL(){
        return base_url;
    }

    public String getCountryID(){
        return country_id;
    }


    public String getCountryName(){
        return country_name;
    }

    public String getMobileNumberLength(){
        return mobilenumberlength;
    }


    public void setBaseURL(String baseurl){
        this.base_url = baseurl;
    }

    public void setCountryID(String countryid){

        this.country_id = countryid;

    }

    public void setCountryName(String countryName){

        this.country_name = countryName;

    }

    public void setMobileNumberLength(String mb_lengnth){

        this.mobilenumberlength = mb_lengnth;

    }

}
