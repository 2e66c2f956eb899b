// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

/** Voices management records now for a later date and time: scheduling, the list, edit, block and delete. */
public class ScheduleApi {

    private static final String P = "api/AppDetailsBAL/";
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final Map<StubServer, List<Voice>> VOICES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One scheduled voice; blocking clears approved, deleting removes it. */
    public static class Voice {
        public int id, orgId, userId, duration;
        public String title;
        public StubServer.StoredFile file;
        public LocalDateTime recorded = LocalDateTime.now(), at;
        public boolean wholeOrg, approved = true;
        public Set<Integer> groupIds = new LinkedHashSet<>();
    }

    public static List<Voice> voices(StubServer s) {
        return VOICES.computeIfAbsent(s, k -> new CopyOnWriteArrayList<>());
    }

    private static JsonArray reply(String result, String type) {
        return array(obj("Result", result, "resultType", type));
    }

    public static void register(StubServer s) {
        s.route(P + "SendVoiceForSchedulingFromApp", r -> {
            StubServer.Role m = s.manager(r.str("UserId"), r.str("organisationId"));
            String type = r.str("VoiceReceiverType");
            LocalDateTime at = at(r.str("ScheduleDate"), r.str("Schedulehour") + ":" + r.str("ScheduleMinute"), HOUR_MINUTE);
            Set<Integer> targets = null;
            String error = null;
            if (m == null) error = "You are not management of this organisation";
            else if (r.files().isEmpty()) error = "No voice file received";
            else if ("2".equals(type)) {
                if (!String.valueOf(m.orgId).equals(r.str("receiverId"))) error = "Unknown organisation";
            } else if ("3".equals(type)) {
                if ((targets = s.groupTargets(r.str("receiverId"), m.orgId)) == null) error = "Select at least one group of this organisation";
            } else error = "Unknown receiver type";
            if (error == null) error = timeError(at);
            if (error != null) return array(obj("Status", "0", "Result", error));
            Voice v = new Voice();
            v.id = s.nextId();
            v.orgId = m.orgId;
            v.userId = m.id;
            v.duration = Integer.parseInt(r.str("Duration"));
            v.title = r.str("Title");
            StubServer.Part file = r.files().get(0);
            v.file = s.storeFile(file.fileName, file.bytes);
            v.at = at;
            v.wholeOrg = targets == null;
            if (targets != null) v.groupIds.addAll(targets);
            voices(s).add(v);
            return array(obj("Status", "1", "Result", "Voice call scheduled successfully"));
        });

        s.route(P + "ScheduledCircularApi", r -> {
            StubServer.Role m = s.manager(r.str("UserId"), r.str("organisationId"));
            JsonArray list = new JsonArray();
            if (m == null) return list;
            LocalDateTime from = at(r.str("fromDate"), "00:00", HOUR_MINUTE), to = at(r.str("toDate"), "23:59", HOUR_MINUTE);
            List<Voice> own = new ArrayList<>();
            for (Voice v : voices(s))
                if (v.orgId == m.orgId && (from == null || !v.at.isBefore(from)) && (to == null || !v.at.isAfter(to))) own.add(v);
            own.sort(Comparator.comparing(v -> v.at));
            for (Voice v : own) {
                List<String> names = new ArrayList<>();
                for (StubServer.Group g : s.groupsOf(v.orgId)) if (v.groupIds.contains(g.id)) names.add(g.name);
                list.add(obj("idVoiceHeader", String.valueOf(v.id), "RecordedDate", v.recorded.format(StubServer.DATE),
                        "TargetCode", v.wholeOrg ? "Entire Organisation" : String.join(", ", names),
                        "Date", v.at.format(StubServer.DATE), "Time", v.at.format(StubServer.TIME), "Path", v.file.url,
                        "isapproved", v.approved ? "Yes" : "No", "result", "1", "resultType", "1"));
            }
            return list;
        });

        s.route(P + "getInfoForEditInScheduledVoices", r -> {
            Voice v = find(s, r);
            return v == null ? new JsonArray() : array(obj("idVoiceHeader", String.valueOf(v.id),
                    "Date", v.at.format(StubServer.DATE), "Time", v.at.format(HOUR_MINUTE)));
        });

        s.route(P + "UpdateScheduledVoicesApi", r -> {
            Voice v = find(s, r);
            LocalDateTime at = at(r.str("Date"), r.str("Time"), StubServer.TIME);
            String error = v == null ? "Scheduled call not found" : timeError(at);
            if (error != null) return reply(error, "0");
            v.at = at;
            return reply("Scheduled call updated successfully", "1");
        });

        s.route(P + "BlockScheduledVoiceapi", r -> {
            Voice v = find(s, r);
            if (v == null) return reply("Scheduled call not found", "0");
            v.approved = false;
            return reply("Scheduled call blocked successfully", "1");
        });

        s.route(P + "DeleteScheduledVoiceapi", r -> {
            Voice v = find(s, r);
            if (v == null) return reply("Scheduled call not found", "0");
            voices(s).remove(v);
            return reply("Scheduled call deleted successfully", "1");
        });
    }

    /** The voice named by idVoiceHeader, if it belongs to the organisation of the management row UserId. */
    private static Voice find(StubServer s, StubServer.Request r) {
        StubServer.Role m = s.manager(r.str("UserId"), r.str("organisationId"));
        for (Voice v : voices(s)) if (m != null && v.orgId == m.orgId && String.valueOf(v.id).equals(r.str("idVoiceHeader"))) return v;
        return null;
    }

    /** A dd/MM/yyyy date and a time in the given form; null when either is missing or malformed. */
    private static LocalDateTime at(String date, String time, DateTimeFormatter timeFormat) {
        try {
            return LocalDate.parse(date, StubServer.DATE).atTime(LocalTime.parse(time, timeFormat));
        } catch (Exception e) {
            return null;
        }
    }

    private static String timeError(LocalDateTime at) {
        if (at == null) return "Enter a valid date and time";
        return at.isBefore(LocalDateTime.now()) ? "The scheduled time has already passed" : null;
    }
}
