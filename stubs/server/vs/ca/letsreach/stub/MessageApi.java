// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

/** What management sends (texts, voice, images, PDFs, events, notices) and how it is read back, with read marks per user. */
public class MessageApi {

    private static final String P = "api/AppDetailsBAL/";
    private static final String NOT_MANAGEMENT = "You are not management of this organisation";
    private static final String NO_GROUP = "Select at least one group of this organisation";
    private static final List<String> TYPES = Arrays.asList("VOICE", "SMS", "IMAGE", "PDF", "EVENT", "NOTICEBOARD");

    private static JsonArray reply(String result, String message) {
        return array(obj("result", result, "resultMessage", message));
    }

    public static void register(StubServer s) {
        // ---- sending ----

        s.route(P + "SendSMSToEntireOrg", r -> sendText(s, r, false));
        s.route(P + "SendSMSToGroups", r -> sendText(s, r, true));
        s.route(P + "SendVoiceToEntireOrg", r -> sendVoice(s, r, false));
        s.route(P + "SendVoiceToGroup", r -> sendVoice(s, r, true));

        s.route(P + "SendPDFOrImageToEntireOrganisationOrGroup", r -> {
            StubServer.Role m = s.manager(r.str("processedBy"), r.str("OrganisationID"));
            String fileType = r.str("FileType");
            String receiverType = r.str("ReceiverType");
            String error = null;
            Set<Integer> targets = null;
            if (m == null) error = NOT_MANAGEMENT;
            else if (!"1".equals(fileType) && !"2".equals(fileType)) error = "Unknown file type";
            else if (r.files().isEmpty()) error = "No file received";
            else if ("2".equals(receiverType)) {
                if (!String.valueOf(m.orgId).equals(r.str("ReceiversId"))) error = "Unknown organisation";
            } else if ("3".equals(receiverType)) {
                if ((targets = s.groupTargets(r.str("ReceiversId"), m.orgId)) == null) error = NO_GROUP;
            } else error = "Unknown receiver type";
            if (error != null) return array(obj("result", "0", "Message", error, "HeaderId", "0"));
            int headerId = 0;
            for (StubServer.Part file : r.files()) {
                StubServer.Item it = s.addItem("1".equals(fileType) ? "IMAGE" : "PDF", m, targets == null, targets,
                        s.storeFile(file.fileName, file.bytes).url, r.str("description"));
                if (headerId == 0) headerId = it.id;
                it.headerId = headerId;
                it.info = r.json.getAsJsonObject();
            }
            return array(obj("result", "1", "Message", ("1".equals(fileType) ? "Image" : "PDF") + " uploaded successfully",
                    "HeaderId", String.valueOf(headerId)));
        });

        s.route(P + "ManageEvents", r -> {
            StubServer.Role m = s.manager(r.str("ManagementID"), r.str("OrganisationId"));
            if (m == null) return reply("0", NOT_MANAGEMENT);
            String topic = r.str("EventTopic");
            if (topic == null || topic.trim().isEmpty()) return reply("0", "Enter the event title");
            Set<Integer> targets = null;
            if (!"T".equals(r.str("isEntireOrganisation")) && (targets = s.groupTargets(r.str("GrpCode"), m.orgId)) == null)
                return reply("0", NO_GROUP);
            StubServer.Item it = s.addItem("EVENT", m, targets == null, targets, r.str("EventBody"),
                    topic + " on " + r.str("EventDate") + " at " + r.str("EventTime"));
            it.info = r.json.getAsJsonObject();
            return reply("1", "Event created successfully");
        });

        s.route(P + "ManageNoticeBoard", r -> {
            StubServer.Role m = s.manager(r.str("ManagementID"), r.str("OrganisationId"));
            if (m == null) return reply("0", NOT_MANAGEMENT);
            String title = r.str("NoticeTitle");
            String body = r.str("NoticeBody");
            if (title == null || title.trim().isEmpty() || body == null || body.trim().isEmpty())
                return reply("0", "Enter the notice title and content");
            Set<Integer> targets = null;
            if (!"T".equals(r.str("isEntireOrganisation")) && (targets = s.groupTargets(r.str("GrpCode"), m.orgId)) == null)
                return reply("0", NO_GROUP);
            s.addItem("NOTICEBOARD", m, targets == null, targets, body, title);
            return reply("1", "Notice posted successfully");
        });

        // ---- reading ----

        s.route(P + "MessagesFromManagementForApp", r -> {
            StubServer.Role m = s.manager(r.str("UserID"), r.str("OrganisationId"));
            JsonArray list = new JsonArray();
            if (m == null) return list;
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (StubServer.Item it : visibleItems(s, m)) {
                String key = it.type.equals("VOICE") ? "Voice" : it.type.equals("IMAGE") ? "Image"
                        : it.type.equals("PDF") ? "Pdf" : it.type.equals("SMS") ? "Sms" : null;
                if (key == null) continue;
                JsonObject row = rows.computeIfAbsent(it.sent.format(StubServer.DATE), d -> obj("Date", d,
                        "Day", it.sent.format(StubServer.DAY), "VoiceCount", "0", "VoiceUnreadCount", "0", "ImageCount", "0",
                        "ImageUnreadCount", "0", "PdfCount", "0", "PdfUnreadCount", "0", "SmsCount", "0", "SmsUnreadCount", "0"));
                add(row, key + "Count");
                if (!s.isRead(m.id, it.id)) add(row, key + "UnreadCount");
            }
            rows.values().forEach(list::add);
            return list;
        });

        s.route(P + "GetDateWiseMsgCountForApp", r -> {
            StubServer.Role u = userIn(s, r.str("UserID"), r.str("OrganisationId"));
            JsonArray list = new JsonArray();
            if (u == null) return list;
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            List<StubServer.Item> items = visibleItems(s, u);
            items.sort(Comparator.comparing((StubServer.Item it) -> it.sent.toLocalDate()).reversed()
                    .thenComparing(it -> TYPES.indexOf(it.type)));
            for (StubServer.Item it : items) {
                JsonObject row = rows.computeIfAbsent(it.sent.format(StubServer.DATE) + " " + it.type, k -> obj(
                        "Date", it.sent.format(StubServer.DATE), "Day", it.sent.format(StubServer.DAY),
                        "TotalCount", "0", "UnreadCount", "0", "Type", it.type));
                add(row, "TotalCount");
                if (!s.isRead(u.id, it.id)) add(row, "UnreadCount");
            }
            rows.values().forEach(list::add);
            return list;
        });

        s.route(P + "GetDateWiseMsgForApp", r -> {
            StubServer.Role u = userIn(s, r.str("UserID"), r.str("OrganisationId"));
            JsonArray list = new JsonArray();
            if (u == null) return list;
            for (StubServer.Item it : visibleItems(s, u)) {
                if (!it.type.equals(r.str("Type")) || !it.sent.format(StubServer.DATE).equals(r.str("Date"))) continue;
                list.add(obj("MessageId", String.valueOf(it.id), "Day", it.sent.format(StubServer.DAY),
                        "Date", it.sent.format(StubServer.DATE), "Time", it.sent.format(StubServer.TIME),
                        "Content", it.content, "Description", it.description,
                        "CreatedBy", s.role(String.valueOf(it.senderId)).user.name, "IsAppRead", s.isRead(u.id, it.id) ? "1" : "0"));
            }
            return list;
        });

        s.route(P + "AppReadStatus", r -> {
            StubServer.Role u = userIn(s, r.str("UserId"), r.str("OrgId"));
            for (StubServer.Item it : s.items) {
                if (!String.valueOf(it.id).equals(r.str("MessageID"))) continue;
                if (!s.visible(it, u) || !it.type.equals(r.str("Type"))) break;
                s.markRead(u.id, it.id);
                return reply("1", "Success");
            }
            return reply("0", "Message not found");
        });
    }

