/*
 * Downloads a file from an absolute URL and writes it under external storage. Depending on the
 * type, it then opens a feedback voice screen or shows where the file was stored.
 * downloadSampleFile shows a static progress dialog and enqueues a streaming Retrofit call. On a
 * successful response, an AsyncTask writes the body on a background thread through
 * writeResponseBodyToDisk, and the boolean result picks the next step on the main thread. The
 * static progressDialog is shared state: the write step dismisses it in its finally block, and the
 * failure callbacks dismiss it themselves. It therefore has to exist before
 * writeResponseBodyToDisk runs.
 */
package vs.ca.letsreach.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vs.ca.letsreach.Activity.ManagementFeedBackVoice;
import vs.ca.letsreach.Activity.MemberFeedBackVoice;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;

public class DownloadFileFromURL {
    /**
     * Holds only the most recently created dialog, and every dismissal in this class refers to
     * that one.
     */
    static ProgressDialog progressDialog;
public static void downloadSampleFile(final Activity activity, final String path, final String fileName, String FileUrl, final String type, final String FeedBack_ID) {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage("Loading...");
    progressDialog.setCancelable(false);
    // Skipped while the activity is finishing, since a dialog cannot be attached to it then; each
    // dismissal checks isShowing for this case.
    if (!activity.isFinishing())
        progressDialog.show();
    Log.d("File URL", FileUrl);

    LetsReach_Interface apiHelper = LetsReachClient.getClient().create(LetsReach_Interface.class);
    // The given URL replaces the base URL entirely. The streaming annotation lets the body be read
    // in pieces instead of buffered whole.
    Call<ResponseBody> call = apiHelper.downloadFileWithDynamicUrlAsync(FileUrl);
    call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                Log.d("DOWNLOADING...", "server contacted and has file");

                // The streamed body is read from the network, so the write runs on an AsyncTask
                // instead of the main-thread callback. The response is final so that the task can
                // read it.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        ResponseBody body = response.body();
                        boolean writtenToDisk = writeResponseBodyToDisk(body, path, fileName, activity);
                        Log.d("DOWNLOADING...", "file download was a success? " + writtenToDisk);
                        return writtenToDisk;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);

                        // A false result ends here, because the write step has already dismissed
                        // the dialog.
                        if (result) {
                            Intent intent;
                            // Exactly "organization" opens the management screen, and any type
                            // containing "member" opens the member screen. Anything else reports
                            // the saved path; for example, path "Voice" and fileName "a.mp3" give
                            // "File stored in: Voice/a.mp3".
                            if (type.equals("organization")) {
                                intent = new Intent(activity, ManagementFeedBackVoice.class);
                                intent.putExtra("FeedBack_ID", FeedBack_ID);
                                intent.putExtra("Type", type);
                                activity.startActivity(intent);

                            } else if (type.contains("member")) {
                                intent = new Intent(activity, MemberFeedBackVoice.class);
                                intent.putExtra("FeedBack_ID", FeedBack_ID);
                                intent.putExtra("Type", type);
                                activity.startActivity(intent);
                            } else
                                showAlert(activity, "Success", "File stored in: " + path + "/" + fileName);
                        }
                    }
                }.execute();
            } else {
                // A non-2xx response never reaches the write step, so the dialog is closed here
                // instead.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.d("DOWNLOADING...", "server contact failed");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.e("DOWNLOADING...", "error: " + t.toString());
        }
    });
}

    /**
     * The button's listener does nothing; the neutral button still closes the dialog by default.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    public static boolean writeResponseBodyToDisk(ResponseBody body, String path, String fileName, Activity activity) {

        try {
            String PARENT_DIR;
            // From Android 11 (API 30), the parent is the app's own Downloads folder on external
            // storage. On earlier versions it is the root of shared external storage. In both
            // cases path is a subfolder of that parent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PARENT_DIR =
                        activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                .getPath();
            } else {
                PARENT_DIR = Environment.getExternalStorageDirectory().getPath();
            }
            final File file = new File(PARENT_DIR, path);
            final File dir = new File(file.getAbsolutePath());
            System.out.println("body: " + body);
            File outputFile = null;
            // If the folders cannot be created, opening the output stream below throws
            // FileNotFoundException, an IOException, and the method returns false.
            if (!dir.exists()) {
                dir.mkdirs();
                System.out.println("Dir: " + dir);
            }

            outputFile = new File(dir, fileName);
            if (!outputFile.exists()) {
                outputFile = new File(dir, fileName);
            }

            System.out.println("futureStudioIconFile: " + outputFile);

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks. read returns -1 at end of stream, and only the count
                // actually read is written, so a final chunk of 1000 bytes is written as exactly
                // 1000.
                byte[] buffer = new byte[4096];

                inputStream = body.byteStream();
                // An existing file with the same name is truncated and overwritten.
                outputStream = new FileOutputStream(outputFile);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (IOException e) {
            return false;
        }
    }

}
