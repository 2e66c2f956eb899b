/*
 * Robolectric tests of voice feedback between members and management. They cover recording up to a
 * limit, playback, uploading the recording to an object store and posting its record, the member's
 * history with replies, management's pending list and reply screen, and what happens when storing,
 * posting or the recorder fails, or when a screen closes mid-request. Before each test, uploads
 * are pointed at the stub server's object map under organisation 101's bucket. speak writes bytes
 * where a screen's recorder is writing, plays follows a download to the player screen it opens,
 * and store and stored turn stored objects into URLs and back.
 */
package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.Fragments.FeedbackVoiceHistoryFragment;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;
import vs.ca.letsreach.R;
import vs.ca.letsreach.app.Config;
import vs.ca.letsreach.aws.S3Utils;
import vs.ca.letsreach.stub.FeedbackApi;
import vs.ca.letsreach.stub.StubServer;

public class FeedbackTest extends AppTest {
    /**
     * The MediaPlayer created most recently, captured by the create listener so a test can check
     * that it is playing.
     */
    private MediaPlayer lastPlayer;

    @Before
    public void objectStore() {
        S3Utils.S3_ENDPOINT = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // Uploads then use the same bucket prefix as store, so stored can read them back by URL.
        Config.BUCKET_NAME_AWS = server.org(101).awsBucket;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    @Test
    public void memberRecordsUpToTheLimitPlaysItAndSendsIt() throws Exception {
        asMember("6001");
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.recstart).performClick();
        byte[] voice = "member voice".getBytes();
        // The recording screen is the fragment currently shown in the view pager.
        speak(feedback.getSupportFragmentManager().findFragmentById(R.id.viewpager), voice);
        // Forty seconds of looper time runs the recording timer past the member's limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // The member's limit is 30 s; the recorder stops itself on the tick that shows 00:29.
        assertEquals("00:29", text(feedback.findViewById(R.id.txtrecduration)));
        assertEquals("Press the Button to RECORD", text(feedback.findViewById(R.id.txtsubtitle)));
        feedback.findViewById(R.id.imgplaypause).performClick();
        assertTrue(lastPlayer.isPlaying());

        feedback.findViewById(R.id.btnsendall).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.lnrYes).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != confirm);
        View done = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Your feedback has been sent", text(done.findViewById(R.id.lblMessage)));
        FeedbackApi.Feedback sent = server.feedbacks.get(0);
        assertEquals(6001, sent.member.id);
        // The posted duration matches the 29 seconds shown on screen.
        assertEquals("29", sent.duration);
        // The uploaded bytes are read back from the stub's object map through the posted URL.
        assertArrayEquals(voice, stored(sent.url));

        // Closing the done popup switches to the history tab, which then lists the new feedback.
        done.findViewById(R.id.lnrYes).performClick();
        await(() -> feedback.getSupportFragmentManager().findFragmentById(R.id.viewpager) instanceof FeedbackVoiceHistoryFragment
                && ((RecyclerView) feedback.findViewById(R.id.rvlist)).getChildCount() == 1);
    }

    @Test
    public void memberSeesOnlyOwnFeedbackWithRepliesAndPlaysBoth() throws Exception {
        byte[] own = "own voice".getBytes(), answer = "reply voice".getBytes();
        FeedbackApi.Feedback pending = sent("6001", "pending voice".getBytes());
        FeedbackApi.Feedback replied = sent("6001", own);
        // Marks this feedback as replied by management user 5001, with a reply recording stored
        // for organisation 101.
        FeedbackApi.reply(replied, server.role("5001"), store(101, answer), "4");
        // Feedback from another member must not appear in 6001's history.
        sent("6002", "another member".getBytes());
        asMember("6001");
        FeedbackActivity feedback = openFeedback();
        ((TabLayout) feedback.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> feedback.findViewById(R.id.rvlist) != null
                && ((RecyclerView) feedback.findViewById(R.id.rvlist)).getChildCount() == 2);
        RecyclerView rows = feedback.findViewById(R.id.rvlist);
        assertEquals(when(pending.asked), text(rows.getChildAt(0).findViewById(R.id.lblAskedOn)));
        // A feedback that has no reply hides its reply button.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btnReplyVoice).getVisibility());
        View row = rows.getChildAt(1);
        assertEquals("Anita Rao", text(row.findViewById(R.id.lblReplyby)));
        assertEquals(when(replied.repliedOn), text(row.findViewById(R.id.lblReplyOn)));

        row.findViewById(R.id.btnYourVoice).performClick();
        // The download is named by the feedback id followed by a fixed suffix for each kind, so id
        // 7 gives "76001_yourfeedback_manage.mp3".
        plays(feedback, MemberFeedBackVoice.class, replied.id + "6001_yourfeedback_manage.mp3", own);
        row.findViewById(R.id.btnReplyVoice).performClick();
        plays(feedback, MemberFeedBackVoice.class, replied.id + "6001_repliedfeedback_manage.mp3", answer);
    }

    @Test
    public void managementSeesItsOrganisationsPendingFeedbackAndPlaysOne() throws Exception {
        byte[] voice = "meena's voice".getBytes();
        FeedbackApi.Feedback pending = sent("6002", voice);
        // An answered feedback and one from another organisation must both stay out of the pending
        // list.
        FeedbackApi.reply(sent("6001", "answered".getBytes()), server.role("5001"), store(101, "reply".getBytes()), "3");
        sent("6004", "other organisation".getBytes());
        asManagement("5001");
        Management_homescreen home = Robolectric.buildActivity(Management_homescreen.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.recycler_view);
        // The FeedBack tile is last in the grid, so scrolling brings it into the laid-out children
        // that tile searches.
        tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
        await(() -> tile(tiles, "FeedBack") != null);
        tile(tiles, "FeedBack").performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedBackManagementList.class.getName(), opened.getComponent().getClassName());

        FeedBackManagementList list = Robolectric.buildActivity(FeedBackManagementList.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.text_rvList);
        await(() -> rows.getChildCount() == 1);
        assertEquals(Arrays.asList("Pending Feed Back"), texts(list.findViewById(R.id.actionbar_Text)));
        View row = rows.getChildAt(0);
        assertEquals("Meena Iyer", text(row.findViewById(R.id.lblName)));
        assertEquals("9000000003", text(row.findViewById(R.id.lblMobileNumber)));
        assertEquals(when(pending.asked), text(row.findViewById(R.id.lblAsked)));
        // This row hides its district field.
        assertEquals(View.GONE, row.findViewById(R.id.lnrDistrict).getVisibility());
        row.performClick();
        // Management's copy is named by the feedback id followed by organisation id 101.
        plays(list, ManagementFeedBackVoice.class, pending.id + "101feedback_manage.mp3", voice);
    }

    @Test
    public void managementRepliesAndTheMemberHearsTheReply() throws Exception {
        byte[] voice = "member voice".getBytes(), answer = "management reply".getBytes();
        FeedbackApi.Feedback feedback = sent("6001", voice);
        asManagement("5001");
        ActivityController<FeedBackManagementList> list = Robolectric.buildActivity(FeedBackManagementList.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.text_rvList);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        ManagementFeedBackVoice player = plays(list.get(), ManagementFeedBackVoice.class, feedback.id + "101feedback_manage.mp3", voice);
        // The list is paused and stopped as the player covers it, and it is restarted later so
        // that it loads again.
        list.pause().stop();

        reply(player, answer);
        assertEquals("Your reply has been sent", message(ShadowDialog.getLatestDialog()));
        ok();
        assertTrue(player.isFinishing());
        assertEquals("replied", feedback.state);
        assertArrayEquals(answer, stored(feedback.replyUrl));
        list.restart().resume();
        // Loaded again, the list has nothing pending and says so.
        await(() -> "No Records has found".equals(message(ShadowDialog.getLatestDialog())));

        asMember("6001");
        FeedbackActivity history = openFeedback();
        ((TabLayout) history.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> history.findViewById(R.id.rvlist) != null
                && ((RecyclerView) history.findViewById(R.id.rvlist)).getChildCount() == 1);
        View row = ((RecyclerView) history.findViewById(R.id.rvlist)).getChildAt(0);
        assertEquals("Anita Rao", text(row.findViewById(R.id.lblReplyby)));
        row.findViewById(R.id.btnReplyVoice).performClick();
        plays(history, MemberFeedBackVoice.class, feedback.id + "6001_repliedfeedback_manage.mp3", answer);
    }

    @Test
    public void onlyTheOrganisationsPendingFeedbackCanBeAnswered() throws Exception {
        FeedbackApi.Feedback feedback = sent("6001", "member voice".getBytes());
        asManagement("5002");
        // User 5002 sees no pending feedback, so its list shows "No Records has found" and OK
        // closes it.
        FeedBackManagementList other = Robolectric.buildActivity(FeedBackManagementList.class).setup().get();
        await(() -> "No Records has found".equals(message(ShadowDialog.getLatestDialog())));
        ok();
        assertTrue(other.isFinishing());

        asManagement("5001");
        FeedBackManagementList list = Robolectric.buildActivity(FeedBackManagementList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.text_rvList);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        ManagementFeedBackVoice player = plays(list, ManagementFeedBackVoice.class, feedback.id + "101feedback_manage.mp3", "member voice".getBytes());
        // Another manager answers first.
        FeedbackApi.reply(feedback, server.role("5001"), store(101, "first".getBytes()), "2");
        // The second reply is refused: the first recording stays stored and the player stays open.
        reply(player, "second".getBytes());
        assertEquals("This feedback has already been replied", message(ShadowDialog.getLatestDialog()));
        ok();
        assertFalse(player.isFinishing());
        assertArrayEquals("first".getBytes(), stored(feedback.replyUrl));
    }

    @Test
    public void failedListRepliesAreReported() {
        // The stub throws on the pending-list route, so the list shows its failure alert and OK
        // closes it.
        server.route("api/AppDetailsBAL/GetPendingFeedBackListForManagement", r -> { throw new IllegalStateException("down"); });
        asManagement("5001");
        FeedBackManagementList list = Robolectric.buildActivity(FeedBackManagementList.class).setup().get();
        await(() -> "Server Connection Failed".equals(message(ShadowDialog.getLatestDialog())));
        ok();
        assertTrue(list.isFinishing());

        server.route("api/AppDetailsBAL/SentFeedBackListForMember", r -> { throw new IllegalStateException("down"); });
        asMember("6001");
        FeedbackActivity feedback = openFeedback();
        ((TabLayout) feedback.findViewById(R.id.tabs)).getTabAt(1).select();
        // The member's history reports its failed request as having no internet connection.
        await(() -> "No Internet Connection".equals(message(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void feedbackTabsClosedBeforeTheirReplyIgnoreIt() throws Exception {
        asMember("6001");
        CountDownLatch answer = new CountDownLatch(1);
        // Holds the history request until the latch opens, so the tab can be destroyed first.
        server.route("api/AppDetailsBAL/SentFeedBackListForMember", r -> {
            answer.await();
            // Not a list, so the request fails.
            return StubServer.obj("Message", "An error has occurred.");
        });
        ActivityController<FeedbackActivity> history = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((TabLayout) history.get().findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The history fragment's loading spinner is captured before the activity is destroyed.
        ViewDialog spinner = ReflectionHelpers.getField(history.get().getSupportFragmentManager().findFragmentById(R.id.viewpager), "loadingDialog");
        history.pause().stop().destroy();
        answer.countDown();
        // The late reply must still hide the spinner even though the screen is gone.
        await(() -> !spinner.dialog.isShowing());

        ActivityController<FeedbackActivity> sending = Robolectric.buildActivity(FeedbackActivity.class).setup();
        Fragment tab = sending.get().getSupportFragmentManager().findFragmentById(R.id.viewpager);
        sending.get().findViewById(R.id.recstart).performClick();
        speak(tab, "member voice".getBytes());
        // Records for 5.5 seconds, then stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        sending.get().findViewById(R.id.recstart).performClick();
        // The object store address points at a local socket, so the test decides when the upload
        // is answered.
        try (ServerSocket store = new ServerSocket(0)) {
            store.setSoTimeout(10000);
            S3Utils.S3_ENDPOINT = "http://127.0.0.1:" + store.getLocalPort();
            sending.get().findViewById(R.id.btnsendall).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lnrYes).performClick();
            Socket upload = store.accept();
            // The screen is destroyed while the upload is in progress, and only then is the upload
            // answered with success.
            sending.pause().stop().destroy();
            storeUpload(upload);
        }
        ProgressDialog uploading = ReflectionHelpers.getField(tab, "progressDialog");
        await(() -> !uploading.isShowing());
        // With the screen gone, nothing is posted to the server.
        assertTrue(server.feedbacks.isEmpty());
    }

    @Test
    public void memberIsToldWhenTheFeedbackCannotBeStoredOrPosted() throws Exception {
        asMember("6001");
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.recstart).performClick();
        speak(feedback.getSupportFragmentManager().findFragmentById(R.id.viewpager), "member voice".getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        String store = S3Utils.S3_ENDPOINT;
        // Nothing listens on this port, so the upload fails. The endpoint is then restored and the
        // post route is made to fail instead.
        S3Utils.S3_ENDPOINT = closedPort();
        assertEquals("Server Connection Failed", send(feedback));
        S3Utils.S3_ENDPOINT = store;
        server.route("api/AppDetailsBAL/UploadFeedBackVoiceFromUser", r -> { throw new IllegalStateException("down"); });
        assertEquals("Server Connection Failed", send(feedback));
        assertTrue(server.feedbacks.isEmpty());
    }

    @Test
    public void managementIsToldWhenTheReplyCannotBeStoredOrPosted() throws Exception {
        asManagement("5001");
        ManagementFeedBackVoice player = replyScreen().get();
        String store = S3Utils.S3_ENDPOINT;
        // The same two failures as for the member's send, this time on the reply screen.
        S3Utils.S3_ENDPOINT = closedPort();
        reply(player, "answer".getBytes());
        assertEquals("Server Connection Failed", message(ShadowDialog.getLatestDialog()));
        ok();
        S3Utils.S3_ENDPOINT = store;
        server.route("api/AppDetailsBAL/UploadFeedBackVoiceReplyFromManagement", r -> { throw new IllegalStateException("down"); });
        reply(player, "answer".getBytes());
        assertEquals("Server Connection Failed", message(ShadowDialog.getLatestDialog()));
        ok();
        // Neither failure closes the reply screen, so the reply can be sent again.
        assertFalse(player.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = UnwritableRecorder.class)
    public void aRecorderThatCannotBePreparedGivesBackTheRecordButton() {
        asMember("6001");
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.recstart).performClick();
        // A failed prepare leaves the subtitle at its idle text and the record button enabled.
        assertEquals("Press the Button to RECORD", text(feedback.findViewById(R.id.txtsubtitle)));
        assertTrue(feedback.findViewById(R.id.recstart).isEnabled());

        asManagement("5001");
        ManagementFeedBackVoice player = replyScreen().get();
        player.findViewById(R.id.recstart).performClick();
        assertEquals("Press the Button to RECORD", text(player.findViewById(R.id.txtsubtitle)));
        assertTrue(player.findViewById(R.id.recstart).isEnabled());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FirstSecondRecorder.class)
    public void aRecordingLeftInItsFirstSecondKeepsNothing() {
        asMember("6001");
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        feedback.get().findViewById(R.id.recstart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        feedback.get().findViewById(R.id.recstart).performClick();
        // The first recording ran 5.5 seconds, so its stop succeeds and Send All becomes enabled.
        assertTrue(feedback.get().findViewById(R.id.btnsendall).isEnabled());
        feedback.get().findViewById(R.id.recstart).performClick();
        // The second recording is still under a second old at pause, so its stop throws. Nothing
        // must be kept: the timer reads 00:00 and Send All is disabled.
        feedback.pause();
        assertEquals("Press the Button to RECORD", text(feedback.get().findViewById(R.id.txtsubtitle)));
        assertEquals("00:00", text(feedback.get().findViewById(R.id.txtrecduration)));
        assertFalse(feedback.get().findViewById(R.id.btnsendall).isEnabled());

        asManagement("5001");
        ActivityController<ManagementFeedBackVoice> player = replyScreen();
        player.get().findViewById(R.id.recstart).performClick();
        player.pause();
        assertEquals("Press the Button to RECORD", text(player.get().findViewById(R.id.txtsubtitle)));
        assertFalse(player.get().findViewById(R.id.btnsendall).isEnabled());
    }

    private void asMember(String id) {
        StubServer.Role r = server.role(id);
        // Stores a member session using the role's organisation name, user name, organisation id,
        // feedback-menu flag and feedback duration.
        SharedPreference_Class.putMember(app, server.org(r.orgId).name, "Member", id, r.user.name, String.valueOf(r.orgId),
                r.showFeedbackMenu, r.feedbackDuration);
    }

    private void asManagement(String id) {
        StubServer.Role r = server.role(id);
        // Same as asMember, plus the role's voice duration, for a management session.
        SharedPreference_Class.putManagement(app, server.org(r.orgId).name, "Management", id, r.user.name, String.valueOf(r.orgId),
                r.voiceDuration, r.showFeedbackMenu, r.feedbackDuration);
    }

    /** The feedback tabs, opened from the member's home. */
    private FeedbackActivity openFeedback() {
        Member_homescreen home = Robolectric.buildActivity(Member_homescreen.class).setup().get();
        // The feedback button must be visible for this member before it is clicked.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_feedback).getVisibility());
        home.findViewById(R.id.btn_feedback).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
    }

    private static View tile(RecyclerView tiles, String name) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Returns the clickable home_layout of the first laid-out tile whose texts include the
            // name, or null if no such tile is laid out yet.
            if (texts(tiles.getChildAt(i)).contains(name)) return tiles.getChildAt(i).findViewById(R.id.home_layout);
        }
        return null;
    }

    /** Records a few seconds of reply on the player screen, stops and confirms the send. */
    private void reply(ManagementFeedBackVoice player, byte[] voice) throws Exception {
        player.findViewById(R.id.recstart).performClick();
        speak(player, voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        player.findViewById(R.id.recstart).performClick();
        // 5.5 seconds of looper time shows as 00:05.
        assertEquals("00:05", text(player.findViewById(R.id.txtrecduration)));
        player.findViewById(R.id.btnsendall).performClick();
        // Accepts the "Are You Sure" confirmation.
        ok();
        // Waits past the confirmation until a result alert appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && !message(ShadowDialog.getLatestDialog()).startsWith("Are You Sure"));
    }

    /** Speaks into the screen's recorder: the bytes go where its MediaRecorder was told to write. */
    private static void speak(Object screen, byte[] voice) throws Exception {
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "recorder");
        // The shadow recorder reports the output path the screen gave it.
        String path = shadowOf(recorder).getOutputPath();
        Files.write(Paths.get(path), voice);
        // Registers the file as 29000 ms of media so that a player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(29000, 0));
    }

    /** Follows the download the screen started to the player it opens, which must load these bytes and play. */
    private <T extends Activity> T plays(Activity from, Class<T> player, String fileName, byte[] voice) throws Exception {
        // Waits for the download to finish and start the player screen.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(player.getName(), opened.getComponent().getClassName());
        // Downloads go to the app's external Downloads folder, under LetsReach_FeedBack.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "LetsReach_FeedBack/" + fileName);
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));
        // Registered as 7000 ms, so the player shows 00:07 as the total length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        T screen = Robolectric.buildActivity(player, opened).setup().get();
        assertEquals("00:07", text(screen.findViewById(R.id.txttoduration)));
        screen.findViewById(R.id.imgplaypause).performClick();
        assertTrue(lastPlayer.isPlaying());
        return screen;
    }

    /** The reply screen for a pending feedback, as its row in the pending list opens it. */
    private ActivityController<ManagementFeedBackVoice> replyScreen() {
        // Feedback id "1" with type "organization".
        Intent intent = new Intent(app, ManagementFeedBackVoice.class).putExtra("FeedBack_ID", "1").putExtra("Type", "organization");
        return Robolectric.buildActivity(ManagementFeedBackVoice.class, intent).setup();
    }

    /** Confirms the send of the member's recording and returns the message of the alert that follows, which it then closes. */
    private String send(FeedbackActivity feedback) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btnsendall).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lnrYes).performClick();
        // Skips the progress dialog and any earlier alert, waiting for a new alert.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() != before);
        String message = message(ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Takes in the upload on this connection and answers it as the object store does. */
    private static void storeUpload(Socket upload) throws IOException {
        InputStream in = upload.getInputStream();
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) head.append((char) in.read());
        // Matches the header name in any case, because HTTP header names are case-insensitive; the
        // body length comes from this header.
        Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
        assertTrue(length.find());
        // Reads exactly that many body bytes before answering, so the client's write completes.
        in.readNBytes(Integer.parseInt(length.group(1)));
        // An empty 200 is a status the uploader treats as success.
        upload.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
        upload.close();
    }

    /** An object-store address where nothing listens. */
    private static String closedPort() throws IOException {
        // Binds a free port and releases it on return, so nothing is listening there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Android's recorder when its file can't be written: prepare() fails. */
    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // prepare declares no checked exception here, so the generic helper throws the
            // IOException without wrapping it.
            UnwritableRecorder.<RuntimeException>fail(new IOException("No space left on device"));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void fail(Throwable t) throws T {
            // The cast to T is erased at runtime, so any Throwable passes through unchanged.
            throw (T) t;
        }
    }

    /** Android's recorder: stop() within a second of start() throws, as nothing has been captured yet. */
    @Implements(MediaRecorder.class)
    public static class FirstSecondRecorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            // Uses the looper clock, which idleFor advances, so a 5.5-second recording stops
            // normally and an immediate stop throws.
            if (SystemClock.uptimeMillis() - started < 1000) throw new RuntimeException("stop failed.");
            super.stop();
        }
    }

    /** A feedback the member sent earlier, its recording in the object store. */
    private FeedbackApi.Feedback sent(String memberId, byte[] voice) {
        StubServer.Role member = server.role(memberId);
        return FeedbackApi.add(server, member, store(member.orgId, voice), "5");
    }

    private String store(int orgId, byte[] voice) {
        // The key is bucket/orgId/File_<next id>.mp3, the same layout S3Utils gives uploads, and
        // the returned URL is baseUrl followed by that key.
        String key = Config.BUCKET_NAME_AWS + "/" + orgId + "/File_" + server.nextId() + ".mp3";
        server.objects.put(key, voice);
        return server.baseUrl() + key;
    }

    private byte[] stored(String url) {
        // Removing baseUrl gives the key back. Upload URLs built from the trimmed endpoint plus
        // "/" start with the same prefix, so they give the same key.
        return server.objects.get(url.substring(server.baseUrl().length()));
    }

    private static String when(LocalDateTime t) {
        // Date and time in the stub's formats, joined by a space, as the screens show them.
        return t.format(StubServer.DATE) + " " + t.format(StubServer.TIME);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Presses the positive button of the latest dialog and lets its handler run. */
    private static void ok() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued, so the dialog's handler has finished before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(android.app.Dialog dialog) {
        // Returns "" when there is no dialog or it has no message view, so await conditions can
        // compare strings without a null check.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
