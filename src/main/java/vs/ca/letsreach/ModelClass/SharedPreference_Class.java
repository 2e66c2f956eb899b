/*
 * Static helpers that keep the app's session and settings as string values in private
 * SharedPreferences files, one file per name constant. Most values live in the "Mypref" file:
 * login, group id, redirect and result strings, the forget flag, the member and management
 * profiles, and their role flags and counts. Base URL, country info and the update value live in
 * "Update_Pref", the image count in "Image_Count", the forget-password mobile in "Forget_Pref",
 * and a splash value is read from "Splash1". Each getter opens its file by name and returns the
 * stored string, or "" when the key is absent, so callers get no null. The two clear methods empty
 * whole files, so the file a key sits in decides whether a clear removes it.
 */
package vs.ca.letsreach.ModelClass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no instance state. Every method is static and takes the Activity or Context used to open a
 * preferences file, and readers see whatever the last writer stored for that file and key.
 */
public class SharedPreference_Class {
    /**
     * Name of the main preferences file. The login, group, redirect, result, forget-flag, member
     * and management keys are all kept here, and clearShLogin empties it.
     */
    public static final String SH_PREF="Mypref";

    /**
     * Role flags written together by putMemberInfo and read back by getSH_Member/getSH_Member1 and
     * the getSH_Management overloads. They are stored as strings, not booleans.
     */
    public static final String SH_IsMember="IsMember";
    public static final String SH_IsManagement="IsManagement";


    /**
     * Member profile keys, written by putMember. The management keys below use the same words with
     * a trailing 1, so both profiles can sit in Mypref at once without overwriting each other.
     */
    public static final String SH_Memeber_id="IdMember";
    public static final String SH_Member_name="Membername";
    public static final String SH_Organization_id="OrganisationID";
    public static final String SH_OrganizationName_Member="OrganisationName";


    /**
     * Management profile keys, written by putManagement. For example, the member id is kept under
     * "IdMember" and the management id under "IdMember1".
     */
    public static final String SH_Management_id="IdMember1";
    public static final String SH_Management_name="Membername1";
    public static final String SH_Management_Org_id="OrganisationID1";
    public static final String SH_OrganizationName_Management="OrganisationName1";
    /**
     * Key for the management type. The member type uses SH_type ("Member") further down.
     */
    public static final String SH_type1="Member1";


    /**
     * Counts are stored as strings by putMemberInfo. The getters return "" rather than "0" when
     * nothing was written, so a caller parsing them as numbers must handle the empty case.
     */
    public static final String SH_Membercount="Membercount";
    public static final String SH_ManagementCount="ManagementCount";


    /**
     * Login credentials written by putLogin and kept exactly as the strings passed in.
     */
    public static final String SH_Mobilenumber="MobileNum";

    public static final String SH_Passwrord="Password";
    public static final String SH_GroupID="Groupid";

    /**
     * Voice duration is written only by putManagement. The two feedback keys after it belong to
     * the management profile, and the pair below them to the member profile.
     */
    public static final String SH_VoicerecordingDuration="VoiceDuration";
    public static final String SH_ShowFeedBackMenu="showFeedback";
    public static final String SH_FeedBack_duration="feedbackduration";

    public static final String SH_MemberFeedbackMenu="FeedbackMenu";
    public static final String SH_Member_Feedbackduration="Feedbackduartion";

    /**
     * Base URL key. putShBaseUrl, putSHcountryInfo and the getShBaseUrl readers use it in the
     * Update_Pref file, not in Mypref.
     */
    public static final String SH_BASE_URL="BaseURL";

    /**
     * File name and key for the image count. Keeping it in its own file means clearShLogin leaves
     * it intact.
     */
    public static final String SH_ImageCount_Pref="Image_Count";
    public static final String SH_IMAGECOUNT="imagecount";

    public static final String SH_type="Member";


    //forget password
    public static final String Sh_ForgetPref="Forget_Pref";
    /**
     * The forget mobile number lives in the Forget_Pref file, but SH_forget is written into Mypref
     * by putforgetpassword. So clearShLogin removes the forget flag while the mobile number stays.
     */
    public static final String Sh_Mobilenumber_forget="forget_mobile";
    public  static final String SH_forget="forget";



    //Splashscreen url
    public static final String Sh_splashscreen="Splash1";
    /**
     * SH_redirect is stored in Mypref. SH_splash is the key that getSh_splashscreen reads from the
     * Splash1 file.
     */
    public static final String SH_redirect="redirect";
    public static final String SH_splash="android";

    //countrypreference
    public  static final String SH_countryid="CountryID";
    /**
     * Country keys, written together with the base URL into Update_Pref by putSHcountryInfo. The
     * mobile length is kept as a string.
     */
    public  static final String SH_mobilelength="MobileLength";
    public  static final String SH_countrname="CountryName";

