/*
 * Checks through Robolectric that the day-wise PDF list marks each shown PDF read on the server
 * for the member and hands a row's file to an external viewer, and that its loading spinners never
 * stay on screen. The second test binds the rows once online, then again after the network is
 * removed, comparing the shadow's record of shown dialogs before and after.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class GetDateWisePdfTest extends AppTest {

    @Test
    public void aDaysPdfIsMarkedReadWhenShownAndOpensInAViewer() {
        StubServer.Item pdf = server.addItem("PDF", server.role("5001"), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        member("6001");

        GetDateWise_PDF list = Robolectric.buildActivity(GetDateWise_PDF.class, inboxRow("PDF(1)")).setup().get();
        View row = rowWith(list.findViewById(R.id.text_rvList), "Timetable");
        // The item is read on the server before any click, so showing the row alone is enough.
        await(() -> server.isRead(6001, pdf.id));
        row.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent carries the item's content, here the stored file's URL.
        assertEquals(pdf.content, viewer.getDataString());
    }

    @Test
    public void aDaysUnreadPdfsLeaveNoSpinnerOnlineOrOffline() {
        StubServer.Item pdf = server.addItem("PDF", server.role("5001"), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        StubServer.Item other = server.addItem("PDF", server.role("5001"), true, null,
                server.storeFile("fees.pdf", "%PDF-1.4".getBytes()).url, "Fees");
        member("6001");

        GetDateWise_PDF list = Robolectric.buildActivity(GetDateWise_PDF.class, inboxRow("PDF(2)")).setup().get();
        RecyclerView rows = list.findViewById(R.id.text_rvList);
        // Result unused; the lookup only makes sure the Fees row is present before waiting.
        rowWith(rows, "Fees");
        await(() -> server.isRead(6001, pdf.id) && server.isRead(6001, other.id));
        // Each row's read call hides its own spinner: none is left over the list.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // The rows, still unread in the list, are bound again after the network is lost.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // getShownDialogs keeps every dialog ever shown, so this count tells the dialogs shown by
        // rebinding apart from earlier ones.
        int shown = ShadowDialog.getShownDialogs().size();
        rows.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding offline shows at least one new dialog, yet none of them is still showing once
        // the main looper is idle.
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
