/*
 * Tests the member-side PDF screens. PdfCircular lists a day's PDFs and marks each one read on the
 * stub server as it is shown. PdfViewPopup opens a single PDF in an external viewer but stays open
 * behind it. The third test points the base URL at a local socket that drops every connection and
 * closes the popup first. It then checks that the failed read call clears its spinner and raises
 * no alert.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class PdfCircularTest extends AppTest {

    @Test
    public void aDaysPdfsAreMarkedReadWhenShownAndOpenInAViewer() {
        StubServer.Item pdf = server.addItem("PDF", management(), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        // A second PDF on the same day shows that every listed row is marked read, not only the
        // first or the tapped one.
        StubServer.Item other = server.addItem("PDF", management(), true, null,
                server.storeFile("fees.pdf", "%PDF-1.4".getBytes()).url, "Fees");

        PdfCircular list = Robolectric.buildActivity(PdfCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(pdf.sent))).setup().get();
        View row = rowWith(list.findViewById(R.id.rvlist), "Timetable");
        // Both items become read for 5001 without any row being tapped.
        await(() -> server.isRead(5001, pdf.id) && server.isRead(5001, other.id));
        // Each row's read call hides its own spinner: none is left over the list.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        row.findViewById(R.id.btn_pdf).performClick();
        // The download button starts an ACTION_VIEW intent whose data is the stored file URL kept
        // in the item's content.
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(pdf.content, viewer.getDataString());
    }

    @Test
    public void aPdfPopupOpensTheViewerAndStaysBehindIt() {
        StubServer.Item pdf = server.addItem("PDF", management(), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");

        PdfViewPopup popup = Robolectric.buildActivity(PdfViewPopup.class, popupIntent(pdf)).setup().get();
        // The viewer is started during setup. The popup must not finish, so it is still there when
        // the user comes back from the viewer.
        assertEquals(pdf.content, shadowOf(popup).getNextStartedActivity().getDataString());
        assertFalse(popup.isFinishing());
        await(() -> server.isRead(5001, pdf.id) && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(popup).contains("Timetable"));
    }

    @Test
    public void aReadCallFailingAfterThePopupClosedShowsNoAlert() throws Exception {
        StubServer.Item pdf = server.addItem("PDF", management(), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        // A server that takes the read call and hangs up without a reply once the popup is closed.
        try (ServerSocket hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // commit writes BaseURL synchronously, so the popup built next already sends its read
            // call to this socket.
            app.getSharedPreferences("Update_Pref", Context.MODE_PRIVATE).edit()
                    .putString("BaseURL", "http://127.0.0.1:" + hangUp.getLocalPort() + "/").commit();

            PdfViewPopup popup = Robolectric.buildActivity(PdfViewPopup.class, popupIntent(pdf)).setup().get();
            // The read call's spinner is kept so its dismissal can be awaited after the popup has
            // closed.
            Dialog spinner = ShadowDialog.getLatestDialog();
            // The popup is closed before any connection is accepted, so the failure reaches it
            // only after it is gone.
            popup.onBackPressed();
            // Accepts and immediately closes each connection until the socket is closed at the end
            // of the try block, which ends the loop with an IOException.
            new Thread(() -> {
                try {
                    while (true) hangUp.accept().close();
                } catch (IOException e) {
                    // closed at the end of the test
                }
            }).start();
            await(() -> !spinner.isShowing());
            // No alert may appear for a call that failed after its screen closed.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    /** The extras PdfViewPopup reads for this unread item. */
    private static Intent popupIntent(StubServer.Item pdf) {
        // PDF_APP_READ "0" marks the item unread, which is why the tests above expect a read call
        // from the popup. The time uses the stub's TIME pattern.
        return new Intent().putExtra("PDF_TIME1", StubServer.TIME.format(pdf.sent)).putExtra("PDF_APP_READ", "0")
                .putExtra("MSG_ID", "" + pdf.id).putExtra("PDF_CONTENT1", pdf.content).putExtra("PDF_DESCRIPTION1", pdf.description);
    }
}
