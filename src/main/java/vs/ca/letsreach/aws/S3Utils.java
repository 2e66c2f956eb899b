package vs.ca.letsreach.aws;

import android.content.Context;

import vs.ca.letsreach.app.Config;

public class S3Utils {

    /**
     * Address of the object store. Null means Amazon's S3 in the region Config holds.
     */
    public static String S3_ENDPOINT = null;

    /**
     * URL of the object S3Uploader stores: endpoint/bucket/organisationId/fileName plus the
     * extension of the recorded file, e.g. ".../5/File_20240101093000.mp3".
     */
    public static String generates3ShareUrl(Context context, String organisationId, String filePath, String fileName) {
        String endpoint = S3_ENDPOINT;
        if (endpoint == null) {
            endpoint = "https://s3." + Config.MY_REGION_AWS + ".amazonaws.com";
        }
        String key = organisationId + "/" + fileName + filePath.substring(filePath.lastIndexOf("."));
        return endpoint + "/" + Config.BUCKET_NAME_AWS + "/" + key;
    }
}
