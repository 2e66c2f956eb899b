/*
 * Lets the user take one photo or pick several images, previews up to four of them, and then
 * either uploads them all directly or hands them to a group-selection screen. Taking a photo and
 * picking from the album both clear imagePaths first and then start another activity.
 * onActivityResult fills imagePaths, loads thumbnails with Glide, and enables the three action
 * buttons only when the list is not empty. Sending goes through a Yes/No confirmation to
 * fileUploadApi, which builds one multipart request from a JSON part and one file part per path.
 * The server's first result object sets Result, and when Result is "1" the screen closes as its
 * message is dismissed.
 */
package vs.ca.letsreach.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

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
import vs.ca.letsreach.album.AlbumSelectActivity;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class ImageUpload extends AppCompatActivity
{
    /**
     * The four thumbnail views show the first four picked images in pick order; shaddow1 only gets
     * its background changed when more than four are picked.
     */
    ImageView firstimg,secondimg,thirdimg,fourthimg,shaddow1,backImage;
    EditText aboutimgText;
    /**
     * Constant values sent as FileType and ReceiverType in each request built by fileUploadApi.
     */
    String fileType="1",receiverType="2";
    LetsReach_Interface letsReach_interface;
    TextView txtview_click,txtview_imagecount;
    /**
     * Local file paths of the current selection, in pick order. The list is cleared whenever a new
     * capture or pick starts, sent as one multipart part per path by fileUploadApi, and passed
     * whole to ListOfGroup.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * imagePath holds the file most recently created for the camera. createImageFile sets it
     * before the capture intent starts, and onActivityResult reads it back because the REQUEST
     * branch takes nothing from the result intent.
     */
    String imagePath,organisationId,managementId,description,responseMessage,headerId;
    /**
     * The path that imageListPopup shows; the album branch sets it to the fifth selected path.
     */
    String insertedImagePath;
    ViewDialog progressDialog;
    LinearLayout linlay_images;
    RelativeLayout rLImage_click;
    Button btn_change,btn_list,btn_sendall; private PopupWindow pwindow; File photoFile = null;
    /**
     * Request codes that route startActivityForResult results: REQUEST for the camera,
     * SELECT_IMAGE for the album picker.
     */
    private static final int REQUEST=1;
    private static final int SELECT_IMAGE=2;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Confirmation dialog whose Yes button starts fileUploadApi and whose No button does nothing.
     * It is also reused after a failed upload, so the user can retry the same selection.
     */
    private void alert(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageUpload.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                fileUploadApi();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        // Not cancelable, so the user must answer Yes or No rather than tapping outside the
        // dialog.
        builder.setCancelable(false);
        builder.create();
        builder.show();

    }
    /**
     * Plain notice with a single OK button; the dialog closes when OK is tapped and nothing else
     * runs.
     */
    private void alert1(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageUpload.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                builder.setCancelable(true);
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows the server message after an upload. OK closes the activity only when the latest
     * response's result was "1"; otherwise the user stays on the screen to adjust the selection
     * and resend.
     */
    private void alertDialog1(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageUpload.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Result is the field set in fileUploadApi's response handler just before this
                // dialog is shown.
                if (Result.equals("1"))
                {
                    finish();
                }

            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        firstimg=findViewById(R.id.img1);
        secondimg=findViewById(R.id.img2);
        thirdimg=findViewById(R.id.img3);
        fourthimg=findViewById(R.id.img4);
        shaddow1=findViewById(R.id.imgColorShaddow);
        backImage=findViewById(R.id.imgback1);
        aboutimgText=findViewById(R.id.abtgallery);
        txtview_click =findViewById(R.id.lblClickImage);
        txtview_imagecount =findViewById(R.id.lblImageCount);
        linlay_images=findViewById(R.id.lnrImages);
        rLImage_click =findViewById(R.id.frmImageClick);
        btn_change=findViewById(R.id.btnchange);
        btn_list =findViewById(R.id.btnlist);
        btn_sendall=findViewById(R.id.btnsendall);

        // Starting state with nothing picked: the prompt is visible and the three actions stay
        // disabled until onActivityResult adds a path.
        txtview_click.setVisibility(View.VISIBLE);
        txtview_imagecount.setEnabled(true);
        btn_change.setEnabled(false);
        btn_list.setEnabled(false);
        btn_sendall.setEnabled(false);

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        btn_sendall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty list gets a notice instead of the confirmation, so this button never
                // starts fileUploadApi with zero file parts.
                if (imagePaths.size() == 0)
                {
                    alert1("Choose the Image or File to Upload");
                }
                else
                    {
                    alert("Are You Sure ! Do You Want to Send ? ");
                }
            }
        });
        btn_list.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (imagePaths.size() == 0)
                {
                    alert1("Choose the Image or File to Upload");
                }
                else
                    {
                    // Instead of uploading here, hands the description, the full path list and the
                    // photos menu code to ListOfGroup.
                    Intent i = new Intent(ImageUpload.this, ListOfGroup.class);
                    description = aboutimgText.getText().toString();
                    i.putExtra("REQUEST_CODE", Utils_Common.MENU_PHOTOS);
                    i.putExtra("Image_description", description);
                    i.putExtra("imagepath", imagePaths);
                    Log.d("imgpath", String.valueOf(imagePaths));
                    startActivity(i);
                }
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the previews before offering a new capture or pick; dialogbox clears the
                // path list itself once an option is chosen.
                firstimg.setImageBitmap(null);secondimg.setImageBitmap(null);thirdimg.setImageBitmap(null);fourthimg.setImageBitmap(null);
                dialogbox();
            }
        });
        txtview_click.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogbox();
            }
        });
        txtview_imagecount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("clicked","clicked");
                // Opens the full-screen preview of insertedImagePath. The count label that
                // triggers it only shows a value after five or more album picks.
                imageListPopup(v);
            }
        });
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures directory for the
     * camera to write into, and records its path in imagePath. createTempFile adds generated
     * characters after the timestamp prefix, so two captures in the same second still get
     * different files. It throws IOException when the file cannot be created.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
       imagePath = image.getAbsolutePath();
        Log.d("filepath",imagePath);
        return image;
    }
   /**
    * Offers the camera or the album. Both choices first clear the previews, the count label and
    * imagePaths, so each round replaces the previous selection instead of adding to it.
    */
   private void dialogbox()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageUpload.this);
        final CharSequence[] items = { "Take Photo", "Choose Image From Gallery"
        };
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (items[item].equals("Take Photo"))
                {
                    firstimg.setImageBitmap(null);secondimg.setImageBitmap(null);thirdimg.setImageBitmap(null);fourthimg.setImageBitmap(null);
                    txtview_imagecount.setText("");imagePaths.clear();
                    Intent intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try
                        {
                            photoFile = ImageUpload.this.createImageFile();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                        Log.d("photoFile", photoFile.toString());
                        if (photoFile == null)
                        {
                            return;
                            // Continue only if the File was successfully create
                        }
                    // The camera app receives a content URI from this FileProvider authority
                    // instead of a raw file path, and writes the full-size image into photoFile.
                    // The authority string must match the provider this app declares.
                    Uri photoURI = FileProvider.getUriForFile(ImageUpload.this, "vs.ca.letsreach.provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The result arrives in onActivityResult under REQUEST, which adds imagePath
                    // to the list.
                    startActivityForResult(intent, REQUEST);
                }
                else if (items[item].equals("Choose Image From Gallery"))
                {
                    firstimg.setImageBitmap(null);secondimg.setImageBitmap(null);thirdimg.setImageBitmap(null);fourthimg.setImageBitmap(null);
                    txtview_imagecount.setText("");imagePaths.clear();
                    Intent intent = new Intent(ImageUpload.this,AlbumSelectActivity.class);
                    // Asks the album picker for multiple selection; the result is read back as the
                    // "images" string list under SELECT_IMAGE.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                    startActivityForResult(intent,SELECT_IMAGE);
                }

            }
        });
        builder.show();
    }
    /**
     * Resolves a content URI to a file path by querying the DATA column and reading the first row.
     * Returns null when the query yields no cursor.
     */
    public String getAbsolutePath(Uri uri)
    {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null,
                null);
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        else
            return null;
    }
