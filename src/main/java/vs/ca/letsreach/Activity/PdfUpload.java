/*
 * Lets a user pick one PDF through the system content picker and copies it into a temporary .pdf
 * file in the app's external cache directory. The copy is then either sent straight to the server
 * or handed to ListOfGroup for choosing recipients. Picking starts in dialogbox, and its result
 * arrives in onActivityResult, which calls InputOutputFile to fill pdfPathList and then shows the
 * action buttons. pdfPathList is the shared state: it is cleared before every pick, and both send
 * buttons refuse to go on while it is empty. Sending asks for confirmation in alert, then
 * fileUpload posts a multipart request and shows the server's message through alertDialog1.
 */
package vs.ca.letsreach.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class PdfUpload extends AppCompatActivity {
    /**
     * fileType and receiverType are sent unchanged as FileType and ReceiverType in the upload
     * request; description is read again from the text box before each send or hand-off.
     */
    String fileType = "2", receiverType = "2",description="";
    /**
     * Temp-file paths of the chosen PDFs: filled by InputOutputFile, cleared by dialogbox and
     * changeButton, and read by both send paths.
     */
    private ArrayList<String> pdfPathList = new ArrayList<String>();
    /**
     * Request code that ties the picker launched in dialogbox to its result in onActivityResult.
     */
    private static final int SELECT_FILE = 3;
    /**
     * message, headerId and resultStatus are filled from the first element of the upload response;
     * resultStatus later decides in alertDialog1 whether OK closes the screen.
     */
    String orgId, managementId, headerId, message, resultStatus;
    ViewDialog viewDialog;
    EditText descriptionEditText;
    TextView clickTextView;
    ImageView pdfImageView,backImageView;
    LinearLayout pdfLayout;
    Button changeButton, listButton, sendAllButton;
    /**
     * tempFile and filePath hold the most recent copy made by InputOutputFile; filePath is also
     * shown in clickTextView.
     */
    File tempFile;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_upload);

        //All IDs
        pdfImageView = findViewById(R.id.img_pdf);
        clickTextView = findViewById(R.id.txtclick);
        pdfLayout = findViewById(R.id.lnrpdf);
        changeButton = findViewById(R.id.btnchange);
        descriptionEditText = findViewById(R.id.abtpdf);
        sendAllButton = findViewById(R.id.btnsendall);
        listButton = findViewById(R.id.btnlist);
        backImageView=findViewById(R.id.imgback1);

        //Visibility
        pdfImageView.setVisibility(View.VISIBLE);
        clickTextView.setVisibility(View.VISIBLE);
        pdfLayout.setVisibility(View.VISIBLE);

        //SharedPreferences
        orgId = SharedPreference_Class.getSH_Management_Org_id(this);
        Log.d("ORG_ID", orgId);
        managementId = SharedPreference_Class.getSH_Management_id(this);
        Log.d("MGM_ID", managementId);


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no file was picked, or the last pick was cancelled after the
                // list was cleared, so the user is asked to choose one instead of sending nothing.
                if (pdfPathList.size() == 0) {
                    alert1("Choose the File to Upload");
                } else {
                    // The upload itself starts only from the Yes button of this confirmation.
                    alert("Are You Sure ! Do You Want to Send ? ");
                }

            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pdfPathList.size() == 0) {
                    alert1("Choose the File to Upload");
                } else {
                    // Instead of uploading here, the description, the menu request code and the
                    // path list go to ListOfGroup for choosing recipients; the ArrayList travels
                    // as a Serializable extra.
                    Intent intent = new Intent(PdfUpload.this, ListOfGroup.class);
                    description=descriptionEditText.getText().toString();
                    intent.putExtra("REQUEST_CODE", Utils_Common.MENU_DOCUMENTS);
                    intent.putExtra("pdf_description",description);
                    intent.putExtra("pdfpath", pdfPathList);
                    startActivity(intent);
                }

            }
        });

        pdfImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogbox();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                // The list is emptied before the picker opens, so a cancelled pick leaves nothing
                // to send and both send buttons fall back to the choose-a-file alert.
                pdfPathList.clear();
                dialogbox();
            }
        });

    }

    /**
     * Copies the content behind selectedFile into a new temp file named with tempPrefix and a .pdf
     * suffix. The path is recorded in pdfPathList before any bytes are written. The copy moves
     * 1024-byte chunks until read returns no more data; a 2500-byte file is written as 1024, 1024
     * and 452. I/O errors are only logged, so the caller still goes on to update the screen.
     */
    private void InputOutputFile(Uri selectedFile, String tempPrefix) {

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(selectedFile);

            File cacheDirPath = getApplicationContext().getExternalCacheDir();
            try {
                // createTempFile inserts a generated part between prefix and suffix, so each pick
                // gets a distinct file name in the cache directory.
                tempFile = File.createTempFile(tempPrefix, "." + "pdf", cacheDirPath);
                filePath = tempFile.getPath();
                pdfPathList.add(filePath);
                Log.d("writeoutfilepath", tempFile.getPath());
            } catch (IOException e) {
                // Error while creating file
                e.printStackTrace();
            }

            fileOutputStream = new FileOutputStream(tempFile);

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, read);
            }

            inputStream.close();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation before sending: Yes starts fileUpload and No only closes the dialog;
     * setCancelable(false) means back or an outside touch cannot dismiss it.
     */
    private void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fileUpload();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Message with a single OK that only closes it; used for the no-file check and for connection
     * failures.
     */
    private void alert1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows the server's reply; OK finishes the activity only when resultStatus is "1", otherwise
     * the user stays on this screen.
     */
    private void alertDialog1(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultStatus.equals("1")) {
                    finish();
                }

            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Opens the system content picker limited to the application/pdf type; the chosen item comes
     * back in onActivityResult under SELECT_FILE. Clearing the list first makes a new pick replace
     * the previous one rather than add to it.
     */
    private void dialogbox() {

        Intent intent = new Intent();
        pdfPathList.clear();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_FILE);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestcode", String.valueOf(requestCode));

        // Both checks are needed: a cancelled picker returns a code other than RESULT_OK, and a
        // result without data or a Uri has nothing to copy.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            if (null != data && null != data.getData()) {
                Uri pdfUri = data.getData();
                // The copy runs before the screen update because clickTextView shows filePath,
                // which InputOutputFile sets.
                InputOutputFile(pdfUri, "File_");

                pdfImageView.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.VISIBLE);
                sendAllButton.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.VISIBLE);
                changeButton.setEnabled(true);
                clickTextView.setText(filePath);
                listButton.setEnabled(true);
                sendAllButton.setEnabled(true);

            }
        }
    }

    /**
     * Builds the upload from two parts: reqBody carries the JSON fields as text, and filePart
     * carries one form-data part named image for each path in pdfPathList. The call runs
     * asynchronously, and the progress dialog shown here is hidden in both callbacks.
     */
    private void fileUpload() {
        viewDialog = new ViewDialog(this);
        viewDialog.showDialog();

        description=descriptionEditText.getText().toString();

        // The stored base URL is applied to the shared client before getClient builds the service,
        // so the request goes to the server currently saved in preferences.
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(this));
        LetsReach_Interface apiService = LetsReachClient.getClient().create(LetsReach_Interface.class);

        //Creating a Request -body
        JsonObject requestObject1 = new JsonObject();
        requestObject1.addProperty("OrganisationID", orgId);
        requestObject1.addProperty("FileType", fileType);
        // processedBy is sent as a number; a non-numeric managementId makes Integer.valueOf throw
        // NumberFormatException here, before any request is made.
        requestObject1.addProperty("processedBy", Integer.valueOf(managementId));
        requestObject1.addProperty("ReceiverType", receiverType);
        requestObject1.addProperty("ReceiversId", orgId);
        requestObject1.addProperty("description", description);


        Log.d("fileupload:req", requestObject1.toString());

        // One part per stored path, in list order; after a normal single pick this array has one
        // element.
        MultipartBody.Part[] filePart = new MultipartBody.Part[pdfPathList.size()];
        for (int index = 0; index < pdfPathList.size(); index++) {
            File file = new File(pdfPathList.get(index).toString());
            Log.d("index", String.valueOf(file));
            // Each file is read from its cache copy, typed multipart/form-data and sent under its
            // temp-file name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart[index] = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        }

        // The JSON object travels as a text part typed multipart/form-data, not as a JSON request
        // body.
        RequestBody reqBody = RequestBody.create(MultipartBody.FORM, requestObject1.toString());
        Call<JsonArray> call = apiService.Uploadfile(reqBody, filePart);


        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // On a network failure the progress dialog is closed before the alert appears.
                viewDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert1("Server Connection Failed");
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Log.d("Response", response.toString());
                viewDialog.hideDialog();

                try {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());

                    // A non-success HTTP status leaves body null, which lands in the catch below.
                    // Only the first array element is read, and its result, Message and HeaderId
                    // fields must all be present or getString throws and the error is only logged.
                    // An empty array shows no dialog.
                    String resultset = response.body().toString();
                    JSONArray jsonArray = new JSONArray(resultset);

                    if (jsonArray.length() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        resultStatus = object.getString("result");
                        message = object.getString("Message");
                        headerId = object.getString("HeaderId");

                        // Both branches show the same dialog; the stored resultStatus decides
                        // inside alertDialog1 whether OK closes the screen.
                        if (resultStatus.equals("1")) {
                            alertDialog1(message);
                        } else {
                            alertDialog1(message);
                        }
                    }

                    Log.d("Server Response", resultset);

                } catch (Exception e) {
                    Log.e("Response Exception", e.getMessage());

                }

            }
        });


    }


}
