/*
 * Uploads a local file with an HTTP PUT to the URL S3Utils builds from the organisation id, the
 * file name and the file's extension, then reports the outcome through a callback. initUpload
 * builds the URL on the calling thread, streams the file in 4 KB chunks inside an AsyncTask, and
 * turns the response into a result string. The listener given to setOns3UploadDone is read only
 * when the task finishes, so it has to be set before that.
 */
package vs.ca.letsreach.aws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stores a recorded file as an object of the bucket in Config, under the organisation id and the
 * given file name, by a plain HTTP PUT. The result comes back on the main thread.
 */
public class S3Uploader {
    Context context;
    S3UploadInterface s3UploadInterface;

    public S3Uploader(Context context) {
        this.context = context;
    }

    public void initUpload(final String filePath, Long duration, final String organisationId, final String fileName) {
        // The URL is fixed here, before the background work starts, so a later change to
        // S3Utils.S3_ENDPOINT does not affect an upload already in progress.
        final String url = S3Utils.generates3ShareUrl(context, organisationId, filePath, fileName);
        Log.d("S3Upload", url);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    File file = new File(filePath);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "audio/mpeg");
                    // Sends a Content-Length equal to the file size and streams the body instead
                    // of buffering the whole file in memory.
                    connection.setFixedLengthStreamingMode(file.length());

                    byte[] buffer = new byte[4096];
                    InputStream inputStream = new FileInputStream(file);
                    OutputStream outputStream = connection.getOutputStream();
                    while (true) {
                        // read returns -1 at end of file; any other count, even one below 4096, is
                        // written exactly as read.
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    outputStream.close();

                    // Waits for the server's reply, which comes after the whole body has been
                    // written.
                    int statusCode = connection.getResponseCode();
                    connection.disconnect();
                    // Only 200 and 201 count as stored. Any other status becomes "Upload failed:
                    // <code>", for example "Upload failed: 403".
                    if (statusCode == 200 || statusCode == 201) {
                        return "Success";
                    }
                    return "Upload failed: " + statusCode;
                } catch (IOException e) {
                    // Connection and file errors become a failure string carrying the exception
                    // message, so the task hands back a result instead of throwing.
                    return "Upload failed: " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.d("S3Upload", result);
                // Runs on the main thread, after the caller has set the listener.
                if (result.equals("Success")) {
                    s3UploadInterface.onUploadSuccess(result);
                } else {
                    s3UploadInterface.onUploadError(result);
                }
            }
        }.execute();
    }

    public void setOns3UploadDone(S3UploadInterface s3UploadInterface) {
        this.s3UploadInterface = s3UploadInterface;
    }

    public interface S3UploadInterface {
        void onUploadError(String response);

        void onUploadSuccess(String response);
    }
}