    //Update_preference for Country name and version
    public static final String SH_Country_Pref="CountryPref";
    /**
     * SH_Update is the key for the update value inside the Update_Pref file named on the next
     * line. putVersionUpdate and putversion both write it, and getVersion and getSH_Update both
     * read it.
     */
    public  static  final String  SH_Update= "AppUpdate";
    public static  final String SH_Update_Pref= "Update_Pref";

    /**
     * Key used by putresult, stored in Mypref.
     */
    public static  final String SH_result= "result";


    /**
     * Read by getsh_number from Mypref, which returns "" while no value is stored under this key.
     */
    public static  final String SH_number= "number";

    /**
     * Stores the builder's text through String.valueOf. A builder holding "3,7" is saved as "3,7",
     * and a null builder is saved as the text "null" rather than removing the key.
     */
    public static void putGroupid(Activity activity, StringBuilder groupid){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_GroupID,String.valueOf(groupid));
        // apply() publishes the edit in memory for later readers of this file and queues the disk
        // write. commit() then runs synchronously and its boolean result is ignored. The other
        // writers here use the same pair.
        editor.apply();
        editor.commit();

    }

    /**
     * Writes both credentials in one editor so they are published together. Passing null for
     * either removes that key, after which getSH_Mobilenumber or getSH_Passwrord returns "".
     */
    public static void putLogin(Activity activity, String mobileNumber,  String password){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_Mobilenumber, mobileNumber);
        editor.putString(SharedPreference_Class.SH_Passwrord,password);
        editor.apply();
        editor.commit();

    }
    /**
     * Overwrites the redirect string in Mypref; getSH_redirect reads it back.
     */
    public static void putredirect(Activity activity, String redirect){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_redirect, redirect);
        editor.apply();
        editor.commit();

    }


    /**
     * Stores the result string in Mypref under "result", so clearShLogin removes it along with the
     * rest of that file.
     */
    public static void putresult(Activity activity, String result){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_result, result);
        editor.apply();
        editor.commit();

    }

    /**
     * Saves the count as text in the Image_Count file. getSH_ImageCount_Pref reads it back as a
     * string, or "" if nothing was saved.
     */
    public static void putImageCount(Activity activity, String Imagecount){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_ImageCount_Pref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_IMAGECOUNT, Imagecount);
        editor.apply();
        editor.commit();

    }
    public  static String getSH_ImageCount_Pref(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_ImageCount_Pref, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IMAGECOUNT, "");

    }

    public static String getSH_redirect(Activity activity) {
        SharedPreferences preferences=activity.getSharedPreferences(SH_PREF,Context.MODE_PRIVATE);
        return preferences.getString(SH_redirect,"");

    }
    /**
     * Reads the forget value from Mypref, not Forget_Pref, matching where putforgetpassword writes
     * it.
     */
    public static String geSh_forgetpassword(Activity activity) {
        SharedPreferences preferences=activity.getSharedPreferences(SH_PREF,Context.MODE_PRIVATE);
        return preferences.getString(SH_forget,"");

    }
    public static void putforgetpassword(Activity activity, String forgetpassword){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_forget, forgetpassword);
        editor.apply();
        editor.commit();

    }


    /**
     * Writes the whole management profile in one edit, including the voice recording duration and
     * the management feedback settings. It takes a Context, so it works without an Activity. A
     * null argument removes its key instead of storing null.
     */
    public static void putManagement(Context context, String orgname, String type, String id,  String name,String orgid, String voiceRecord_Duration, String ShowFeedBackMenu,String feedback_duration){
        SharedPreferences preferences=context.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_OrganizationName_Management, orgname);
        editor.putString(SharedPreference_Class.SH_type1, type);
        editor.putString(SharedPreference_Class.SH_Management_id, id);
        editor.putString(SharedPreference_Class.SH_Management_name, name);
        editor.putString(SharedPreference_Class.SH_Management_Org_id, orgid);

        editor.putString(SharedPreference_Class.SH_VoicerecordingDuration, voiceRecord_Duration);

        editor.putString(SharedPreference_Class.SH_ShowFeedBackMenu, ShowFeedBackMenu);
        editor.putString(SharedPreference_Class.SH_FeedBack_duration, feedback_duration);
        editor.apply();
        editor.commit();

    }
    /**
     * Writes the member profile to the member keys. It has no voice duration parameter, so
     * SH_VoicerecordingDuration keeps whatever putManagement last stored. The feedback values go
     * to the member-only keys "FeedbackMenu" and "Feedbackduartion".
     */
    public static void putMember(Context context, String orgname, String type, String id,  String name, String orgid, String ShowFeedBackMenu,String feedback_duration){
        SharedPreferences preferences=context.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_OrganizationName_Member, orgname);
        editor.putString(SharedPreference_Class.SH_type, type);
        editor.putString(SharedPreference_Class.SH_Memeber_id, id);
        editor.putString(SharedPreference_Class.SH_Member_name, name);
        editor.putString(SharedPreference_Class.SH_Organization_id, orgid);

        editor.putString(SharedPreference_Class.SH_MemberFeedbackMenu, ShowFeedBackMenu);
        editor.putString(SharedPreference_Class.SH_Member_Feedbackduration, feedback_duration);
        editor.apply();
        editor.commit();

    }

    /**
     * Returns the type stored by putMember under "Member", not the management type under
     * "Member1".
     */
    public  static String getSH_MemberType(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_type, "");

    }

    /**
     * Context overload of getSH_Memeber_id, for callers that hold no Activity.
     */
    public  static String getSH_Memeber_idContext(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Memeber_id, "");

    }
    /**
     * getSH_Member1 and getSH_Member read the same IsMember flag and differ only in taking an
     * Activity or any Context.
     */
    public  static String getSH_Member1(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IsMember, "");

    }
    public  static String getSH_Member(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IsMember, "");

    }
    /**
     * Member and management feedback getters read separate keys. After putMember(..., "1", "30")
     * and putManagement(..., "0", "60"), the member getters return "1" and "30" and the management
     * getters "0" and "60".
     */
    public  static String getSH_MemberFeedBack_duration(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Member_Feedbackduration, "");

    }
    public  static String getSH_MangementFeedBack_duration(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_FeedBack_duration, "");

    }
    public  static String getSH_MemberShowFeedBackMenu(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_MemberFeedbackMenu, "");

    }
    public  static String getSH_ManagementShowFeedBackMenu(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_ShowFeedBackMenu, "");

    }

    /**
     * Returns the member organisation id ("OrganisationID"); the management one is kept under
     * "OrganisationID1".
     */
    public  static String getSH_Organization_idContext(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Organization_id, "");

    }

    public  static String getSH_Memeber_OrganisationName(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_OrganizationName_Member, "");

    }

    public  static String getSH_Memeber_id(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Memeber_id, "");

    }

    public  static String getSH_ManagementType(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_type1, "");

    }


    /**
     * All three getSH_Management variants read the IsManagement flag set by putMemberInfo, not any
     * key written by putManagement.
     */
    public  static String getSH_Management(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IsManagement, "");

    }
    public  static String getSH_Management(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IsManagement, "");

    }
    public  static String getSH_Management1(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_IsManagement, "");

    }

    /**
     * Both counts come from putMemberInfo and are returned unparsed, or "" if never written.
     */
    public  static String getSH_ManagementCount(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_ManagementCount, "");

    }
    public  static String getSH_Membercount(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Membercount, "");

    }
  /**
   * Returns the organisation name that putManagement stored from its orgname argument.
   */
  public  static String getSH_ManagementName(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_OrganizationName_Management, "");

    }
    /**
     * The Activity, Context and differently named Context lookups of the management id all read
     * the same key and return the same value.
     */
    public  static String getSH_Management_id(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_id, "");

    }
    public  static String getSH_Management_id(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_id, "");

    }
    public  static String getSH_Management_idContext(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_id, "");

    }

    /**
     * Same pattern for the management organisation id: all three variants read "OrganisationID1".
     */
    public  static String getSH_Management_Org_id(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_Org_id, "");

    }

    public  static String getSH_Management_Org_id(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_Org_id, "");

    }
    public  static String getSH_Management_Org_idContext(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Management_Org_id, "");

    }

    /**
     * Activity counterpart of getSH_Organization_idContext; it reads the member organisation id.
     */
    public  static String getSH_Organization_id(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Organization_id, "");

    }
    /**
     * Returns the mobile number saved by putLogin, or "" before any login was stored or after
     * clearShLogin.
     */
    public  static String getSH_Mobilenumber(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Mobilenumber, "");

    }
 public  static String getsh_number(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_number, "");

    }



    /**
     * Returns the password exactly as putLogin stored it, or "" once Mypref has been cleared.
     */
    public  static String getSH_Passwrord(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_Passwrord, "");
    }
    /**
     * Voice duration as stored by putManagement, or "" if only putMember has run.
     */
    public  static String getSH_VoicerecordingDuration(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_PREF, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_VoicerecordingDuration, "");
    }




    /**
     * Stores the role flags and counts together, all as strings. For example, ("true", "false",
     * "2", "0") leaves getSH_Member returning "true" and getSH_ManagementCount returning "0".
     */
    public static void putMemberInfo(Activity activity, String isMember,  String isManagement,  String memberCount,String Managementcount){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_IsMember, isMember);
        editor.putString(SharedPreference_Class.SH_IsManagement, isManagement);
        editor.putString(SharedPreference_Class.SH_Membercount, memberCount);
        editor.putString(SharedPreference_Class.SH_ManagementCount,Managementcount);
        editor.apply();
        editor.commit();

    }


    /**
     * Uses the separate Forget_Pref file, so the number survives clearShLogin.
     */
    public static void putShMobilenumber_forget(Activity activity, String mobile){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.Sh_ForgetPref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.Sh_Mobilenumber_forget, mobile);
        editor.apply();
        editor.commit();

    }
    public static String getSh_Mobilenumber_forget(Activity activity) {
        SharedPreferences preferences=activity.getSharedPreferences(Sh_ForgetPref,Context.MODE_PRIVATE);
        return preferences.getString(Sh_Mobilenumber_forget,"");

    }

    /**
     * clear() empties every other key in Update_Pref, including the country values and the update
     * value. Android applies the clear before the puts at commit time regardless of call order, so
     * the new base URL is the one value left.
     */
    public static void putShBaseUrl(Activity activity, String BaseUrl){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_Update_Pref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_BASE_URL, BaseUrl);
        editor.clear();
        editor.commit();
    }
    /**
     * The three base URL readers read the same key from Update_Pref and differ only in taking an
     * Activity or a Context.
     */
    public  static String getShBaseUrl(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SharedPreference_Class.SH_Update_Pref, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_BASE_URL, "");

    }
    public  static String getShBaseUrlC(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_Update_Pref, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_BASE_URL, "");

    }
    public  static String getShBaseUrl1(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SharedPreference_Class.SH_Update_Pref, Context.MODE_PRIVATE);
        return preferences.getString(SharedPreference_Class.SH_BASE_URL, "");

    }

    /**
     * Adds country name, id, mobile length and base URL to Update_Pref in one edit, leaving other
     * keys there untouched. A later putShBaseUrl call wipes these country values again.
     */
    public static void putSHcountryInfo(Activity activity, String countryname, String countryid,  String mobilelength, String baseUrl){
        SharedPreferences preferences=activity.getSharedPreferences(SH_Update_Pref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SharedPreference_Class.SH_countrname,countryname);
        editor.putString(SharedPreference_Class.SH_countryid, countryid);
        editor.putString(SharedPreference_Class.SH_mobilelength, mobilelength);
        editor.putString(SharedPreference_Class.SH_BASE_URL, baseUrl);
        editor.apply();
        editor.commit();
    }

    /**
     * Empties the whole Splash1 file, so getSh_splashscreen returns "" afterwards. Other files are
     * not touched.
     */
    public static void clearSH_Splashscreen(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.Sh_splashscreen,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * Empties all of Mypref: login, group, redirect, result, forget flag, both profiles, role
     * flags and counts. Image_Count, Forget_Pref, Update_Pref and Splash1 keep their values.
     */
    public static void clearShLogin(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences(SharedPreference_Class.SH_PREF,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * getVersion and getSH_Update read the same key and return the same value.
     */
    public static String getVersion(Activity activity) {
        SharedPreferences preferences=activity.getSharedPreferences(SH_Update_Pref,Context.MODE_PRIVATE);
        return preferences.getString(SH_Update,"");

    }
    /**
     * putVersionUpdate and putversion make the same write to SH_Update in Update_Pref, and a
     * putShBaseUrl call made afterwards clears it.
     */
    public static void putVersionUpdate(Activity activity, String Update) {
        SharedPreferences preferences=activity.getSharedPreferences(SH_Update_Pref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SH_Update, Update);
        editor.apply();
        editor.commit();


    }
    public  static String getSH_Update(Activity activity){
        SharedPreferences preferences = activity.getSharedPreferences(SH_Update_Pref, Context.MODE_PRIVATE);
        return preferences.getString(SH_Update, "");

    }


    public static void putversion(Activity activity, String Update) {
        SharedPreferences preferences=activity.getSharedPreferences(SH_Update_Pref,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(SH_Update, Update);
        editor.apply();
        editor.commit();


    }






    /**
     * Reads key "android" from the Splash1 file, returning "" if it is unset or after
     * clearSH_Splashscreen.
     */
    public static String getSh_splashscreen(Activity activity) {
        SharedPreferences preferences=activity.getSharedPreferences(Sh_splashscreen,Context.MODE_PRIVATE);
        return preferences.getString(SH_splash,"");

    }







}
