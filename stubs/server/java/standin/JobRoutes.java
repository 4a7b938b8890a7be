// Stand-in server: the job seeker's jobs (search, detail, favourites, calls, appraisals), company pages, famous
// companies and fairs ("activity" rows, from the reference data) with their pages, and the old API's
// company/job/collect/apply paths.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class JobRoutes {
    private static final String SEEKER = "/home/mobile/jobSeeker/";
    private static final String OLD = "/jczpApi/ws/";

    private JobRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route(SEEKER + "job/mapList", r -> StandInServer.page(search(st, r), r));
        s.route(SEEKER + "job/showList", r -> StandInServer.page(search(st, r), r));
        s.route(SEEKER + "job/show", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hasCollect", mine(st, r, "collect", r.get("jobId")) != null);
            m.put("hasAppraise", mine(st, r, "appraise", r.get("jobId")) != null);
            return m;
        });
        s.route(SEEKER + "collect", r -> {
            Integer user = person(r);
            if (user == null || st.table("job").find("id", r.get("jobId")) == null) {
                return StandInServer.result(0, "message", user == null ? "请登录" : "该职位不存在");
            }
            if (mine(st, r, "collect", r.get("jobId")) != null) {
                return StandInServer.result(2, "message", "已收藏");
            }
            st.table("collect").insert("userId", user, "jobId", r.get("jobId"), "createTime", System.currentTimeMillis());
            return StandInServer.result(1);
        });
        s.route(SEEKER + "collect/delete", r -> {
            Map<String, Object> row = mine(st, r, "collect", r.get("jobId"));
            if (row == null) {
                return StandInServer.result(0, "message", "未收藏该职位");
            }
            st.table("collect").remove(x -> x == row);
            return StandInServer.result(1);
        });
        s.route(SEEKER + "collect/showList", r -> {
            Integer user = person(r);
            if (user == null) {
                return StandInServer.result(0, "message", "请登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(st.table("collect").where(x -> same(x.get("userId"), user)))) {
                Map<String, Object> job = st.table("job").find("id", c.get("jobId"));
                if (job != null) {
                    list.add(Map.of("job", view(st, job)));
                }
            }
            return StandInServer.page(list, r);
        });
        s.route(SEEKER + "call/company", r -> {
            Map<String, Object> company = st.table("company").find("id", r.get("companyId"));
            if (person(r) == null || company == null || company.get("telephone") == null) {
                return StandInServer.result(0, "message", "获取电话失败");
            }
            Object name = company.get("linkman") != null ? company.get("linkman") : company.get("name");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", name);
            data.put("telephone", company.get("telephone"));
            return StandInServer.result(1, "data", data);
        });
        s.route(SEEKER + "appraise/save", r -> {
            Integer user = person(r);
            if (user == null || st.table("job").find("id", r.get("jobId")) == null) {
                return StandInServer.result(0, "message", user == null ? "请登录" : "该职位不存在");
            }
            if (mine(st, r, "appraise", r.get("jobId")) != null) {
                return StandInServer.result(2, "message", "您已评价过该职位");
            }
            Map<String, Object> row = st.table("appraise").insert("userId", user, "createTime", System.currentTimeMillis());
            for (String k : new String[] {"jobId", "resumeId", "companyId", "comment", "resumeLogo", "resumeName"}) {
                row.put(k, r.get(k));
            }
            for (String k : new String[] {"contact", "real", "attitude", "intermediary"}) {
                row.put(k, r.getInt(k, 0));
            }
            return StandInServer.result(1);
        });
        StandInServer.Route appraisals = r -> appraisals(st, r);
        s.route(SEEKER + "appraise/select", appraisals);
        s.route("/home/mobile/company/appraise/select", appraisals);
        s.route(SEEKER + "company/show", r -> {
            Map<String, Object> company = st.table("company").find("id", r.get("companyId"));
            return company == null ? StandInServer.result(0, "message", "该企业不存在") : StandInServer.result(1, "data", company);
        });
        s.route(SEEKER + "company/famousList", r -> {
            List<Map<String, Object>> famous = st.table("company").where(c -> same(c.get("famous"), 1));
            for (Map<String, Object> c : famous) {
                poster(st, "/upload/image/famous/" + c.get("id") + ".jpg", c.get("name"));
            }
            return StandInServer.page(famous, r);
        });
        s.route(SEEKER + "activity/homeImages", r -> {
            List<Map<String, Object>> current = new ArrayList<>();
            for (Map<String, Object> a : st.table("activity").where(a -> num(a.get("endDate")) >= System.currentTimeMillis())) {
                current.add(activity(st, a));
            }
            return StandInServer.result(1, "data", current);
        });
        s.route(SEEKER + "activity/list", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> a : newestFirst(st.table("activity").rows)) {
                all.add(activity(st, a));
            }
            return StandInServer.page(all, r);
        });
        s.route(SEEKER + "activity/info", r -> {
            Map<String, Object> a = st.table("activity").find("id", r.get("activityId"));
            if (a == null) {
                return StandInServer.result(0, "message", "活动不存在");
            }
            Map<String, Object> m = StandInServer.result(1, "activity", activity(st, a));
            Map<String, Object> signed = signed(st, r);
            if (signed != null) {
                m.put("activityJobSeeker", signed);
            }
            return m;
        });
        s.route(SEEKER + "activity/sign", r -> {
            Map<String, Object> a = st.table("activity").find("id", r.get("activityId"));
            if (person(r) == null || a == null) {
                return StandInServer.result(0, "message", a == null ? "活动不存在" : "请登录");
            }
            if (signed(st, r) != null) {
                return StandInServer.result(2, "message", "您已报名该活动");
            }
            if (num(a.get("endDate")) < System.currentTimeMillis()) {
                return StandInServer.result(0, "message", "活动已结束");
            }
            st.table("activitySign").insert("activityId", a.get("id"), "userId", person(r), "createTime", System.currentTimeMillis());
            return StandInServer.result(1);
        });
        // The fair's page (/activity/<id>.html) that PersonFindDetailActivity shows; an unknown id has none (404).
        s.route("/activity/", r -> {
            Map<String, Object> a = st.table("activity").find("id", r.path.replaceAll("\\D", ""));
            if (a == null) {
                return null;
            }
            Map<String, Object> fair = activity(st, a);
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            return String.format("<html><head><meta charset=\"utf-8\"><title>%1$s</title></head><body><h1>%1$s</h1>"
                    + "<p>第%2$s期</p><p>%3$s 至 %4$s</p><p>招聘人数：%5$s人，已报名：%6$s人</p></body></html>",
                    fair.get("name"), fair.get("term"), date.format(num(fair.get("releaseTime"))),
                    date.format(num(fair.get("endDate"))), fair.get("totalHiring"), fair.get("hiring"));
        });
        registerOld(s, st);
    }

    /** The old API (jsonData bodies; the user is named by uid, not by the session). OldApiRoutes shows its jobs. */
    private static void registerOld(StandInServer s, State st) {
        s.route(OLD + "job/position/collect", r -> {
            JsonObject in = json(r);
            String uid = in.get("uid").getAsString();
            String jobId = in.get("jobid").getAsString();
            if (st.table("person").find("id", uid) == null || st.table("job").find("id", jobId) == null
                    || !st.table("collect").where(c -> same(c.get("userId"), uid) && same(c.get("jobId"), jobId)).isEmpty()) {
                return StandInServer.result(0);
            }
            st.table("collect").insert("userId", Integer.valueOf(uid), "jobId", jobId, "createTime", System.currentTimeMillis());
            return StandInServer.result(1);
        });
        s.route(OLD + "alternating/apply", r -> {
            Map<String, Object> resume = st.table("resume").find("id", r.get("resumeId"));
            Map<String, Object> job = st.table("job").find("id", r.get("jobId"));
            if (resume == null || job == null
                    || System.currentTimeMillis() - lastApply(st, resume.get("userId"), job.get("id")) < 7L * 24 * 3600 * 1000) {
                return StandInServer.result(0);
            }
            st.table("apply").insert("resumeId", resume.get("id"), "userId", resume.get("userId"), "jobId", job.get("id"),
                    "companyId", job.get("companyId"), "applyTime", System.currentTimeMillis());
            return StandInServer.result(1);
        });
    }

    /** The old job screen of a job seeker (uid): the recruiter, whether he collected the job, his last application. */
    static Map<String, Object> withSeeker(State st, String uid, Map<String, Object> job, Map<String, Object> data) {
        if (uid != null) {
            boolean collected = !st.table("collect").where(c -> same(c.get("userId"), uid) && same(c.get("jobId"), job.get("id"))).isEmpty();
            long applied = lastApply(st, uid, job.get("id"));
            data.put("cuid", job.get("recruiterId"));
            data.put("collectStatuc", collected ? "Y" : "N");
            data.put("canApplyOrInvite", System.currentTimeMillis() - applied >= 7L * 24 * 3600 * 1000);
            data.put("applyTime", applied);
        }
        return data;
    }

    /** Jobs as the app reads them (pojo MapJob), filtered and sorted by the query's parameters. */
    private static List<Map<String, Object>> search(State st, StandInServer.Req r) {
        List<String> types = r.get("types") == null ? null : Arrays.asList(r.get("types").split(","));
        Double lat = r.get("latitude") == null ? null : Double.valueOf(r.get("latitude"));
        Double lng = r.get("longitude") == null ? null : Double.valueOf(r.get("longitude"));
        double max = r.get("maxDistance") == null ? Double.MAX_VALUE : Double.parseDouble(r.get("maxDistance"));
        Map<String, String> welfare = Map.of("bagEats", "bagEats", "coupleRoom", "coupleRoom",
                "rentalSubsidies", "rentalSubsidies", "wrap", "Wrap");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : st.table("job").rows) {
            Map<String, Object> job = view(st, row);
            boolean ok = (r.get("jobId") == null || !same(job.get("id"), r.get("jobId")))
                    && (types == null || types.contains(String.valueOf(job.get("type"))));
            for (String k : new String[] {"recruiting", "companyId", "city", "areaCode", "weekend", "workStyle", "workWay"}) {
                ok &= r.get(k) == null || same(job.get(k), r.get(k));
            }
            for (Map.Entry<String, String> w : welfare.entrySet()) {
                ok &= r.get(w.getKey()) == null || num(((Map<?, ?>) job.get("welfareMap")).get(w.getValue())) != 0;
            }
            double[] loc = MapRoutes.lngLat(job);
            if (ok && lat != null && lng != null) {
                ok = loc != null && km(lat, lng, loc[1], loc[0]) <= max;
            }
            if (ok) {
                out.add(job);
            }
        }
        String sort = r.get("sort") == null ? "" : r.get("sort");
        if (sort.startsWith("salaryMIN")) {
            out.sort(Comparator.comparingDouble(j -> -num(j.get("salaryMIN"))));
        } else if (lat != null && lng != null && sort.isEmpty()) {
            out.sort(Comparator.comparingDouble(j -> km(lat, lng, MapRoutes.lngLat(j)[1], MapRoutes.lngLat(j)[0])));
        } else {
            out = newestFirst(out);
        }
        return out;
    }

    /** A job row (keys of pojo MapJob) as the app reads it: a String id, a welfare map, the count of its appraisals. */
    private static Map<String, Object> view(State st, Map<String, Object> row) {
        Map<String, Object> job = new LinkedHashMap<>(row);
        job.putIfAbsent("welfareMap", new LinkedHashMap<>());
        job.put("id", String.valueOf(row.get("id")));
        job.put("appraiseNum", st.table("appraise").where(a -> same(a.get("jobId"), row.get("id"))).size());
        return job;
    }

    /** The tallies and a page of one job's appraisals, newest first. */
    private static Map<String, Object> appraisals(State st, StandInServer.Req r) {
        List<Map<String, Object>> all = newestFirst(st.table("appraise").where(a -> same(a.get("jobId"), r.get("jobId"))));
        int[] n = new int[6];
        for (Map<String, Object> a : all) {
            boolean reached = num(a.get("contact")) != 1;
            n[0] += reached ? 0 : 1;
            n[1] += reached && num(a.get("real")) == 1 ? 1 : 0;
            n[2] += reached && num(a.get("real")) == 0 ? 1 : 0;
            n[3] += reached && num(a.get("attitude")) == 1 ? 1 : 0;
            n[4] += reached && num(a.get("attitude")) == 0 ? 1 : 0;
            n[5] += num(a.get("intermediary")) == 1 ? 1 : 0;
        }
        Map<String, Object> tally = new LinkedHashMap<>();
        String[] keys = {"disConnect", "real", "notReal", "attitude", "badAttitude", "intermediary"};
        for (int i = 0; i < keys.length; i++) {
            tally.put(keys[i], n[i]);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appraiseNum", tally);
        m.put("page", StandInServer.page(all, r));
        return m;
    }

    /** A fair with its head count of sign-ups; its poster image is served from then on. */
    private static Map<String, Object> activity(State st, Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.put("hiring", st.table("activitySign").where(x -> same(x.get("activityId"), a.get("id"))).size());
        poster(st, "/upload/image/activity/" + a.get("type") + "-" + a.get("term") + ".jpg", a.get("name"));
        return m;
    }

    private static void poster(State st, String path, Object name) {
        st.images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(String.valueOf(name).hashCode() & 0xffffff);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Map<String, Object> signed(State st, StandInServer.Req r) {
        Integer user = person(r);
        List<Map<String, Object>> rows = st.table("activitySign")
                .where(x -> same(x.get("activityId"), r.get("activityId")) && same(x.get("userId"), user));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The session user's row of a table for a job (collect, appraise), or null. */
    private static Map<String, Object> mine(State st, StandInServer.Req r, String table, Object jobId) {
        Integer user = person(r);
        List<Map<String, Object>> rows = st.table(table).where(x -> same(x.get("userId"), user) && same(x.get("jobId"), jobId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The logged-in job seeker's user id, or null. */
    private static Integer person(StandInServer.Req r) {
        State.Account a = r.user();
        return a == null || !"person".equals(a.role) ? null : (int) num(a.row.get("id"));
    }

    private static long lastApply(State st, Object userId, Object jobId) {
        long last = 0;
        for (Map<String, Object> a : st.table("apply").where(x -> same(x.get("userId"), userId) && same(x.get("jobId"), jobId))) {
            last = Math.max(last, (long) num(a.get("applyTime")));
        }
        return last;
    }

    private static JsonObject json(StandInServer.Req r) {
        return JsonParser.parseString(r.get("jsonData")).getAsJsonObject();
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingDouble(x -> -num(x.get("id"))));
        return out;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && Table.text(a).equals(Table.text(b));
    }

    private static double num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
