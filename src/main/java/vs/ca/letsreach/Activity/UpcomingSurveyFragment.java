/*
 * Lists the surveys still to come for the signed-in management user, inside a fragment.
 * onViewCreated sets up the RecyclerView with an adapter that holds the surveys list itself.
 * surveylist_api refills that same list from the server, so each refresh shows up by notifying the
 * adapter rather than replacing it. The request runs when the view is created and again on each
 * onResume, each time with a new progress dialog. Alerts raised for no connection, a failed call
 * or an empty result finish the host activity when the user presses OK.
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

import vs.ca.letsreach.Adapter.Survey_list_upcoming_adapter;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class UpcomingSurveyFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Shared with the adapter created in onViewCreated. It is cleared and refilled in place;
     * reassigning it would leave the adapter showing the old list.
     */
    ArrayList<Survey_receiverClass> surveys = new ArrayList<>();
    Survey_list_upcoming_adapter adapter;
    String orgId, userId;
    /**
     * Replaced by a new ViewDialog on each request, so only the latest one can still be hidden
     * through this field.
     */
    ViewDialog progressDialog;

    /**
     * Non-cancellable alert whose OK button finishes the host activity, not just this fragment. It
     * calls both getContext and getActivity, so the fragment must be attached when it runs.
     */
    private void alert(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert");
        builder.setMessage(data);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                getActivity().finish();
            }
        });

        builder.setCancelable(false);

        builder.create();
        builder.show();
    }

    /**
     * Counts the device as online whenever the system reports an active network; no request is
     * made to test it.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_response_fragment, container, false);
    }

    @Override
    public void onResume() {

        // onViewCreated has already run and created a dialog by the time onResume is called. This
        // line dismisses the dialog left from the earlier request before surveylist_api creates a
        // new one.
        progressDialog.hideDialog();
        super.onResume();
        surveylist_api();
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        recyclerView = itemView.findViewById(R.id.rvlist);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the surveys list itself, which the API callback later refills.
        adapter = new Survey_list_upcoming_adapter(surveys, getContext());
        recyclerView.setAdapter(adapter);
        surveylist_api();
    }

    /**
     * Reads the organisation and user ids from preferences and shows the progress dialog. Only
     * when a network is active does it post the ids to the upcoming-survey endpoint; on success
     * the callback replaces the list contents.
     */
    public void surveylist_api() {
        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", userId);

        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();
        // Without a network the dialog is hidden at once and an alert is shown instead of sending
        // a request.
        if (isNetworkConnected()) {

            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject object = new JsonObject();
            // This endpoint takes the keys OrganisationID and UserID.
            object.addProperty("OrganisationID", orgId);
            object.addProperty("UserID", userId);

            apiService.GetUpComingSurveyList(object).enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressDialog.hideDialog();
                    // A failure that arrives after the user left this tab has no context left
                    // for an alert.
                    if (!isAdded()) {
                        return;
                    }
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                    Log.d("URL_API", String.valueOf(response.code()));
                    if (response.code() == 200 || response.code() == 201) {

                        Log.d("Survey_Response", response.body().toString());


                    }
                    // Hidden after the status is logged but before parsing, so a parse failure
                    // does not leave the dialog on screen.
                    progressDialog.hideDialog();
                    try {

                        // On a non-success code body() is null and this throws. The catch only
                        // logs, so the old list stays as it was.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        if (jsonArray.length() > 0) {
                            // The list is cleared only when new rows exist, so an empty array
                            // leaves the previous surveys visible behind the alert.
                            surveys.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String SurveyName = jsonObject.getString("SurveyName");
                                String SurveyID = jsonObject.getString("SurveyID");
                                String SurveyDescription = jsonObject.getString("SurveyDescription");
                                // Survey_receiverClass takes the id first, then the name and the
                                // description. Example: three elements leave three entries, and
                                // the adapter is notified three times, once per row added.
                                surveys.add(new Survey_receiverClass(SurveyID, SurveyName, SurveyDescription));
                                adapter.notifyDataSetChanged();
                            }
                        } else {

                            // Pressing OK on this alert finishes the activity, so an empty result
                            // closes the screen.
                            alert("No Records Found");
                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }


                }
            });
        } else {

            progressDialog.hideDialog();
            alert("Check Internet Connection");
        }


    }
}
