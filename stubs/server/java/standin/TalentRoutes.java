// Stand-in server: the recruiter's talents (resume lists, resume view, favourites) and own company (info, "Me", edit).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TalentRoutes {
    private TalentRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/home/mobile/company/recruiter/info", r -> {
            Map<String, Object> me = recruiter(r);
            if (me == null) {
                return StandInServer.result(0, "message", "请先登录");
            }
            Map<String, Object> company = company(st, me);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("username", me.get("username"));
            data.put("jobNum", company == null ? 0
                    : st.table("job").where(j -> same(j.get("companyId"), company.get("id"))).size());
            data.put("collectNum", st.table("resumeCollect").where(c -> same(c.get("recruiterId"), me.get("id"))).size());
            if (me.get("uuid") != null) {
                data.put("uuid", me.get("uuid"));
            }
            if (company != null) {
                data.put("review", company.get("review"));
                Map<String, Object> brief = new LinkedHashMap<>();
                brief.put("name", company.get("name"));
                if (company.get("logo") != null) {
                    brief.put("logo", company.get("logo"));
                }
                data.put("company", brief);
            }
            return StandInServer.result(1, "data", data);
        });
        s.route("/home/mobile/company/resume/mapList", r -> StandInServer.page(talents(st, r), r));
        s.route("/home/mobile/company/resume/show", r -> {
            Map<String, Object> me = recruiter(r);
            return Map.of("hasCollect", me != null && collect(st, me, r.get("resumeId")) != null);
        });
        s.route("/home/mobile/company/collect", r -> {
            Map<String, Object> me = recruiter(r);
            if (me == null) {
                return StandInServer.result(0, "message", "请先登录");
            }
            Map<String, Object> resume = st.table("resume").find("id", r.get("resumeId"));
            if (resume == null || hidden(resume)) {
                return StandInServer.result(0, "message", "该简历不存在");
            }
            if (collect(st, me, r.get("resumeId")) != null) {
                return StandInServer.result(2);
            }
            st.table("resumeCollect").insert("recruiterId", me.get("id"), "resumeId", resume.get("id"));
            return StandInServer.result(1);
        });
        s.route("/home/mobile/company/collect/delete", r -> {
            Map<String, Object> me = recruiter(r);
            if (me == null) {
                return StandInServer.result(0, "message", "请先登录");
            }
            Map<String, Object> c = collect(st, me, r.get("resumeId"));
            if (c == null) {
                return StandInServer.result(0, "message", "没有收藏该简历");
            }
            st.table("resumeCollect").remove(row -> row == c);
            return StandInServer.result(1);
        });
        s.route("/home/mobile/company/collect/showList", r -> {
            Map<String, Object> me = recruiter(r);
            List<Map<String, Object>> list = new ArrayList<>();
            if (me != null) {
                for (Map<String, Object> c : st.table("resumeCollect").where(c -> same(c.get("recruiterId"), me.get("id")))) {
                    Map<String, Object> resume = st.table("resume").find("id", c.get("resumeId"));
                    if (resume != null && !hidden(resume)) {
                        list.add(0, Map.of("resume", shown(resume)));
                    }
                }
            }
            return StandInServer.page(list, r);
        });
        s.route("/home/mobile/company/show", r -> {
            Map<String, Object> me = recruiter(r);
            Map<String, Object> company = me == null ? null : company(st, me);
            if (company == null) {
                return StandInServer.result(0, "message", "请先登录");
            }
            Map<String, Object> data = new LinkedHashMap<>(company);
            Map<String, Object> welfare = new LinkedHashMap<>(st.table("welfare").find("companyId", company.get("id")));
            welfare.remove("companyId");
            data.put("welfare", welfare);
            return StandInServer.result(1, "data", data);
        });
        s.route("/home/mobile/company/update", r -> {
            Map<String, Object> me = recruiter(r);
            Map<String, Object> company = me == null ? null : company(st, me);
            if (company == null || !same(company.get("id"), r.get("id"))) {
                return StandInServer.result(0, "message", "请先登录");
            }
            if (r.get("businessLicense") != null && !r.get("businessLicense").equals(company.get("businessLicense"))) {
                company.put("review", 0);
            }
            for (String key : new String[]{"logo", "businessLicense", "telephone", "linkman", "address", "city",
                    "areaCode"}) {
                if (r.get(key) != null) {
                    company.put(key, r.get(key));
                }
            }
            // Sent only when not empty: absent means cleared.
            company.put("description", r.get("description"));
            company.put("images", r.get("images"));
            if (r.get("loc") != null) {
                String[] loc = r.get("loc").split(",");
                company.put("loc", r.get("loc"));
                company.put("longitude", Double.parseDouble(loc[0]));
                company.put("latitude", Double.parseDouble(loc[1]));
            }
            Map<String, Object> welfare = st.table("welfare").find("companyId", company.get("id"));
            for (String key : new String[]{"bagEats", "wrap", "coupleRoom", "rentalSubsidies"}) {
                welfare.put(key, r.getInt(key, 0));
            }
            welfare.put("welfare", r.get("welfares"));
            welfare.put("supply", r.get("supply"));
            return StandInServer.result(1);
        });
    }

    /**
     * The resumes a recruiter may find: saved by job seekers, not hidden, of the city, area (by name), sex and any of
     * the types asked ("全部": any), within maxDistance km of a point when one is given; sorted as asked, else
     * nearest first. It also answers the map's cluster lists.
     */
    static List<Map<String, Object>> talents(State st, StandInServer.Req r) {
        String types = r.get("types");
        List<String> wanted = types == null || types.isEmpty() || "全部".equals(types)
                ? null : Arrays.asList(types.split(","));
        String city = r.get("city");
        String area = r.get("areaCode");
        String sex = r.get("sex");
        double lng = r.get("longitude") == null ? Double.NaN : Double.parseDouble(r.get("longitude"));
        double lat = r.get("latitude") == null ? Double.NaN : Double.parseDouble(r.get("latitude"));
        double maxKm = r.get("maxDistance") == null ? Double.MAX_VALUE : Double.parseDouble(r.get("maxDistance"));
        List<Map<String, Object>> list = st.table("resume").where(row -> !hidden(row)
                && (city == null || city.equals(row.get("city")))
                && (area == null || area.equals(row.get("areaCode")))
                && (sex == null || sex.equals(Table.text(row.get("sex"))))
                && (wanted == null || anyOf(wanted, (String) row.get("type")))
                && (Double.isNaN(lng) || Double.isNaN(lat) || km(row, lng, lat) <= maxKm));
        list.replaceAll(TalentRoutes::shown);
        String sort = r.get("sort");
        if ("workYear,DESC".equals(sort)) {
            list.sort(Comparator.comparingDouble((Map<String, Object> row) -> years(row.get("workYear"))).reversed());
        } else if ("updateTime,DESC".equals(sort)) {
            // Rows keep no update time unless a later save sets one: the newest resume first.
            list.sort(Comparator.comparingLong((Map<String, Object> row) -> number(row.get("updateTime")))
                    .thenComparingLong(row -> number(row.get("id"))).reversed());
        } else if (!Double.isNaN(lng) && !Double.isNaN(lat)) {
            list.sort(Comparator.comparingDouble(row -> km(row, lng, lat)));
        }
        return list;
    }

    /** A resume as a recruiter gets it: without the telephone, which only callJobSeeker gives. */
    private static Map<String, Object> shown(Map<String, Object> resume) {
        Map<String, Object> out = new LinkedHashMap<>(resume);
        out.remove("telephone");
        return out;
    }

    private static Map<String, Object> recruiter(StandInServer.Req r) {
        State.Account a = r.user();
        return a != null && "company".equals(a.role) ? a.row : null;
    }

    private static Map<String, Object> company(State st, Map<String, Object> recruiter) {
        return st.table("company").find("id", recruiter.get("companyId"));
    }

    private static Map<String, Object> collect(State st, Map<String, Object> me, String resumeId) {
        for (Map<String, Object> c : st.table("resumeCollect").rows) {
            if (same(c.get("recruiterId"), me.get("id")) && same(c.get("resumeId"), resumeId)) {
                return c;
            }
        }
        return null;
    }

    static boolean hidden(Map<String, Object> resume) {
        return "1".equals(Table.text(resume.get("status")));
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && Table.text(a).equals(Table.text(b));
    }

    private static boolean anyOf(List<String> wanted, String type) {
        if (type != null) {
            for (String t : type.split(",")) {
                if (wanted.contains(t.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Kilometres from the point to the resume's loc [lng, lat] (an array, a list or "lng,lat"); none: infinite. */
    private static double km(Map<String, Object> row, double lng, double lat) {
        Object loc = row.get("loc");
        double[] p = loc instanceof double[] ? (double[]) loc : null;
        if (loc instanceof List && ((List<?>) loc).size() == 2) {
            p = new double[]{((Number) ((List<?>) loc).get(0)).doubleValue(), ((Number) ((List<?>) loc).get(1)).doubleValue()};
        } else if (loc instanceof String && ((String) loc).contains(",")) {
            String[] parts = ((String) loc).split(",");
            p = new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        if (p == null || p.length < 2) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(p[1] - lat);
        double dLng = Math.toRadians(p[0] - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Orders the app's work-year texts: "应届生" 0, "1年以下" 0.5, "1-2年" 1 ... "10年以上" 10; none -1. */
    private static double years(Object workYear) {
        if (workYear == null) {
            return -1;
        }
        String digits = String.valueOf(workYear).replaceAll("^\\D*(\\d*).*$", "$1");
        double n = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        return String.valueOf(workYear).contains("以下") ? n - 0.5 : n;
    }

    private static long number(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }
}
