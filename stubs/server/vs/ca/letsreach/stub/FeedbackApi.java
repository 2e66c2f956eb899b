// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

/** Members' voice feedback to their organisation and management's voice replies; the recordings live in the object store. */
public class FeedbackApi {

    private static final String P = "api/AppDetailsBAL/";

    /** One feedback: state "pending" until management replies, then "replied". */
    public static class Feedback {
        public int id, orgId;
        public StubServer.Role member, repliedBy;
        public String url, duration, replyUrl = "", replyDuration = "", state = "pending";
        public LocalDateTime asked = LocalDateTime.now(), repliedOn;
    }

    public static Feedback add(StubServer s, StubServer.Role member, String url, String duration) {
        Feedback f = new Feedback();
        f.id = s.nextId();
        f.orgId = member.orgId;
        f.member = member;
        f.url = url;
        f.duration = duration;
        s.feedbacks.add(f);
        return f;
    }

    public static void reply(Feedback f, StubServer.Role manager, String url, String duration) {
        f.repliedBy = manager;
        f.replyUrl = url;
        f.replyDuration = duration;
        f.repliedOn = LocalDateTime.now();
        f.state = "replied";
    }

    private static JsonArray result(String result, String message) {
        return array(obj("Result", result, "ResultMessage", message));
    }

    private static String when(LocalDateTime t) {
        return t == null ? "" : t.format(StubServer.DATE) + " " + t.format(StubServer.TIME);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void register(StubServer s) {
        s.route(P + "UploadFeedBackVoiceFromUser", r -> {
            StubServer.Role m = s.role(r.str("UserId"));
            if (m == null || m.management || !String.valueOf(m.orgId).equals(r.str("OrganisationId")))
                return result("0", "You are not a member of this organisation");
            if (empty(r.str("url"))) return result("0", "No recording received");
            add(s, m, r.str("url"), r.str("duration"));
            return result("1", "Your feedback has been sent");
        });

        // The app asks with type "pending" but shows replies too, so a member gets all their feedback.
        s.route(P + "SentFeedBackListForMember", r -> {
            JsonArray list = new JsonArray();
            for (Feedback f : s.feedbacks) {
                if (!String.valueOf(f.member.id).equals(r.str("user_id")) || !String.valueOf(f.orgId).equals(r.str("organisationid"))) continue;
                JsonObject row = obj("result", "1", "message", "Success", "feedback_id", String.valueOf(f.id),
                        "asked_on", when(f.asked), "feedback_url", f.url, "reply_url", f.replyUrl,
                        "replied_by", f.repliedBy == null ? "" : f.repliedBy.user.name, "replied_on", when(f.repliedOn));
                row.addProperty("is_replied", f.repliedBy == null ? 0 : 1);
                list.add(row);
            }
            return list.size() > 0 ? list : array(obj("result", "0", "message", "No Records Found"));
        });

        s.route(P + "GetPendingFeedBackListForManagement", r -> {
            StubServer.Role m = s.manager(r.str("user_id"), r.str("organisationid"));
            JsonArray list = new JsonArray();
            if (m != null) for (Feedback f : s.feedbacks) {
                if (f.orgId != m.orgId || !f.state.equals(r.str("type"))) continue;
                list.add(obj("result", "1", "feedback_id", String.valueOf(f.id), "mobile_number", f.member.user.mobile,
                        "name", f.member.user.name, "district", "", "bc_corporate", "", "nature", "", "gender", "",
                        "feedback_url", f.url, "asked_on", when(f.asked)));
            }
            return list.size() > 0 ? list : array(obj("result", "0", "message", "No Records Found"));
        });

        s.route(P + "UploadFeedBackVoiceReplyFromManagement", r -> {
            StubServer.Role m = s.manager(r.str("UserId"), r.str("OrganisationId"));
            if (m == null) return result("0", "You are not management of this organisation");
            Feedback f = null;
            for (Feedback x : s.feedbacks) if (String.valueOf(x.id).equals(r.str("feedback_id")) && x.orgId == m.orgId) f = x;
            if (f == null) return result("0", "Feedback not found");
            if (!f.state.equals("pending")) return result("0", "This feedback has already been replied");
            if (empty(r.str("url"))) return result("0", "No recording received");
            reply(f, m, r.str("url"), r.str("duration"));
            return result("1", "Your reply has been sent");
        });
    }
}
