/*
 * Lists the members who attended one survey, identified by the "surveyID" extra on the hosting
 * activity's intent. Once the view exists, the fragment attaches a RecyclerView whose adapter
 * wraps the shared members list. surveyAttendedListApi then posts the organisation, management and
 * survey ids and appends each returned member to that same list before notifying the adapter.
 * Every alert this fragment shows closes the hosting activity when OK is tapped.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.Survey_Attended_Member;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Survey_Member_List;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class IndividualFragment extends Fragment
{

    RecyclerView recyclerView;
    Survey_Attended_Member survey_attended_member;
    ViewDialog progressDialog;
    String organisationId,managementId,surveyId;
    /**
     * The fragment owns this backing list and shares it by reference with the adapter, so rows
     * appear by adding to it and calling notifyDataSetChanged. It is not cleared before a request,
     * so a repeated call appends its members again.
     */
    ArrayList<Survey_Member_List> members = new ArrayList<Survey_Member_List>();
    /**
     * Every message here ends the screen: OK finishes the hosting activity, whether the cause was
     * a lost connection, no records or a rejected result.
     */
    private void alert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.activity_individual_fragment, container, false);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        recyclerView = view.findViewById(R.id.rvlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is set before the request, so the empty list shows first and fills in as the
        // response is parsed.
        survey_attended_member = new Survey_Attended_Member(members,getContext());
        recyclerView.setAdapter(survey_attended_member);
        surveyAttendedListApi();

    }
    /**
     * Reads the ids, shows the progress dialog, then checks connectivity. Without a network it
     * shows the closing alert instead of calling the server.
     */
    public  void surveyAttendedListApi()
    {
        organisationId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", managementId);
        surveyId=getActivity().getIntent().getStringExtra("surveyID");
        Log.d("surveyID",surveyId);
        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();
        if (isNetworkConnected())
        {
            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            LetsReach_Interface letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("OrganisationID", organisationId);
            jsonObject.addProperty("ManagementID", managementId);
            jsonObject.addProperty("SurveyID", surveyId);
            Call<JsonArray> call = letsReach_interface.SurveyAttendedList(jsonObject);
            call.enqueue(new Callback<JsonArray>()
            {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response)
                {
                    progressDialog.hideDialog();
                    try
                    {

                        String responseCode = String.valueOf(response.code());
                        Log.d("URL_API", responseCode);
                        // The status code only controls this log line; parsing follows either way.
                        // If the body is null, the parse below throws and the catch only logs it.
                        if (responseCode.equals("200") || responseCode.equals("201"))
                        {
                            Log.d("Survey_Response", response.body().toString());
                        }
                        JSONArray jsonarray = new JSONArray(response.body().toString());
                        if (jsonarray.length() > 0)
                        {
                            // Each element carries its own Result. Rows with "1" are added one at
                            // a time, while any other value shows that row's ResultMessage and
                            // closes the screen. For example, rows with results 1, 1, 0 add two
                            // members and then show the third row's message.
                            for (int i = 0; i < jsonarray.length(); i++)
                            {

                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String result = jsonobject.getString("Result");
                                String resultMessage = jsonobject.getString("ResultMessage");

                                if (result.equals("1"))
                                {
                                    String memberName = jsonobject.getString("memberName");
                                    String memberId = jsonobject.getString("MemberId");
                                    members.add(new Survey_Member_List(memberName, memberId, surveyId));
                                    survey_attended_member.notifyDataSetChanged();
                                }
                                else
                                {
                                    alert(resultMessage);
                                }
                            }

                        }
                        else
                        {
                            alert("No Records Found");
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t)
                {
                    progressDialog.hideDialog();
                    // Skips the alert when the fragment is no longer attached, because
                    // getActivity() would then give no activity to build the dialog on or finish.
                    if (!isAdded()) return;
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }
            });
        }
        else
        {
            alert("Check Internet Connection");
        }

    }
    /**
     * Treats the device as connected whenever any active network exists, without checking that the
     * server is reachable.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
