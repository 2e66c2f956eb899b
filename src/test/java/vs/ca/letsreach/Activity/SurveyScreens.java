package vs.ca.letsreach.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vs.ca.letsreach.AppTest;
import vs.ca.letsreach.ModelClass.SharedPreference_Class;

/** What the survey tests share: logging in as the seed's users, and finding what is on screen in any window. */
public abstract class SurveyScreens extends AppTest {

    protected void asManager() {
        SharedPreference_Class.putManagement(app, "Green Valley School", "Management", "5001", "Anita Rao", "101", "60", "true", "30");
    }

    /** A member of organisation 101 (see stubs/seed.json for each one's groups). */
    protected void asMember(String id) {
        SharedPreference_Class.putMember(app, "Green Valley School", "Member", id, "", "101", "true", "30");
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

    /** A touch, which the survey screens tell apart by isPressed(). */
    protected static void press(Button button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }
}
