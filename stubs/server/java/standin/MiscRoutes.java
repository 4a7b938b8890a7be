// Stand-in server: feedback of both sides (FeedbackActivity), kept in the table "feedback".
package standin;

final class MiscRoutes {
    private MiscRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/home/mobile/jobSeeker/feedback/save", r -> feedback(s, r, "person"));
        s.route("/home/mobile/company/feedback/save", r -> feedback(s, r, "company"));
    }

    /** Keeps one feedback text of the session's account, whose role must be the path's. */
    private static Object feedback(StandInServer s, StandInServer.Req r, String role) {
        State.Account user = r.user();
        if (user == null || !role.equals(user.role)) {
            return StandInServer.result(0, "message", "请先登录");
        }
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.result(0, "message", "反馈内容不能为空");
        }
        s.state.table("feedback").insert("role", role, "userId", user.row.get("id"), "content", content,
                "createTime", System.currentTimeMillis());
        return StandInServer.result(1);
    }
}
