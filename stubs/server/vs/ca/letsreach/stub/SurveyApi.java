// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

/**
 * Surveys: management writes them (drafts or sent to the whole organisation or to groups), members answer the ones
 * sent to them, and management reads the summaries and each member's answers computed from the stored answers.
 */
public class SurveyApi {

    private static final String P = "api/AppDetailsBAL/";
    private static final String NOT_MANAGEMENT = "You are not management of this organisation";
    private static final String[] TYPES = {"Free Text", "Multiple Choice", "Checkbox", "Date", "Time"};
    private static final Map<StubServer, List<Survey>> SURVEYS = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Option { public int id; public String text; }
    public static class Question {
        public int id;
        public String name, type;
        public boolean required;
        public List<Option> options = new ArrayList<>();
    }
    public static class Survey {
        public int id, orgId;
        public String name, description;
        public boolean sent, wholeOrg;
        public Set<Integer> groupIds = new LinkedHashSet<>();
        public List<Question> questions = new ArrayList<>();
        /** By member id, in the order they answered: each question id's answer as the app sent it. */
        public Map<Integer, Map<Integer, String>> answers = Collections.synchronizedMap(new LinkedHashMap<>());

        public boolean choice(Question q) { return q.type.equals("2") || q.type.equals("3"); }
    }

    public static List<Survey> surveys(StubServer s) {
        return SURVEYS.computeIfAbsent(s, k -> new CopyOnWriteArrayList<>());
    }

    private static Survey survey(StubServer s, String id, int orgId) {
        for (Survey sv : surveys(s)) if (String.valueOf(sv.id).equals(id) && sv.orgId == orgId) return sv;
        return null;
    }

    /** A sent survey reaches a member of its organisation if it went to all, or to one of the member's groups. */
    public static boolean receives(Survey sv, StubServer.Role r) {
        if (r == null || r.management || !sv.sent || sv.orgId != r.orgId) return false;
        if (sv.wholeOrg) return true;
        for (int g : sv.groupIds) if (r.groupIds.contains(g)) return true;
        return false;
    }

    private static StubServer.Role member(StubServer s, String id, String orgId) {
        StubServer.Role r = s.role(id);
        return r != null && !r.management && String.valueOf(r.orgId).equals(orgId) ? r : null;
    }

    private static JsonArray result(String result, String message) {
        return array(obj("Result", result, "ResultMessage", message));
    }

    private static boolean taken(StubServer s, int orgId, String name) {
        for (Survey sv : surveys(s)) if (sv.orgId == orgId && sv.name.trim().equalsIgnoreCase(name.trim())) return true;
        return false;
    }

    private static JsonObject question(Survey sv, Question q) {
        JsonObject row = obj("SurveyID", String.valueOf(sv.id), "idSurveyQuestions", String.valueOf(q.id),
                "QuestionNumber", String.valueOf(sv.questions.indexOf(q) + 1), "QuestionName", q.name, "QuestionType", q.type,
                "isRequired", String.valueOf(q.required), "Options", String.valueOf(q.options.size()));
        row.add("AnswerDetails", new JsonArray());
        return row;
    }

    private static JsonObject option(Option o) {
        return obj("AnswerId", String.valueOf(o.id), "Answer", o.text);
    }

    /** The survey rows of a list: drafts or sent surveys of the manager's organisation. */
    private static JsonArray list(StubServer s, StubServer.Request r, boolean sent) {
        StubServer.Role m = s.manager(r.str("UserID"), r.str("OrganisationID"));
        JsonArray list = new JsonArray();
        if (m != null) for (Survey sv : surveys(s))
            if (sv.orgId == m.orgId && sv.sent == sent)
                list.add(obj("SurveyID", String.valueOf(sv.id), "SurveyName", sv.name, "SurveyDescription", sv.description));
        return list;
    }

