/*
 * Drives ImageUpload as a management user. The image area offers camera or album through a dialog,
 * the chosen images come back as activity results, and sending posts them to the stub server for
 * the whole organisation or for ticked groups. choose is the shared step: it taps the area, picks
 * a dialog item and returns the intent the screen started for a result, which the tests then
 * answer with receiveResult. The last case makes the upload endpoint fail and reuses the failure
 * checks from the events tests.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.album.AlbumSelectActivity;

public class ImageUploadTest extends AppTest {

    @Before
    public void manager() {
        // Every test here runs as the management user of organisation 101, stored before any
        // screen is built.
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    /** Taps the image area and chooses the dialog's option; returns what the screen started for its result. */
    private static ShadowActivity.IntentForResult choose(ImageUpload screen, int option) {
        screen.findViewById(R.id.lblClickImage).performClick();
        // The tests below check that item 0 of the dialog leads to the camera and item 1 to the
        // album picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void fiveGalleryImagesGoToTheWholeOrganisation() throws Exception {
        ImageUpload screen = Robolectric.buildActivity(ImageUpload.class, tile("Image File")).setup().get();
        ShadowActivity.IntentForResult album = choose(screen, 1);
        assertEquals(AlbumSelectActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // Five real 8×8 PNG files are written to the app's external pictures folder, and their
        // paths are what the album result returns.
        for (int i = 1; i <= 5; i++) {
            File image = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sports" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(image.getPath());
        }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
        TextView more = screen.findViewById(R.id.lblImageCount);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The label counts only what the thumbnails leave out, so five picks give "+1".
        assertEquals("+1", more.getText().toString());
        // The label shows the fifth image, the one without a thumbnail.
        more.performClick();
        ImageView shown = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.image1);
        // The popup's image fills in after the popup opens, so the drawable is awaited.
        await(() -> shown.getDrawable() != null);
        // The popup is dismissed before the description is typed and the images are sent.
        shadowOf(app).getLatestPopupWindow().dismiss();

        ((EditText) screen.findViewById(R.id.abtgallery)).setText("Sports day");
        sendAll(screen, "Image uploaded successfully");

        // The server is expected to hold one item per picked image, with the typed description on
        // the last one.
        assertEquals(5, server.items.size());
        assertEquals("Sports day", server.items.get(4).description);
        // Sent to the whole organisation, so a member of 101 sees an IMAGE entry and a member of
        // 102 sees nothing.
        assertEquals(Arrays.asList("IMAGE"), inbox("6001", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void aPhotoGoesToTheTickedGroups() throws Exception {
        ImageUpload screen = Robolectric.buildActivity(ImageUpload.class, tile("Image File")).setup().get();
        ShadowActivity.IntentForResult camera = choose(screen, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test fills the screen's own photoFile and then delivers RESULT_OK with no data, so
        // the photo can only reach the screen through that file.
        Files.write(screen.photoFile.toPath(), "photo".getBytes());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

        sendToGroups(screen, 8205, "Image uploaded successfully", 2);

        // The stored item's receivers are expected to be "3", and the one uploaded file holds
        // exactly the photo bytes.
        assertEquals("3", server.items.get(0).info.get("ReceiversId").getAsString());
        assertTrue(Arrays.equals("photo".getBytes(), server.files.values().iterator().next().bytes));
        // Member 6002 of 101 gets the image, while 6001 of the same organisation does not.
        assertEquals(Arrays.asList("IMAGE"), inbox("6002", "101"));
        assertEquals(Collections.emptyList(), inbox("6001", "101"));
    }

    @Test
    public void aFailedUploadReplyOffersToTryAgain() throws Exception {
        // Every call to the upload endpoint throws on the stub server, which gives the app an
        // error reply.
        server.route("api/AppDetailsBAL/SendPDFOrImageToEntireOrganisationOrGroup", r -> {
            throw new IllegalStateException("down");
        });
        ImageUpload screen = Robolectric.buildActivity(ImageUpload.class, tile("Image File")).setup().get();
        ShadowActivity.IntentForResult album = choose(screen, 1);
        File image = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sports.jpg");
        Files.write(image.toPath(), "image".getBytes());
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(image.getPath()))));
        // The failure checks live in EventsActivityTest, so both screens are held to the same
        // behaviour.
        EventsActivityTest.sendAllFails(screen);
    }
}
