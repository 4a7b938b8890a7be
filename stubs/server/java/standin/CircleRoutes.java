// Stand-in server: the circle (job seekers' posts with photos, comments, lauds) and the recruiter's call to a poster.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CircleRoutes {
    private static final String NEW = "/home/mobile/";

    private CircleRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        Table placards = st.table("placard");
        Table comments = st.table("comment");
        Table lauds = st.table("laud");

        for (String side : new String[]{"jobSeeker", "company"}) {
            s.route(NEW + side + "/placard/list", r -> posts(st, r, p -> true));
            s.route(NEW + side + "/placard/show/comment", r -> {
                List<Map<String, Object>> list = comments.where(c -> Table.text(c.get("placardId")).equals(r.get("placardId")));
                List<Map<String, Object>> out = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = list.get(i);
                    out.add(pick(c, "id", "content", "userName", "userLogo", "replyName", "createTime"));
                }
                return StandInServer.page(out, r);
            });
            s.route(NEW + side + "/comment/save", r -> {
                State.Account a = r.user();
                String content = r.get("content");
                if (a == null || placards.find("id", r.get("placardId")) == null || content == null || content.trim().isEmpty()) {
                    return StandInServer.result(0, "message", "评论失败");
                }
                Map<String, Object> who = author(st, a);
                comments.insert("placardId", placards.find("id", r.get("placardId")).get("id"), "content", content,
                        "userName", who.get("name"), "userLogo", who.get("logo"), "replyId", r.get("replyId"),
                        "replyName", r.get("replyName"), "createTime", System.currentTimeMillis(),
                        "role", a.role, "userId", a.row.get("id"));
                return StandInServer.result(1);
            });
            s.route(NEW + side + "/placard/laud", r -> {
                State.Account a = r.user();
                Map<String, Object> p = placards.find("id", r.get("placardId"));
                if (a == null || p == null || lauded(lauds, p, a)) {
                    return StandInServer.result(0, "message", "已赞过该条圈子");
                }
                lauds.insert("placardId", p.get("id"), "role", a.role, "userId", a.row.get("id"));
                return StandInServer.result(1);
            });
        }
        s.route(NEW + "jobSeeker/placard/save", r -> {
            State.Account a = r.user();
            String content = r.get("content");
            if (a == null || !"person".equals(a.role) || content == null || content.trim().isEmpty()) {
                return StandInServer.result(0, "message", "发布失败");
            }
            String images = r.get("image[]");
            placards.insert("userId", a.row.get("id"), "content", content,
                    "images", images == null || images.isEmpty() ? new ArrayList<String>() : Arrays.asList(images.split(",")),
                    "createTime", System.currentTimeMillis());
            return StandInServer.result(1);
        });
        s.route(NEW + "jobSeeker/placard/self/list", r -> {
            State.Account a = r.user();
            Object me = a == null || !"person".equals(a.role) ? null : a.row.get("id");
            return posts(st, r, p -> me != null && me.equals(p.get("userId")));
        });
        s.route(NEW + "company/placard/jobSeeker", r -> posts(st, r, p -> Table.text(p.get("userId")).equals(r.get("userId"))));
        s.route(NEW + "company/callJobSeeker", r -> {
            State.Account a = r.user();
            Map<String, Object> person = st.table("person").find("id", r.get("jobSeekerId"));
            if (a == null || !"company".equals(a.role) || person == null) {
                return StandInServer.result(0, "message", "获取对方电话信息失败");
            }
            return StandInServer.result(1, "data", person.get("telephone"));
        });
    }

    /** A page of posts, newest first, as pojo Circle: the author's resume and whether this session lauded it. */
    private static Map<String, Object> posts(State st, StandInServer.Req r, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> list = st.table("placard").where(which);
        list.sort(Comparator.comparing((Map<String, Object> p) -> (Long) p.get("createTime"))
                .thenComparing(p -> (Integer) p.get("id")).reversed());
        State.Account a = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list) {
            Map<String, Object> c = pick(p, "id", "content", "images", "createTime");
            Object id = p.get("id");
            c.put("laudNum", st.table("laud").where(l -> id.equals(l.get("placardId"))).size());
            c.put("commentNum", st.table("comment").where(m -> id.equals(m.get("placardId"))).size());
            c.put("isLaud", a != null && lauded(st.table("laud"), p, a) ? 1 : 0);
            // The author's resume without the number, which only callJobSeeker gives
            Map<String, Object> resume = new LinkedHashMap<>(Map.of("userId", p.get("userId")));
            if (st.table("resume").find("userId", p.get("userId")) != null) {
                resume.putAll(st.table("resume").find("userId", p.get("userId")));
            }
            resume.remove("telephone");
            c.put("resume", resume);
            out.add(c);
        }
        return StandInServer.page(out, r);
    }

    private static boolean lauded(Table lauds, Map<String, Object> p, State.Account a) {
        return !lauds.where(l -> p.get("id").equals(l.get("placardId")) && a.role.equals(l.get("role"))
                && a.row.get("id").equals(l.get("userId"))).isEmpty();
    }

    /** Name and logo of the session's user: the job seeker's resume, or the recruiter's company. */
    private static Map<String, Object> author(State st, State.Account a) {
        Map<String, Object> row = "person".equals(a.role)
                ? st.table("resume").find("id", a.row.get("resumeId"))
                : st.table("company").find("id", a.row.get("companyId"));
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("name", row != null ? row.get("name") : a.row.get("username"));
        who.put("logo", row != null ? row.get("logo") : null);
        return who;
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, row.get(k));
        }
        return m;
    }
}
