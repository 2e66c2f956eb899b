/*
 * Checks the rules for reading sent items across the inbox, day lists and overview. Members see
 * their organisation's organisation-wide items plus those of their own groups. Read marks are kept
 * per user and lower unread counts when a screen resumes. Empty replies, failing routes and a
 * missing network each show their message. None of these paths, including leaving and returning
 * while a day loads, may leave a progress spinner showing. A spinner is taken to be a shown dialog
 * without any text.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.RecieverCountdate_class;
import vs.ca.letsreach.ModelClass.Text_datewiseClass;
import vs.ca.letsreach.R;
import vs.ca.letsreach.stub.StubServer;

public class ReadingRulesTest extends AppTest {

    @Test
    public void aMemberListsOnlyTheOrganisationsItemsAndThoseOfTheirGroups() {
        StubServer.Role manager = server.role("5001");
        server.addItem("SMS", manager, true, null, "To everyone", "");
        server.addItem("SMS", manager, false, Collections.singleton(1), "Class 1 trip", "");
        server.addItem("SMS", manager, false, Collections.singleton(2), "Class 2 trip", "");
        server.addItem("SMS", server.role("5002"), true, null, "Other school", "");

        // Each case names the member, the group item they must see and the one they must not. For
        // example, 6001 sees "Class 1 trip" but not "Class 2 trip".
        for (String[] seen : new String[][]{{"6001", "Class 1 trip", "Class 2 trip"}, {"6003", "Class 2 trip", "Class 1 trip"}}) {
            member(seen[0]);
            // Both members open the same SMS day row. It holds the organisation-wide item plus one
            // group item, which differs per member.
            GetDateWise_Text list = Robolectric.buildActivity(GetDateWise_Text.class, inboxRow("SMS(2)")).setup().get();
            RecyclerView rows = list.findViewById(R.id.text_rvList);
            rowWith(rows, seen[1]);
            List<String> shown = texts(rows);
            assertTrue(shown.contains("To everyone"));
            assertFalse(shown.contains(seen[2]));
            assertFalse(shown.contains("Other school"));
        }
    }

    @Test
    public void readMarksArePerUserAndTheUnreadCountsDropOnReturn() {
        StubServer.Item sms = server.addItem("SMS", management(), true, null, "School closes at noon", "");
        StubServer.Item pdf = server.addItem("PDF", server.role("5001"), true, null, server.storeFile("a.pdf", new byte[]{1}).url, "");
        ActivityController<MessageFrom_Management> overview = Robolectric.buildActivity(MessageFrom_Management.class).setup();
        RecyclerView days = overview.get().findViewById(R.id.rvlist);
        // subList(4, 8) skips the date, the day and the VOICE and IMAGE labels. It then expects
        // PDF(1) followed by 1 and SMS(1) followed by 1, since 5001 has read neither item yet.
        assertEquals(Arrays.asList("PDF(1)", "1", "SMS(1)", "1"), texts(rowWith(days, "SMS(1)")).subList(4, 8));

        member("6001");
        ActivityController<Member_homescreen> home = Robolectric.buildActivity(Member_homescreen.class).setup();
        RecyclerView inbox = home.get().findViewById(R.id.recycler_view);
        List<String> unread = texts(rowWith(inbox, "SMS(1)"));
        // The last text of the row is the unread badge, which reads 1 before the SMS is opened.
        assertEquals("1", unread.get(unread.size() - 1));
        rowWith(inbox, "SMS(1)").findViewById(R.id.layout).performClick();
        // The home screen is paused here so that its later resume is what triggers the reload.
        home.pause();
        GetDateWise_Text list = Robolectric.buildActivity(GetDateWise_Text.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        rowWith(list.findViewById(R.id.text_rvList), "School closes at noon").findViewById(R.id.layout1).performClick();
        Robolectric.buildActivity(GetTextMesssge_popup.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> server.isRead(6001, sms.id));
        home.resume();
        // After resume the row must equal its earlier texts minus the final badge, so the badge is
        // gone rather than showing 0.
        await(() -> texts(rowWith(inbox, "SMS(1)")).equals(unread.subList(0, unread.size() - 1)));

        member("6003");
        // A read by 6001 must not carry over: for 6003 the same SMS still shows its new marker.
        GetDateWise_Text other = Robolectric.buildActivity(GetDateWise_Text.class, inboxRow("SMS(1)")).setup().get();
        assertEquals(View.VISIBLE, rowWith(other.findViewById(R.id.text_rvList), "School closes at noon")
                .findViewById(R.id.txt_new).getVisibility());

        overview.pause();
        // PdfCircular opened under the management session marks the PDF read for 5001 while the
        // overview is paused.
        Robolectric.buildActivity(PdfCircular.class, new Intent().putExtra("date", StubServer.DATE.format(sms.sent))).setup();
        await(() -> server.isRead(5001, pdf.id));
        overview.resume();
        // On resume, the PDF loses its unread number while the SMS, still unread for 5001, keeps
        // its 1.
        await(() -> texts(rowWith(days, "SMS(1)")).subList(4, 7).equals(Arrays.asList("PDF(1)", "SMS(1)", "1")));
    }

    @Test
    public void anEmptyInboxAndAnEmptyDaySayThereIsNothing() {
        member("6001");
        Robolectric.buildActivity(Member_homescreen.class).setup();
        awaitAlert("No Records has found");
        // Clearing the earlier alert keeps the next awaitAlert from matching it.
        ShadowDialog.reset();
        Robolectric.buildActivity(GetDateWise_Text.class, new Intent().putExtra("TYPE",
                new RecieverCountdate_class("01/01/2026", "Thursday", "1", "1", "SMS"))).setup();
        awaitAlert("No Records has found");
    }

    @Test
    public void aDayThatFailsToLoadOrIsOpenedOfflineSaysSoAndLeavesNoSpinner() {
        member("6001");
        List<Class<? extends Activity>> days = Arrays.asList(GetDateWise_Text.class, GetDateWise_Image.class, GetDateWise_Voice.class);
        Intent day = new Intent().putExtra("TYPE", new RecieverCountdate_class("01/01/2026", "Thursday", "1", "1", "SMS"));
        // The day-list route throws on every request, so each screen's call fails.
        server.route("api/AppDetailsBAL/GetDateWiseMsgForApp", r -> { throw new IllegalStateException("down"); });
        for (Class<? extends Activity> screen : days) {
            Robolectric.buildActivity(screen, day).setup();
            awaitAlert("Server Connection Failed");
            assertNoSpinner();
            ShadowDialog.reset();
        }

        // With no active network, every screen below takes its offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : days) {
            Robolectric.buildActivity(screen, day).setup();
            awaitAlert("Check Internet Conncection");
            assertNoSpinner();
            ShadowDialog.reset();
        }
        // The image popup is checked offline only, and it matches its own message text.
        Robolectric.buildActivity(GetImagewise_POPUP.class, new Intent().putExtra("Image",
                new Text_datewiseClass("01/01/2026", "Thursday", "09:00 AM", "", "", "0", "1", "IMAGE"))).setup();
        awaitAlert("Check Internet Connection");
        assertNoSpinner();
    }

    @Test
    public void anInboxThatFailsToLoadOrIsOpenedOfflineSaysSoAndLeavesNoSpinner() {
        member("6001");
        server.route("api/AppDetailsBAL/GetDateWiseMsgCountForApp", r -> { throw new IllegalStateException("down"); });
        Robolectric.buildActivity(Member_homescreen.class).setup();
        awaitAlert("Server Connection Failed");
        assertNoSpinner();
        ShadowDialog.reset();

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Member_homescreen.class).setup();
        awaitAlert("Check Internet Conncection");
        assertNoSpinner();
    }

    @Test
    public void aDayLeftAndReturnedToWhileItLoadsLeavesNoSpinner() {
        member("6001");
        Intent day = new Intent().putExtra("TYPE", new RecieverCountdate_class("01/01/2026", "Thursday", "1", "1", "SMS"));
        for (Class<? extends Activity> screen : Arrays.asList(GetDateWise_Text.class, GetDateWise_Image.class,
                GetDateWise_Voice.class, GetDateWise_PDF.class)) {
            // The day's reply is held until the user has left the screen and come back to it.
            CountDownLatch back = new CountDownLatch(1);
            // The handler blocks on the latch until the lifecycle steps below have run, then
            // replies with an empty array.
            server.route("api/AppDetailsBAL/GetDateWiseMsgForApp", r -> {
                back.await();
                return StubServer.array();
            });
            // Pause, stop, restart, start and resume replay leaving the screen and returning while
            // the request is still held.
            Robolectric.buildActivity(screen, day).setup().pause().stop().restart().start().resume();
            back.countDown();
            // Passes only once no dialog without text is still showing after the held reply has
            // arrived.
            await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog ->
                    dialog.isShowing() && texts(dialog.getWindow().getDecorView()).isEmpty()));
            ShadowDialog.reset();
        }
    }

    /** No progress spinner (a shown dialog without any text) is left over the screen. */
    private static void assertNoSpinner() {
        // All shown dialogs are checked, not only the latest, so a spinner left under a later
        // alert is caught too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && texts(dialog.getWindow().getDecorView()).isEmpty());
        }
    }

    /**
     * Polls until the newest dialog contains the message. Only the newest is read, which is why
     * the tests reset ShadowDialog between cases.
     */
    private static void awaitAlert(String message) {
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
    }
}