    public static void register(StubServer s) {
        s.route(P + "QuestionType", r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < TYPES.length; i++)
                list.add(obj("SurveyQuestionTypeID", String.valueOf(i + 1), "SurveyQuestionTypeName", TYPES[i]));
            return list;
        });

        s.route(P + "CheckSurveyName", r -> {
            StubServer.Role m = s.manager(r.str("UserId"), r.str("OrganisationId"));
            if (m == null) return result("0", NOT_MANAGEMENT);
            if (taken(s, m.orgId, r.str("SurveyName"))) return result("0", "A survey with this name already exists");
            return result("1", "Now add the questions of your survey");
        });

        s.route("api/GetDetailsBAL/CreateSurvey", r -> {
            StubServer.Role m = s.manager(r.str("UserId"), r.str("OrganisationId"));
            if (m == null) return result("0", NOT_MANAGEMENT);
            Survey sv = new Survey();
            if ("edit".equals(r.str("processType"))) {
                sv = survey(s, r.str("SurveyID"), m.orgId);
                if (sv == null || sv.sent) return result("0", "This survey can no longer be changed");
            } else if (taken(s, m.orgId, r.str("SurveyName"))) {
                return result("0", "A survey with this name already exists");
            }
            boolean send = "true".equals(r.str("isConfirmSurvey"));
            Set<Integer> targets = null;
            if (send && "3".equals(r.str("ReceiverType"))) {
                if ((targets = s.groupTargets(r.str("ReceiverId"), m.orgId)) == null) return result("0", "Select at least one group of this organisation");
            } else if (send && !"2".equals(r.str("ReceiverType"))) {
                return result("0", "Choose who receives the survey");
            }
            List<Question> questions = new ArrayList<>();
            for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("SurveyQuestionDetails")) {
                JsonObject o = e.getAsJsonObject();
                Question q = new Question();
                q.id = s.nextId();
                q.name = o.get("QuestionName").getAsString();
                q.type = o.get("QuestionType").getAsString();
                q.required = o.get("isRequired").getAsString().matches("1|true");
                if (sv.choice(q)) for (JsonElement a : o.getAsJsonArray("Answers")) {
                    if (a.getAsString().trim().isEmpty()) continue;
                    Option op = new Option();
                    op.id = s.nextId();
                    op.text = a.getAsString();
                    q.options.add(op);
                }
                questions.add(q);
            }
            if (questions.isEmpty()) return result("0", "Add at least one question");
            sv.questions = questions;
            sv.name = r.str("SurveyName");
            sv.description = r.str("SurveyDescription");
            sv.sent = send;
            sv.wholeOrg = send && targets == null;
            sv.groupIds = targets == null ? new LinkedHashSet<>() : targets;
            if (sv.id == 0) {
                sv.id = s.nextId();
                sv.orgId = m.orgId;
                surveys(s).add(sv);
            }
            return result("1", send ? "Survey sent successfully" : "Survey saved successfully");
        });

        s.route(P + "GetUpComingSurveyList", r -> list(s, r, false));
        s.route(P + "GetSurveyListForSender", r -> list(s, r, true));

        s.route(P + "GetSurveyListForReceiver", r -> {
            StubServer.Role mem = member(s, r.str("UserID"), r.str("OrganisationID"));
            JsonArray list = new JsonArray();
            for (Survey sv : surveys(s))
                if (receives(sv, mem) && !sv.answers.containsKey(mem.id))
                    list.add(obj("result", "1", "SurveyId", String.valueOf(sv.id), "SurveyName", sv.name, "SurveyDescription", sv.description));
            return list;
        });

        // Management reads any survey of its organisation (to edit a draft); a member only one sent to them.
        s.route(P + "GetQuestion", r -> {
            StubServer.Role who = s.manager(r.str("UserID"), r.str("OrganisationID"));
            if (who == null) who = member(s, r.str("UserID"), r.str("OrganisationID"));
            JsonArray list = new JsonArray();
            Survey sv = who == null ? null : survey(s, r.str("SurveyID"), who.orgId);
            if (sv == null || !who.management && !receives(sv, who)) return list;
            for (Question q : sv.questions) {
                JsonObject row = question(sv, q);
                for (Option o : q.options) row.getAsJsonArray("AnswerDetails").add(option(o));
                list.add(row);
            }
            return list;
        });

        s.route(P + "SubmitResponsefromRecevier", r -> {
            StubServer.Role mem = member(s, r.str("UserID"), r.str("OrganisationID"));
            Survey sv = mem == null ? null : survey(s, r.str("SurveyID"), mem.orgId);
            if (sv == null || !receives(sv, mem)) return result("0", "This survey was not sent to you");
            if (sv.answers.containsKey(mem.id)) return result("0", "You have already answered this survey");
            Map<Integer, String> given = new LinkedHashMap<>();
            for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("SurveyResponse")) {
                JsonObject o = e.getAsJsonObject();
                given.put(o.get("QuestionId").getAsInt(), o.get("Answer").getAsString());
            }
            for (Question q : sv.questions)
                if (q.required && given.getOrDefault(q.id, "").trim().isEmpty()) return result("0", "Answer every required question");
            sv.answers.put(mem.id, given);
            return result("1", "Thank you, your answers have been submitted");
        });

        // Per question: for a choice, how many answers picked each option; the pie and bar charts share them out.
        s.route(P + "GetOverallSurveyResponse", r -> {
            StubServer.Role m = s.manager(r.str("UserID"), r.str("OrganisationID"));
            Survey sv = m == null ? null : survey(s, r.str("SurveyID"), m.orgId);
            JsonArray list = new JsonArray();
            if (sv == null) {
                list.add(obj("SurveyQuestionId", "0", "QuestionNumber", "", "QuestionName", "", "QuestionType", "", "ChartType", "",
                        "Options", "", "result", "0", "resultmessage", "Survey not found"));
                return list;
            }
            for (Question q : sv.questions) {
                JsonObject row = obj("SurveyQuestionId", String.valueOf(q.id), "QuestionNumber", String.valueOf(sv.questions.indexOf(q) + 1),
                        "QuestionName", q.name, "QuestionType", q.type, "ChartType", q.type.equals("2") ? "Pie Chart" : q.type.equals("3") ? "Bar Chart" : "",
                        "Options", String.valueOf(q.options.size()), "result", "1", "resultmessage", "Success");
                JsonArray details = new JsonArray();
                int total = 0;
                for (Option o : q.options) {
                    int count = 0;
                    for (Map<Integer, String> given : sv.answers.values())
                        for (String id : given.getOrDefault(q.id, "").split(",")) if (id.equals(String.valueOf(o.id))) count++;
                    total += count;
                    details.add(obj("Response", o.text, "Count", String.valueOf(count)));
                }
                if (sv.choice(q)) row.add("AnswerDetails", total > 0 ? details : array(obj("Response", "", "Count", "0")));
                list.add(row);
            }
            return list;
        });

        s.route(P + "ResponseForParticularQuestion", r -> {
            StubServer.Role m = s.manager(r.str("UserID"), r.str("OrganisationID"));
            Survey sv = m == null ? null : survey(s, r.str("SurveyID"), m.orgId);
            JsonArray list = new JsonArray();
            if (sv != null) for (Map<Integer, String> given : sv.answers.values()) {
                String a = given.getOrDefault(Integer.parseInt(r.str("QuestionId")), "");
                if (!a.trim().isEmpty()) list.add(obj("response", a, "Result", "1", "ResultMessage", "Success"));
            }
            return list;
        });

        s.route(P + "SurveyAttendedList", r -> {
            StubServer.Role m = s.manager(r.str("ManagementID"), r.str("OrganisationID"));
            Survey sv = m == null ? null : survey(s, r.str("SurveyID"), m.orgId);
            JsonArray list = new JsonArray();
            if (sv != null) for (int id : sv.answers.keySet())
                list.add(obj("Result", "1", "ResultMessage", "Success", "memberName", s.role(String.valueOf(id)).user.name, "MemberId", String.valueOf(id)));
            return list.size() > 0 ? list : result("0", "No one has answered this survey yet");
        });

        // One member's answers: a choice lists the options picked, any other type the text given.
        s.route(P + "GetIndividualSurveyReport", r -> {
            StubServer.Role m = s.manager(r.str("ManagementID"), r.str("OrganisationID"));
            Survey sv = m == null ? null : survey(s, r.str("SurveyID"), m.orgId);
            Map<Integer, String> given = sv == null || r.str("MemberId") == null ? null : sv.answers.get(Integer.parseInt(r.str("MemberId")));
            JsonArray list = new JsonArray();
            if (given != null) for (Question q : sv.questions) {
                JsonObject row = question(sv, q);
                String a = given.getOrDefault(q.id, "");
                for (Option o : q.options)
                    if (("," + a + ",").contains("," + o.id + ",")) row.getAsJsonArray("AnswerDetails").add(option(o));
                if (!sv.choice(q) && !a.trim().isEmpty()) row.getAsJsonArray("AnswerDetails").add(obj("AnswerId", "0", "Answer", a));
                list.add(row);
            }
            return list;
        });
    }
}
