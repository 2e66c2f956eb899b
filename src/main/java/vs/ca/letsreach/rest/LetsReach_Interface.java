/*
 * Declares the Retrofit endpoints of the REST API, each returning a Call that the caller executes
 * or enqueues on a Retrofit obtained from the client class. Most endpoints POST a Gson JsonObject
 * body and expect a JSON array back, while login and version check return a single JSON object.
 * Several endpoints use GET query parameters instead of a body. The voice sends and the file
 * upload are multipart forms with an "Info" part and a file part, and one streaming GET fetches a
 * file from an absolute URL.
 */
package vs.ca.letsreach.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface LetsReach_Interface {


    /**
     * The login reply is read as one JSON object, unlike most calls here, which expect an array.
     */
    @POST("api/AppDetailsBAL/LoginValidateForApp")
    Call<JsonObject> Login(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/MessagesFromManagementForApp")
    Call<JsonArray> Message_from_management(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/AppReadStatus")
    Call<JsonArray> AppReadStatus(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/ForgetPassword")
    Call<JsonArray> forgetpassord(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetPasswordResetStatus")
    Call<JsonArray> OTP_Reset(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/ResetPasswordAfterForget")
    Call<JsonArray> ResetePassword(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetSurveyListForReceiver")
    Call<JsonArray> surveylist_receiver(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetQuestion")
    Call<JsonArray> GetQuestion(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/SubmitResponsefromRecevier")
    Call<JsonArray> SubmitResponsefromRecevier(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/SurveyAttendedList")
    Call<JsonArray> SurveyAttendedList(@Body JsonObject postdata);

    /**
     * The int goes out as a query string, so VersionCheck(12) requests
     * VersionCheckForApp?versionID=12 relative to the base URL.
     */
    @GET("api/AppDetailsBAL/VersionCheckForApp")
    Call<JsonObject> VersionCheck(@Query("versionID") int versionId);

    @POST("api/AppDetailsBAL/ManageDeviceToken")
    Call<JsonArray> ManageDeviceToken(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/SentFeedBackListForMember")
    Call<JsonArray> FeedbackMemberHistoryList(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetPendingFeedBackListForManagement")
    Call<JsonArray> GetPendingFeedBackListForManagement(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/UploadFeedBackVoiceFromUser")
    Call<JsonArray> UploadFeedbackVoice(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/UploadFeedBackVoiceReplyFromManagement")
    Call<JsonArray> replyFeedBack(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/CheckSurveyName")
    Call<JsonArray> checksurvey(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/ChangePassword")
    Call<JsonArray> ChangePassword(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/ManageNoticeBoard")
    Call<JsonArray> ManageNoticeBoard(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/SendSMSToGroups")
    Call<JsonArray> SendSMSToGroups(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetOverallSurveyResponse")
    Call<JsonArray> GetOverallSurveyResponse(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetIndividualSurveyReport")
    Call<JsonArray> GetIndividualSurveyReport(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetUpComingSurveyList")
    Call<JsonArray> GetUpComingSurveyList(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetSurveyListForSender")
    Call<JsonArray> GetSurveyListForSender(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetGroupList")
    Call<JsonArray> Getgrouplist(@Body JsonObject postdata);

    /**
     * This path sits under api/GetDetailsBAL rather than api/AppDetailsBAL, though it resolves
     * against the same base URL.
     */
    @POST("api/GetDetailsBAL/CreateSurvey")
    Call<JsonArray> CreateSurvey(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/ManageEvents")
    Call<JsonArray> events(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/SendSMSToEntireOrg")
    Call<JsonArray> SendSMSToEntireOrg(@Body JsonObject postdata);


    @POST("api/AppDetailsBAL/ResponseForParticularQuestion")
    Call<JsonArray> ResponseForParticularQuestion(@Body JsonObject postdata);

    /**
     * Takes no arguments, so this POST carries no JSON body.
     */
    @POST("api/AppDetailsBAL/QuestionType")
    Call<JsonArray> QuestionType();


    @Multipart
    @POST("api/AppDetailsBAL/SendVoiceToEntireOrg")
    Call<JsonArray> Voicemessage(@Part("Info") RequestBody Info, @Part MultipartBody.Part file);

    @Multipart
    @POST("api/AppDetailsBAL/SendVoiceToGroup")
    Call<JsonArray> voicemessage_togroup(@Part("Info") RequestBody Info, @Part MultipartBody.Part file);

    @POST("api/AppDetailsBAL/GetDateWiseMsgForApp")
    Call<JsonArray> GetDateWiseMsgForApp(@Body JsonObject postdata);

    @POST("api/AppDetailsBAL/GetDateWiseMsgCountForApp")
    Call<JsonArray> GetDateWiseMsgCountForApp(@Body JsonObject postdata);

    /**
     * All four filters travel as query strings. Retrofit URL-encodes each value and omits any
     * parameter passed as null.
     */
    @GET("api/AppDetailsBAL/ScheduledCircularApi")
    Call<JsonArray> ScheduledCircularApi(@Query("organisationId") String orgId, @Query("UserId") String UserId, @Query("fromDate") String from_date, @Query("toDate") String to_date);


    @GET("api/AppDetailsBAL/getcountrylist")
    Call<JsonArray> getcountrylist(@Query("AppId") int AppId);

    /**
     * Takes an array of parts, so several files go in one request, and each array element becomes
     * its own part of the multipart body.
     */
    @Multipart
    @POST("api/AppDetailsBAL/SendPDFOrImageToEntireOrganisationOrGroup")
    Call<JsonArray> Uploadfile(@Part("Info") RequestBody Info, @Part MultipartBody.Part[] file);

    // Streams a file from an absolute URL

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);


    /**
     * The block, delete and edit-fetch calls for scheduled voices share the same three query
     * parameters: the organisation, the user and the voice header id.
     */
    @GET("api/AppDetailsBAL/BlockScheduledVoiceapi")
    Call<JsonArray> BlockScheduledVoiceapi(@Query("organisationId") String orgId, @Query("UserId") String UserId, @Query("idVoiceHeader") String voiceHeaderId);

    @GET("api/AppDetailsBAL/DeleteScheduledVoiceapi")
    Call<JsonArray> DeleteScheduledVoiceapi(@Query("organisationId") String orgId, @Query("UserId") String UserId, @Query("idVoiceHeader") String voiceHeaderId);

    @GET("api/AppDetailsBAL/getInfoForEditInScheduledVoices")
    Call<JsonArray> editScheduleget(@Query("organisationId") String orgId, @Query("UserId") String UserId, @Query("idVoiceHeader") String voiceHeaderId);


    /**
     * Edits are sent as a JSON body POST, while fetching the editable details above is a GET with
     * query parameters.
     */
    @POST("api/AppDetailsBAL/UpdateScheduledVoicesApi")
    Call<JsonArray> editSchedulepost(@Body JsonObject postdata);

    /**
     * Uses the same Info-plus-file multipart shape as the immediate voice sends above.
     */
    @Multipart
    @POST("api/AppDetailsBAL/SendVoiceForSchedulingFromApp")
    Call<JsonArray> ScheduleVoice(@Part("Info") RequestBody Info, @Part MultipartBody.Part file);

}
