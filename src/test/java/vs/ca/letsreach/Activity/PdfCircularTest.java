package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class PdfCircularTest extends AppTest {

    @Test
    public void aDaysPdfsAreMarkedReadWhenShownAndOpenInAViewer() {
        StubServer.Item pdf = server.addItem("PDF", management(), true, null,
                server.storeFile("timetable.pdf", "%PDF-1.4".getBytes()).url, "Timetable");
        StubServer.Item other = server.addItem("PDF", management(), true, null,
                server.storeFile("fees.pdf", "%PDF-1.4".getBytes()).url, "Fees");

        PdfCircular list = Robolectric.buildActivity(PdfCircular.class,
                new Intent().putExtra("date", StubServer.DATE.format(pdf.sent))).setup().get();
        View row = rowWith(list.findViewById(R.id.rvlist), "Timetable");
        await(() -> server.isRead(5001, pdf.id) && server.isRead(5001, other.id));
        // Each row's read call hides its own spinner: none is left over the list.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        row.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(pdf.content, viewer.getDataString());
    }
}
