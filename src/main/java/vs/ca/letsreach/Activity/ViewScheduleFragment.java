/*
 * Shows the scheduled voice circulars for the stored organisation and management user as a list.
 * onViewCreated connects the RecyclerView to msgModelList and requests the data, and onResume
 * requests it again. VoiceCircularContentApi fetches the rows with an empty filter value and type.
 * It copies each row's fields into instance fields, builds a ListSchedule_class from them, adds it
 * to the shared list and notifies the adapter once at the end. Failures and empty results raise an
 * alert whose OK button finishes the host activity.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Adapter.ViewScheduleAdapter;
import vs.ca.letsreach.ModelClass.ListSchedule_class;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class ViewScheduleFragment extends Fragment {
    RecyclerView recyclerView;
    ViewScheduleAdapter adapter;
    /**
     * Scratch fields overwritten for each parsed row; after a response they hold the values of the
     * last row.
     */
    String orgId, managementId, voiceHeaderId, recordedDate, targetCode, date, time, path, approved, resultType, result;
    /**
     * Passed to the adapter itself, so it is refilled in place rather than reassigned.
     */
    public ArrayList<ListSchedule_class> msgModelList = new ArrayList<>();
    ViewDialog progressDialog;
    ListSchedule_class schedule;
    /**
     * Both filters are empty strings and nothing in this class changes them, so each request asks
     * for the unfiltered schedule.
     */
    String filterValue = "";
    String filterType = "";

    /**
     * Each call creates a new progress dialog, which is why onResume hides the previous one before
     * calling this.
     */
    private void VoiceCircularContentApi() {
        orgId = SharedPreference_Class.getSH_Management_Org_id(getActivity());
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(getActivity());
        Log.d("MGM_ID", managementId);
        progressDialog = new ViewDialog(getActivity());
        progressDialog.showDialog();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));


        LetsReach_Interface apiservice = LetsReachClient.getClient().create(LetsReach_Interface.class);

        // The ids and filters are passed as separate arguments rather than as a JSON body.
        apiservice.ScheduledCircularApi(orgId, managementId, filterValue, filterType).enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.hideDialog();
                alertDialog1("No Internet Connection");
                Log.d("TextMsg:Failure", t.toString());
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.hideDialog();
                Log.d("TextMsg:Code", response.code() + " - " + response.toString());

                if (response.code() == 200 || response.code() == 201) {
                    Log.d("TextMsg:Res", response.body().toString());
                }
                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // body() is null on a non-success code, which makes this throw. The catch only
                    // logs, so the previous list stays shown.
                    JSONArray jsonArray = new JSONArray(response.body().toString());
                    if (jsonArray.length() > 0) {
                        // Cleared only when rows came back, so an empty result keeps the old rows
                        // behind the alert.
                        msgModelList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            voiceHeaderId = jsonObject.getString("idVoiceHeader");
                            recordedDate = jsonObject.getString("RecordedDate");
                            targetCode = jsonObject.getString("TargetCode");
                            date = jsonObject.getString("Date");
                            time = jsonObject.getString("Time");
                            path = jsonObject.getString("Path");
                            approved = jsonObject.getString("isapproved");
                            // result and resultType are read with getString but not passed to the
                            // row object. A row missing either key stops the loop at that row,
                            // with earlier rows already added and the adapter not notified.
                            result = jsonObject.getString("result");
                            resultType = jsonObject.getString("resultType");
                            // The constructor takes approved before path. Example: two rows give
                            // two entries and a single notification after the loop.
                            schedule = new ListSchedule_class(voiceHeaderId, recordedDate, targetCode, date, time, approved, path);
                            msgModelList.add(schedule);

                        }
                        adapter.notifyDataSetChanged();
                    } else {

                        alertDialog1("No Records Found");
                    }
                } catch (Exception e) {
                    Log.e("TextMsg:Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Non-cancellable alert whose OK button finishes the host activity, so the fragment must be
     * attached when it is shown.
     */
    private void alertDialog1(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert");
        builder.setMessage(data);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                builder.setCancelable(true);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);

        builder.create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_schedule_list, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has already run and created a dialog, so this hides the one left by the
        // earlier request before the new request makes another.
        progressDialog.hideDialog();
        VoiceCircularContentApi();
        // Redraws the current rows at once; the refreshed rows arrive later through the callback.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        recyclerView = itemView
                .findViewById(R.id.rvlist);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ViewScheduleAdapter(msgModelList, getContext());
        recyclerView.setAdapter(adapter);
        VoiceCircularContentApi();
    }
}
