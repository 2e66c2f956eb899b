/*
 * Checks the management PDF upload. A session for organisation 101 is stored before each test.
 * pick() opens the screen, answers the system document picker with a content URI served from
 * memory, and fills the description. The two tests then send to the whole organisation or to
 * chosen groups. They verify the bytes the stub server stored and which members' inboxes list the
 * PDF.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;

public class PdfUploadTest extends AppTest {
    /**
     * These exact bytes are served to the app, and the file the server stores must match them byte
     * for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 term calendar".getBytes();

    @Before
    public void manager() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    /** Opens PDF File, taps the PDF image and answers the picker with a document the test serves. */
    private PdfUpload pick() {
        PdfUpload screen = Robolectric.buildActivity(PdfUpload.class, tile("PDF File")).setup().get();
        screen.findViewById(R.id.img_pdf).performClick();
        // Tapping the PDF image must start a GET_CONTENT request limited to application/pdf.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        Uri document = Uri.parse("content://vs.ca.letsreach.test.documents/term-calendar.pdf");
        // The shadow content resolver serves the PDF bytes whenever the app opens this URI.
        shadowOf(screen.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(PDF));
        // Hands the picked URI back as the picker's result, as the system picker would.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        String copy = ((TextView) screen.findViewById(R.id.txtclick)).getText().toString();
        // The app copies the document into the external cache directory and shows the copy's path.
        // Any path there starting with File_ and ending in .pdf passes.
        assertTrue(copy.startsWith(app.getExternalCacheDir().getPath() + "/File_") && copy.endsWith(".pdf"));
        ((EditText) screen.findViewById(R.id.abtpdf)).setText("Term calendar");
        return screen;
    }

    @Test
    public void aPdfGoesToTheWholeOrganisation() throws Exception {
        sendAll(pick(), "PDF uploaded successfully");

        assertEquals("Term calendar", server.items.get(0).description);
        // The first stored file is the only one uploaded in this test.
        assertTrue(Arrays.equals(PDF, server.files.values().iterator().next().bytes));
        assertEquals(Arrays.asList("PDF"), inbox("6002", "101"));
        assertEquals(Collections.emptyList(), inbox("6004", "102"));
    }

    @Test
    public void aPdfGoesToTheTickedGroups() throws Exception {
        // Group selection is left to the helper's arguments. The asserts below expect 6001 of
        // organisation 101 to receive the PDF and 6003 of the same organisation not to.
        sendToGroups(pick(), 8206, "PDF uploaded successfully", 0);

        assertTrue(Arrays.equals(PDF, server.files.values().iterator().next().bytes));
        assertEquals(Arrays.asList("PDF"), inbox("6001", "101"));
        assertEquals(Collections.emptyList(), inbox("6003", "101"));
    }
}
