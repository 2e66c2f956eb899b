package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        await(() -> server.isRead(6001, pdf.id));
        row.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(pdf.content, viewer.getDataString());
    }
}
