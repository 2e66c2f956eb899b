/*
 * Fetches the signed-in member's "pending" feedback records from the server and shows them in a
 * RecyclerView. onViewCreated builds the list and its adapter around the shared historyList, then
 * calls FeedbackListApi, which onResume calls again. FeedbackListApi posts a JSON body, parses the
 * JSONArray reply into MemberFeedbackListClass items inside historyList, and notifies the adapter.
 * Empty, rejected, unparsable and failed replies all go to alertDialog1, whose OK button closes
 * the host activity.
 */
package vs.ca.letsreach.Fragments;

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
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ViewDialog;
import vs.ca.letsreach.Adapter.FeedbackHistoryAdapter;
import vs.ca.letsreach.ModelClass.MemberFeedbackListClass;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class FeedbackVoiceHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    FeedbackHistoryAdapter feedbackAdapter;
    ViewDialog loadingDialog;

    String organisationId, memberId;

    MemberFeedbackListClass feedbackItem;

    /**
     * Handed to the adapter in onViewCreated; FeedbackListApi clears and refills this same object
     * instead of assigning a new list.
     */
    public ArrayList<MemberFeedbackListClass> historyList = new ArrayList<>();

    /**
     * Scratch fields that each parsed element overwrites; after a parse they hold the last
     * element's values.
     */
    String result, message, feedbackId, askedOn, feedbackUrl, replyUrl, repliedBy, repliedOn;
    int isReplied;

    /**
     * Reads the ids, shows a loading dialog and posts the query asynchronously. The callbacks hide
     * the dialog and then either fill historyList or raise an alert.
     */
    private void FeedbackListApi() {
        organisationId = SharedPreference_Class.getSH_Organization_id(getActivity());
        memberId = SharedPreference_Class.getSH_Memeber_id(getActivity());

        // A new dialog is made on each call and stored in the field, so onResume can hide
        // whichever one was shown last.
        loadingDialog = new ViewDialog(getActivity());
        loadingDialog.showDialog();

        // The stored base URL is applied before getClient() is called to build the service.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(getActivity()));

        LetsReach_Interface lri = LetsReachClient.getClient().create(LetsReach_Interface.class);
        JsonObject object = new JsonObject();
        object.addProperty("user_id", memberId);
        object.addProperty("organisationid", organisationId);
        // The body carries the member id, the organisation id and the fixed type "pending", for
        // example {"user_id":"7","organisationid":"3","type":"pending"}.
        object.addProperty("type", "pending");

        Call<JsonArray> jsonArrayCall = lri.FeedbackMemberHistoryList(object);

        jsonArrayCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                loadingDialog.hideDialog();
                // The reply can arrive after the fragment is detached, when getContext() and
                // getActivity() would be null. So nothing past this point runs in that case.
                if (!isAdded()) return;
                Log.d("HistoryList:Code", response.code() + " - " + response.toString());

                // The status only decides extra logging, and parsing below runs for any code. For
                // a non-2xx reply Retrofit's body() is null, so the next toString throws and the
                // catch shows the connection alert.
                if (response.code() == 200 || response.code() == 201) {
                    Log.d("HistoryList:Res", response.body().toString());

                }
                try {
                    Log.d("HistoryListResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());

                    JSONArray jsonRes = new JSONArray(response.body().toString());
                    if (jsonRes.length() > 0) {
                        // The list is cleared only when the array has elements. An empty array
                        // leaves earlier items in place and shows the alert.
                        historyList.clear();
                        JSONObject object = jsonRes.getJSONObject(0);
                        result = object.getString("result");
                        // Only the first element's result decides. When it is "1", every element
                        // is parsed as a record, and each must carry all nine keys. A missing key
                        // or a non-integer is_replied throws into the catch below, which alerts
                        // as a failed request does.
                        if (result.equals("1")) {
                            for (int i = 0; i < jsonRes.length(); i++) {
                                JSONObject object1 = jsonRes.getJSONObject(i);
                                result = object1.getString("result");
                                message = object1.getString("message");
                                feedbackId = object1.getString("feedback_id");
                                askedOn = object1.getString("asked_on");
                                feedbackUrl = object1.getString("feedback_url");
                                isReplied = object1.getInt("is_replied");
                                replyUrl = object1.getString("reply_url");
                                repliedBy = object1.getString("replied_by");
                                repliedOn = object1.getString("replied_on");

                                feedbackItem = new MemberFeedbackListClass(result, message, feedbackId, askedOn, feedbackUrl, isReplied, replyUrl, repliedBy, repliedOn);
                                historyList.add(feedbackItem);
                            }
                            // Without this call the RecyclerView would keep drawing the old rows
                            // from the list it was given.
                            feedbackAdapter.notifyDataSetChanged();
                        } else {
                            alertDialog1("No Records Found");
                        }
                    } else {
                        alertDialog1("No Records Found");
                    }

                } catch (Exception e) {
                    Log.e("HistoryList:Exception", e.getMessage());
                    // Every exception lands here, including a bad record or a null body, and each
                    // shows the same message as a network failure.
                    alertDialog1("No Internet Connection");
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                loadingDialog.hideDialog();
                if (!isAdded()) return;
                alertDialog1("No Internet Connection");
                Log.d("HistoryList:Failure", t.toString());
            }
        });
    }

    /**
     * Shows a modal alert whose only exit is OK, which finishes the host activity. So every empty
     * or error outcome of FeedbackListApi closes the screen.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setCancelable(true);
                getActivity().finish();
            }
        });
        // With this set, the back key and outside touches do not dismiss the alert, leaving OK as
        // the only way out.
        builder.setCancelable(false);
        builder.create();
        builder.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_schedule_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewCreated having run FeedbackListApi first, which set loadingDialog. When
        // the fragment first appears, the list is requested from both onViewCreated and here.
        loadingDialog.hideDialog();
        FeedbackListApi();
        feedbackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        organisationId = SharedPreference_Class.getSH_Organization_id(getActivity());
        memberId = SharedPreference_Class.getSH_Memeber_id(getActivity());
        recyclerView = view.findViewById(R.id.rvlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // memberId is the value read just above, so it must be set before the adapter is built.
        feedbackAdapter = new FeedbackHistoryAdapter(historyList, getContext(), memberId);
        recyclerView.setAdapter(feedbackAdapter);
        FeedbackListApi();
    }
}
