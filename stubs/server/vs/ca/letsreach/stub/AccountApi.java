// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

import static vs.ca.letsreach.stub.StubServer.array;
import static vs.ca.letsreach.stub.StubServer.obj;

/** Countries, version check, login, forgotten and changed passwords, and an organisation's groups. */
public class AccountApi {

    private static final String P = "api/AppDetailsBAL/";
    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        s.route(P + "getcountrylist", r -> {
            if (!"1".equals(r.str("AppId"))) return array(obj("result", "0", "resultmessage", "Unknown application"));
            JsonObject row = s.country.deepCopy();
            row.addProperty("result", "1");
            row.addProperty("resultmessage", "Success");
            return array(row);
        });

        s.route(P + "VersionCheckForApp", r -> {
            int version = Integer.parseInt(r.str("versionID"));
            return obj("Result", "1", "ResultMsg", "Success", "ImageCount", "0",
                    "IsVersionUpdateAvailable", version < s.latestVersion ? "1" : "0",
                    "IsForceUpdateRequired", version < s.minimumVersion ? "1" : "0");
        });

        s.route(P + "LoginValidateForApp", r -> {
            StubServer.User u = s.user(r.str("MobileNum"));
            if (u == null || !u.password.equals(r.str("Password")))
                return obj("Status", "0", "Message", "Invalid Mobile Number or Password");
            JsonArray members = new JsonArray(), managements = new JsonArray();
            for (StubServer.Role role : u.roles) {
                StubServer.Org org = s.org(role.orgId);
                (role.management ? managements : members).add(obj("IdMember", String.valueOf(role.id), "Membername", u.name,
                        "OrganisationID", String.valueOf(org.id), "OrganisationName", org.name,
                        "voice_recording_duration", role.voiceDuration, "show_feedback_menu", role.showFeedbackMenu,
                        "feedback_voice_duration", role.feedbackDuration, "aws_cognitopoolid", org.awsPoolId,
                        "aws_bucket", org.awsBucket, "aws_region", org.awsRegion));
            }
            JsonObject reply = obj("Status", "1", "Message", "Login Successful",
                    "IsMember", String.valueOf(members.size() > 0), "IsManagement", String.valueOf(managements.size() > 0),
                    "PasswordStatus", String.valueOf(u.otp != null),
                    "MemberCount", String.valueOf(members.size()), "ManagementCount", String.valueOf(managements.size()));
            reply.add("MemberDetails", members);
            reply.add("MgmtDetails", managements);
            return reply;
        });

        s.route(P + "ForgetPassword", r -> {
            StubServer.User u = s.user(r.str("MobileNumber"));
            JsonObject row = obj("Status", u == null ? "0" : "1",
                    "Message", u == null ? "Mobile Number is not registered" : s.support.get("Message").getAsString());
            for (String key : new String[]{"DialNumbers", "MoreInfo", "ForgetOTPMesage"})
                row.addProperty(key, s.support.get(key).getAsString());
            if (u != null) {
                u.otp = String.format("%06d", RANDOM.nextInt(1000000));
                System.out.println("[stub] SMS to " + u.mobile + ": your one-time code is " + u.otp);
            }
            return array(row);
        });

        s.route(P + "GetPasswordResetStatus", r -> {
            StubServer.User u = s.user(r.str("MobileNumber"));
            boolean pending = u != null && u.otp != null;
            return array(obj("Status", pending ? "1" : "0", "Message", pending ? "Password reset is pending" : "No password reset pending"));
        });

        s.route(P + "ResetPasswordAfterForget", r -> {
            StubServer.User u = s.user(r.str("MobileNumber"));
            if (u == null || u.otp == null || !u.otp.equals(r.str("OTP")))
                return array(obj("Status", "0", "Message", "Invalid OTP"));
            String password = r.str("NewPassword");
            if (password == null || password.isEmpty()) return array(obj("Status", "0", "Message", "Enter the new password"));
            u.password = password;
            u.otp = null;
            return array(obj("Status", "1", "Message", "Password has been reset successfully"));
        });

        s.route(P + "ChangePassword", r -> {
            StubServer.User u = s.user(r.str("MobileNumber"));
            String password = r.str("NewPassword");
            if (u == null) return array(obj("Status", "0", "Message", "Mobile Number is not registered"));
            if (password == null || password.isEmpty()) return array(obj("Status", "0", "Message", "Enter the new password"));
            u.password = password;
            return array(obj("Status", "1", "Message", "Password changed successfully"));
        });

        s.route(P + "GetGroupList", r -> {
            JsonArray list = new JsonArray();
            String orgId = r.str("OrganisationId");
            for (StubServer.Group g : s.groups)
                if (String.valueOf(g.orgId).equals(orgId)) list.add(obj("GroupId", String.valueOf(g.id), "GroupName", g.name));
            if (list.size() == 0) list.add(obj("GroupId", "-1", "GroupName", "No groups found for this organisation"));
            return list;
        });
    }
}