/**
 * Result code from the latest upload response, read later by alertDialog1 when its OK is tapped.
 */
String Result;

    /**
     * Sends the description and every path in imagePaths in a single multipart call. The base URL
     * is reset from stored preferences before the client is built, so a changed server address
     * takes effect on the next upload. The progress dialog opened first is hidden in both
     * callbacks.
     */
    private void fileUploadApi()
    {
        progressDialog = new ViewDialog(ImageUpload.this);
        progressDialog.showDialog();
        description = aboutimgText.getText().toString();
        LetsReachClient.changeApiBaseUrl(SharedPreference_Class.getShBaseUrl(ImageUpload.this));
        letsReach_interface = LetsReachClient.getClient().create(LetsReach_Interface.class);
        organisationId = SharedPreference_Class.getSH_Management_Org_id(ImageUpload.this);
        Log.d("ORG_ID", organisationId);
        managementId = SharedPreference_Class.getSH_Management_id(ImageUpload.this);
        Log.d("MGM_ID", managementId);
        JsonObject json = new JsonObject();
        json.addProperty("OrganisationID", organisationId);
        json.addProperty("FileType", fileType);
        // processedBy is sent as a number, so a management id that is not numeric makes parseInt
        // throw before any request is sent.
        json.addProperty("processedBy", Integer.parseInt(managementId));
        json.addProperty("ReceiverType", receiverType);
        // The organisation id is also sent as the receiver id.
        json.addProperty("ReceiversId", organisationId);
        json.addProperty("description",description);
        Log.d("fileupload:req", json.toString());
        // One part per path, in list order. For example, three picks give an array of three parts,
        // all under the form field name "image" and each carrying its own file name.
        MultipartBody.Part[] uploadImage = new MultipartBody.Part[imagePaths.size()];

        for (int index = 0; index < imagePaths.size(); index++)
        {
            File index_file = new File(imagePaths.get(index).toString());
            Log.d("index",String.valueOf(index_file));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), index_file);
            uploadImage[index] = MultipartBody.Part.createFormData("image", index_file.getName(), fileBody);
        }
        // The JSON metadata travels as a form-typed text part beside the file parts. The call runs
        // in the background, and Retrofit delivers its callbacks on Android's main thread, so the
        // dialogs can be shown directly.
        letsReach_interface.Uploadfile(RequestBody.create(MultipartBody.FORM, json.toString()), uploadImage).enqueue(new Callback<JsonArray>()
        {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response)
            {
                Log.d("Response",response.toString());
                progressDialog.hideDialog();
                try
                {
                    Log.d("FileResponse:Res", response.toString());
                    Log.d("Status Code - Response", response.code() + " - " + response.body());
                    // Only the first array element is read. A null body or a missing key ends in
                    // the catch block, which offers the upload again.
                    String server_response = response.body().toString();
                    JSONArray jsonarray = new JSONArray(server_response);
                    if (jsonarray.length() > 0)
                    {
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        Result = jsonobject.getString("result");
                        responseMessage = jsonobject.getString("Message");
                        headerId = jsonobject.getString("HeaderId");
                        // Both outcomes show the server message; the difference comes later, when
                        // alertDialog1 checks Result on OK.
                        if (Result.equals("1"))
                        {
                            alertDialog1(responseMessage);
                        }
                        else
                        {
                            alertDialog1(responseMessage);
                        }
                    }
                    Log.d("Server Response", server_response);
                } catch (Exception e)
                {
                    Log.e("Response Exception", e.getMessage());
                    alert("Server Connection Failed");
                }
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t)
            {
                // A transport failure also offers the same upload again through the Yes/No dialog.
                progressDialog.hideDialog();
                Log.e("Response Failure", t.getMessage());
                alert("Server Connection Failed");
            }
        });
    }
    /**
     * Stores the bitmap in the shared media store and keeps the returned content string in
     * insertedImagePath, the same field imageListPopup loads, then parses that string into a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        insertedImagePath = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Log.d("Path_pick",insertedImagePath);
        return Uri.parse(insertedImagePath);
    }
    /**
     * Full-screen popup anchored at the top-left of the window. Focusable is true so the back key
     * dismisses it. It shows insertedImagePath, the fifth picked image, the first without a
     * thumbnail.
     */
    private void imageListPopup(View view)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.single_image, null);
        ImageView makeFullImg1=layout.findViewById(R.id.image1);
        pwindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Displaying the popup at the specified location, + offsets.
        pwindow.setContentView(layout);
        pwindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        // Uses the application context, so this Glide load is not tied to the activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(insertedImagePath).into(makeFullImg1);
    }
    /**
     * Handles results from both pickers. A camera result adds the single imagePath and shows it in
     * the first slot. An album result fills up to four slots, appends every path to imagePaths,
     * and shows a "+n" count when more than four are picked. Afterwards the action buttons follow
     * whether imagePaths is empty. A cancelled result changes nothing here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("requestcode", String.valueOf(requestCode));
        if (resultCode != Activity.RESULT_CANCELED)
        {
            Log.d("tester_entry", String.valueOf(resultCode));
            if (requestCode == REQUEST && resultCode == Activity.RESULT_OK)
            {
                Log.d("entered", String.valueOf(requestCode));
                linlay_images.setVisibility(View.VISIBLE);
                firstimg.setVisibility(View.VISIBLE);firstimg.setEnabled(true);
                secondimg.setEnabled(true);thirdimg.setEnabled(true);fourthimg.setEnabled(true);
                secondimg.setVisibility(View.VISIBLE);thirdimg.setVisibility(View.VISIBLE);fourthimg.setVisibility(View.VISIBLE);
                txtview_click.setVisibility(View.GONE);rLImage_click.setEnabled(false);
                // createImageFile set imagePath when the capture started, and the camera wrote the
                // photo there because that file was passed as EXTRA_OUTPUT.
                imagePaths.add(imagePath);
                Log.d("File_path_image",imagePath);
                Glide.with(this).load(imagePath).into(firstimg);
            }
            else if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK)
            {
                if(data != null)
                {
                    linlay_images.setVisibility(View.VISIBLE);
                    firstimg.setEnabled(true);secondimg.setEnabled(true);thirdimg.setEnabled(true);fourthimg.setEnabled(true);
                    txtview_click.setVisibility(View.GONE);rLImage_click.setEnabled(false);
                    // The album picker returns the paths as the "images" string list.
                    ArrayList<String> selected = data.getStringArrayListExtra("images");
                    Log.d("imagelist", String.valueOf(imagePaths));
                    Log.d("pathpre",String.valueOf(selected));
                    // Slots beyond the number of picks stay blank instead of keeping an earlier
                    // thumbnail.
                    firstimg.setImageDrawable(null);
                    secondimg.setImageDrawable(null);
                    thirdimg.setImageDrawable(null);
                    fourthimg.setImageDrawable(null);
                    // Each of the first four picks goes into its own thumbnail, and later picks
                    // are only counted. For example, two picks fill the first and second slots and
                    // leave the third and fourth empty.
                    for(int i = 0;i<selected.size();i++)
                    {
                        Log.d("pathsize",String.valueOf(selected.size()));
                        if(i==0)
                        {
                            Glide.with(this).load(selected.get(0)).into(firstimg);
                            imagePaths.add((selected.get(0)));
                            Log.d("imagelist", String.valueOf(imagePaths));
                        }
                        else if(i==1)
                        {
                            Glide.with(this).load(selected.get(1)).into(secondimg);
                            imagePaths.add((selected.get(1)));
                            Log.d("imagelist1", String.valueOf(imagePaths));
                        }
                        else if(i==2)
                        {
                            Glide.with(this).load(selected.get(2)).into(thirdimg);
                            imagePaths.add((selected.get(2)));
                            Log.d("imagelist2", String.valueOf(imagePaths));
                        }
                        else if(i==3) {
                            {
                                Glide.with(this).load(selected.get(3)).into(fourthimg);
                                imagePaths.add((selected.get(3)));
                                Log.d("imagelist3", String.valueOf(imagePaths));
                            }
                        }
                        else {
                            // The counter appears once five or more images are picked, and ends
                            // as "+(n - 4)". For example, 7 picks give a last i of 6 and the label
                            // "+3".
                            if(i>=4) {
                                txtview_imagecount.setVisibility(View.VISIBLE);
                                shaddow1.setBackgroundColor(getResources().getColor(R.color.clr_transparent));
                                txtview_imagecount.setText("+" + String.valueOf(i - 3));
                                // The fifth pick becomes the image shown by the count label's
                                // popup. It is assigned again on every pass from i = 4 on, but the
                                // value stays the same.
                                insertedImagePath = selected.get(4);
                            }
                            // Picks beyond four are still uploaded, so after this loop imagePaths
                            // holds every selected path.
                            imagePaths.add(String.valueOf(selected.get(i)));
                        }
                    }
                }
            }
            // Runs for any result that was not cancelled, including unrecognised ones, so the
            // buttons match the current list.
            if(imagePaths.size()==0)
            {
                btn_change.setEnabled(false);btn_list.setEnabled(false);;btn_sendall.setEnabled(false);
                txtview_click.setVisibility(View.VISIBLE);
            }
            else
            {
                btn_change.setEnabled(true);btn_list.setEnabled(true);;btn_sendall.setEnabled(true);

            }
        }
    }
}
