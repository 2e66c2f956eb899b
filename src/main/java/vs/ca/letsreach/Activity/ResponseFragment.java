/*
 * onViewCreated connects a vertical RecyclerView to a Survey_List adapter over the surveys list,
 * then calls surveylist_api. That method fetches the sender's surveys and refills the same list in
 * place, so the adapter shows the new rows after notifyDataSetChanged. A progress dialog covers
 * the request and is hidden on a reply and on a failure. No network, a request failure and an
 * empty reply all end in an alert whose OK finishes the host activity.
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

import vs.ca.letsreach.Adapter.Survey_List;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.ModelClass.Survey_receiverClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

/**
 * Lists the surveys the stored management user has sent. Tapping a row opens its responses.
 */
public class ResponseFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter by reference, so it must be cleared and refilled, not
     * replaced, or the adapter keeps its old rows.
     */
    ArrayList<Survey_receiverClass> surveys = new ArrayList<>();
    Survey_List adapter;
    String orgId, userId;
    ViewDialog progressDialog;

    /**
     * Modal alert whose OK button finishes the host activity, not only this fragment.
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

        // Not cancelable, so OK is the only way out, and it closes the whole screen.
        builder.setCancelable(false);

        builder.create();
        builder.show();
    }

    /**
     * Only checks that an active network exists, not that the server answers; request failures
     * still arrive in onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_response_fragment, container, false);
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        recyclerView = itemView.findViewById(R.id.rvlist);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts over the empty list; rows appear once the request fills it.
        adapter = new Survey_List(surveys, getContext());
        recyclerView.setAdapter(adapter);
        surveylist_api();
    }

    public void surveylist_api() {
        // The ids are read again on each call. Both must be stored, because Log.d rejects a null
        // message.
        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);

        userId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", userId);

        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();
        if (isNetworkConnected()) {

            LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));
            LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

            JsonObject object = new JsonObject();
            object.addProperty("OrganisationID", orgId);
            object.addProperty("UserID", userId);

            apiService.GetSurveyListForSender(object).enqueue(new Callback<JsonArray>() {
                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressDialog.hideDialog();
                    // Any transport failure, not only a missing network, shows this message, and
                    // OK then closes the screen.
                    alert("Check Internet Connection");
                    Log.d("Response Failure", t.toString());
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                    Log.d("URL_API", String.valueOf(response.code()));
                    progressDialog.hideDialog();
                    try {

                        // A null body throws here and is only logged, so the spinner is gone and
                        // the list stays as it was.
                        String Data = response.body().toString();
                        Log.d("Survey_Response", Data);
                        JSONArray jsonArray = new JSONArray(Data);
                        // Clearing happens only when rows arrive, so an empty reply keeps whatever
                        // was listed and shows No Records Found instead.
                        if (jsonArray.length() > 0) {
                            surveys.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing key throws part way through. Example: if the third
                                // object has no SurveyDescription, two rows are added, the catch
                                // logs the error, and notifyDataSetChanged is never reached.
                                String SurveyName = jsonObject.getString("SurveyName");
                                String SurveyID = jsonObject.getString("SurveyID");
                                String SurveyDescription = jsonObject.getString("SurveyDescription");
                                surveys.add(new Survey_receiverClass(SurveyID, SurveyName, SurveyDescription));
                            }
                            adapter.notifyDataSetChanged();
                        } else {

                            alert("No Records Found");
                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }


                }
            });
        } else {

            alert("Check Internet Connection");
        }


    }
}
