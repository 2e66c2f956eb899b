package vs.ca.letsreach.Activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import retrofit2.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.R;
import vs.ca.letsreach.rest.LetsReachClient;
import vs.ca.letsreach.rest.LetsReach_Interface;
import vs.ca.letsreach.stub.SurveyApi;

/** What the survey tests share: surveys written straight to the server, and finding what is on screen in any window. */
public abstract class SurveyScreens extends AppTest {

    /** A question for {@link #survey}: its text, type id ("1".."5"), whether required, and its options. */
    protected static JsonObject question(String text, String type, boolean required, String... options) {
        JsonObject q = new JsonObject();
        q.addProperty("QuestionName", text);
        q.addProperty("QuestionType", type);
        q.addProperty("isRequired", required ? "1" : "0");
        JsonArray answers = new JsonArray();
        for (String o : options) answers.add(o);
        q.add("Answers", answers);
        return q;
    }

    /**
     * Management 5001 of organisation 101 writes a survey as the create screen would: a draft when receiverType is "",
     * else sent to all ("2") or to the groups in receiverId ("3", "1~3").
     */
    protected SurveyApi.Survey survey(String name, String receiverType, String receiverId, JsonObject... questions) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("processType", "add");
        body.addProperty("UserId", "5001");
        body.addProperty("OrganisationId", "101");
        body.addProperty("SurveyID", "0");
        body.addProperty("SurveyName", name);
        body.addProperty("SurveyDescription", name + " survey");
        body.addProperty("ReceiverType", receiverType);
        body.addProperty("isConfirmSurvey", String.valueOf(!receiverType.isEmpty()));
        body.addProperty("ReceiverId", receiverId);
        JsonArray list = new JsonArray();
        for (JsonObject q : questions) list.add(q);
        body.add("SurveyQuestionDetails", list);
        api().CreateSurvey(body).execute();
        List<SurveyApi.Survey> all = SurveyApi.surveys(server);
        return all.get(all.size() - 1);
    }

    /** From the "Create Survey" tile as management: picks this tab, taps the survey row with this name, returns the intent it starts. */
    protected Intent fromTab(int tab, String name) {
        management();
        SurveyActivity tabs = Robolectric.buildActivity(SurveyActivity.class, tile("Create Survey")).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(tab).select();
        await(() -> tabs.findViewById(R.id.rvlist) != null);
        rowWith(tabs.findViewById(R.id.rvlist), name).findViewById(R.id.lnr2).performClick();
        return shadowOf(tabs).getNextStartedActivity();
    }

    protected static LetsReach_Interface api() {
        return LetsReachClient.getClient().create(LetsReach_Interface.class);
    }

    /** The "Result" of a reply's first row. */
    protected static String result(Call<JsonArray> call) throws IOException {
        return call.execute().body().get(0).getAsJsonObject().get("Result").getAsString();
    }

    /** Every window on screen (activities, dialogs, popups), newest first. */
    protected static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) roots.add(global.getRootView(name));
        Collections.reverse(roots);
        return roots;
    }

    /** The shown view under root whose text is exactly this, or null. */
    protected static View view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = view(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the newest window showing this text. */
    protected static View window(String text) {
        View[] found = new View[1];
        await(() -> {
            for (View root : windows()) {
                if (view(root, text) == null) continue;
                found[0] = root;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** Taps the view with this text in the newest window that shows the message (a dialog's button, say). */
    protected static void tap(String message, String text) {
        view(window(message), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the group row with this name in the group popup. */
    protected static void tick(String group) {
        View row = view(window(group), group);
        while (row.findViewById(R.id.cblist) == null) row = (View) row.getParent();
        row.findViewById(R.id.cblist).performClick();
    }

    /**
     * On a create or edit screen: Save, but cancel; Submit to groups, tick this group and close the group popup; then
     * Submit to groups again. Returns the popup's Send button, which must start disabled.
     */
    protected static Button groupsAfterACancelledSave(Activity screen, String group) {
        press(screen.findViewById(R.id.btnsave));
        tap("Are You Sure ! Do You Want to Save the Survey ? ", "Cancel");
        press(screen.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        tick(group);
        window("Select All").findViewById(R.id.imgback).performClick();
        press(screen.findViewById(R.id.btn_submit));
        tap("Send Survey To", "Send to Groups");
        Button send = (Button) view(window("Teachers"), "Send");
        assertFalse(send.isEnabled());
        return send;
    }

    /** A touch, which the survey screens tell apart by isPressed(). */
    protected static void press(Button button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }
}
