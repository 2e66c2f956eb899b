/*
 * Opens the PDF popup for an unread PDF item while the device has no active network. It checks
 * that the popup still hands the PDF's URL to another activity and that its progress dialog is not
 * left showing. The popup's intent carries a Text_datewiseClass built from the item's date, day
 * and time in the stub server's formats, plus its content, description, id and type.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.stub.StubServer;

public class GetPdfPopupTest extends AppTest {

    @Test
    public void anUnreadPdfOpenedOfflineLeavesNoSpinner() {
        StubServer.Item pdf = server.addItem("PDF", server.role("5001"), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        member("6001");
        // Clearing the active network info makes the device look offline to the app.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        GetPDF_POPUP popup = Robolectric.buildActivity(GetPDF_POPUP.class, new Intent().putExtra("PDF",
                new Text_datewiseClass(StubServer.DATE.format(pdf.sent), StubServer.DAY.format(pdf.sent),
                        StubServer.TIME.format(pdf.sent), pdf.content, pdf.description, "0", "" + pdf.id, "PDF"))).setup().get();
        // The started intent's data is the item's content, which is the stored PDF's URL.
        assertEquals(pdf.content, shadowOf(popup).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