    private static JsonElement sendText(StubServer s, StubServer.Request r, boolean toGroups) {
        StubServer.Role m = s.manager(r.str("ManagementID"), r.str("OrganisationID"));
        if (m == null) return reply("0", NOT_MANAGEMENT);
        String text = r.str("TextMessage");
        if (text == null || text.trim().isEmpty()) return reply("0", "Enter the message");
        Set<Integer> targets = toGroups ? s.groupTargets(r.str("TargetCode"), m.orgId) : null;
        if (toGroups && targets == null) return reply("0", NO_GROUP);
        s.addItem("SMS", m, !toGroups, targets, text, "");
        return reply("1", "Message sent successfully");
    }

    private static JsonElement sendVoice(StubServer s, StubServer.Request r, boolean toGroups) {
        StubServer.Role m = s.manager(r.str("ManagementID"), r.str("organisationId"));
        Set<Integer> targets = m != null && toGroups ? s.groupTargets(r.str("TargetCode"), m.orgId) : null;
        String error = m == null ? NOT_MANAGEMENT : r.files().isEmpty() ? "No voice file received"
                : toGroups && targets == null ? NO_GROUP : null;
        if (error != null) return array(obj("result", "0", "resultMessage", error, "IVRHeader", "0"));
        StubServer.Part file = r.files().get(0);
        StubServer.Item it = s.addItem("VOICE", m, !toGroups, targets, s.storeFile(file.fileName, file.bytes).url, r.str("Title"));
        it.info = r.json.getAsJsonObject();
        return array(obj("result", "1", "resultMessage", "Voice message sent successfully", "IVRHeader", String.valueOf(it.id)));
    }

    /** The member or management row with this id, if it belongs to this organisation. */
    private static StubServer.Role userIn(StubServer s, String userId, String orgId) {
        StubServer.Role u = s.role(userId);
        return u != null && String.valueOf(u.orgId).equals(orgId) ? u : null;
    }

    /** The items this row may see, newest first. */
    private static List<StubServer.Item> visibleItems(StubServer s, StubServer.Role u) {
        List<StubServer.Item> list = new ArrayList<>();
        for (StubServer.Item it : s.items) if (s.visible(it, u)) list.add(it);
        list.sort(Comparator.comparing((StubServer.Item it) -> it.sent).reversed());
        return list;
    }

    private static void add(JsonObject row, String key) {
        row.addProperty(key, String.valueOf(Integer.parseInt(row.get(key).getAsString()) + 1));
    }
}
