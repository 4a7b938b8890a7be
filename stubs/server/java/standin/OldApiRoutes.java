// Stand-in server: the old API (/jczpApi/ws/...) of the older recruiter screens: job posts, the company, downloaded
// resumes and J-money records. One jsonData form field in, JSONObject answers out, from the same tables as the new API.
// J-money is a purchase the app does not make: records and downloads exist only as this state holds them, and a
// company's balance (successful recharges less spending) starts at 0: nothing here or in the app writes a record.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OldApiRoutes {
    private static final String WS = "/jczpApi/ws/company/";
    private static final String FILES = "/jczpApi/UploadedFile/";

    private OldApiRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void register(StandInServer s) {
        State st = s.state;
        Table jobs = st.table("job");
        Table companies = st.table("company");
        // What the old screens hold that the new API's rows have no key for (a post's telephone; a company's
        // e-mail, nature and size), by job id or company id.
        Table oldJobs = st.table("oldJob");
        Table oldCompanies = st.table("oldCompany");

        s.route(WS + "baseService/showJobList", r -> {
            String cid = str(json(s, r), "cid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> job : jobs.where(j -> same(j.get("companyId"), cid))) {
                list.add(0, keys("jobId", job.get("id"), "jobTitle", job.get("type"), "salary", salary(job),
                        "jobAddress", job.get("address"), "pubDate", job.get("createTime") == null ? null
                                : new SimpleDateFormat("yyyy-MM-dd").format(new Date(((Number) job.get("createTime")).longValue()))));
            }
            return list.isEmpty() ? StandInServer.result(5) : StandInServer.result(1, "dataList", list);
        });
        s.route(WS + "baseService/showJobDetail", r -> {
            Map<String, Object> job = jobs.find("id", str(json(s, r), "jobId"));
            if (job == null) {
                return StandInServer.result(2);
            }
            Map<String, Object> old = oldJobs.find("jobId", job.get("id"));
            Map<?, ?> welfare = (Map<?, ?>) job.get("welfareMap");
            double[] loc = loc(job.get("loc"));
            // a job seeker's old job screen (uid given) also reads his collect and apply state: JobRoutes
            return StandInServer.result(1, "data", JobRoutes.withSeeker(st, str(json(s, r), "uid"), job,
                    keys("jobTitle", job.get("type"), "salary", salary(job),
                    "age", range(job.get("ageMIN"), job.get("ageMAX"), "岁", "不限"), "education", job.get("education"),
                    "yearsWork", job.get("yearsWork"), "jobDescriptions", job.get("description"),
                    "jobRequirements", job.get("requirement"), "jobAddress", job.get("address"),
                    "longitude", loc == null ? null : loc[0], "latitude", loc == null ? null : loc[1],
                    "telephone", old == null ? null : old.get("telephone"), "benefits", welfare == null ? null : welfare.get("welfare"))));
        });
        s.route(WS + "baseService/releaseJob", r -> {
            JsonObject in = json(s, r);
            Map<String, Object> company = companies.find("id", str(in, "cid"));
            Map<String, Object> job = in.has("id") ? jobs.find("id", str(in, "id")) : null;
            if (company == null || in.has("id") && (job == null || !same(job.get("companyId"), company.get("id")))) {
                return StandInServer.result(2);
            }
            if (job == null) {
                // as job/save makes it, with the company's welfare flags; the form has no head count or sex
                Map<String, Object> flags = st.table("welfare").find("companyId", company.get("id"));
                Map<String, Object> welfareMap = new LinkedHashMap<>();
                for (String k : new String[]{"bagEats", "wrap", "coupleRoom", "rentalSubsidies"}) {
                    welfareMap.put("wrap".equals(k) ? "Wrap" : k, flags == null ? 0 : flags.get(k));
                }
                job = jobs.insert("companyId", company.get("id"), "companyName", company.get("name"),
                        "recruiterId", company.get("recruiterId"), "peopleNum", 0, "sex", 2, "city", company.get("city"),
                        "areaCode", company.get("areaCode"), "appraiseNum", 0, "recruiting", 1, "welfareMap", welfareMap,
                        "createTime", System.currentTimeMillis());
            }
            int[] pay = numbers(str(in, "salary"));
            int[] age = numbers(str(in, "age"));
            job.put("type", str(in, "jobTitle"));
            job.put("salaryMIN", pay[0]);
            job.put("salaryMAX", pay[1]);
            job.put("ageMIN", age[0]);
            job.put("ageMAX", age[1]);
            job.put("education", str(in, "education"));
            job.put("yearsWork", str(in, "yearsWork"));
            job.put("requirement", str(in, "jobRequirements"));
            job.put("description", str(in, "jobDescriptions"));
            job.put("address", str(in, "jobAddress"));
            job.put("loc", new double[]{in.get("longitude").getAsDouble(), in.get("latitude").getAsDouble()});
            Map<String, Object> old = oldJobs.find("jobId", job.get("id"));
            if (old == null) {
                old = oldJobs.insert("jobId", job.get("id"));
            }
            old.put("telephone", str(in, "telephone"));
            String benefits = str(in, "benefits");
            ((Map<String, Object>) job.get("welfareMap")).put("welfare", benefits == null ? null : benefits.replaceAll(",$", ""));
            return StandInServer.result(1);
        });
        s.route(WS + "baseService/deleteJob", r -> {
            JsonObject in = json(s, r);
            String id = str(in, "jobid");
            boolean removed = jobs.remove(j -> same(j.get("id"), id) && same(j.get("companyId"), str(in, "cid")));
            if (removed) {
                oldJobs.remove(o -> same(o.get("jobId"), id));
            }
            return StandInServer.result(removed ? 1 : 2);
        });

        s.route(WS + "baseService/showCompany", r -> {
            Map<String, Object> company = companies.find("id", str(json(s, r), "cid"));
            if (company == null) {
                return StandInServer.result(2);
            }
            Map<String, Object> old = oldCompanies.find("companyId", company.get("id"));
            Map<String, Object> data = keys("companId", company.get("id"), "companyName", company.get("name"),
                    "address", company.get("address"), "description", company.get("description"),
                    "companyPhone", company.get("telephone"), "logo", file(s, company.get("logo")),
                    "businessLicense", file(s, company.get("businessLicense")));
            if (old != null) {
                data.putAll(keys("email", old.get("email"), "businessNature", old.get("businessNature"),
                        "companyScale", old.get("companyScale")));
            }
            return StandInServer.result(1, "data", data);
        });
        s.route(WS + "baseService/saveCompany", r -> {
            JsonObject in = json(s, r);
            Map<String, Object> company = in.has("id") ? companies.find("id", str(in, "id")) : null;
            Map<String, Object> recruiter = st.table("recruiter").find("id", str(in, "uid"));
            if (in.has("id") ? company == null : recruiter == null) {
                return StandInServer.result(2);
            }
            if (company == null) {
                company = companies.insert("recruiterId", recruiter.get("id"), "review", 0, "famous", 0, "appraiseNum", 0);
                st.table("welfare").insert("companyId", company.get("id"), "bagEats", 0, "wrap", 0, "coupleRoom", 0,
                        "rentalSubsidies", 0);
                recruiter.put("companyId", company.get("id"));
            }
            company.put("name", str(in, "companyName"));
            company.put("telephone", str(in, "companyPhone"));
            company.put("description", str(in, "description"));
            company.put("address", str(in, "address"));
            company.put("logo", image(st, str(in, "logo"), company.get("logo")));
            if (in.has("businessLicense")) {
                company.put("businessLicense", image(st, str(in, "businessLicense"), null));
                company.put("review", 0);
            }
            Map<String, Object> old = oldCompanies.find("companyId", company.get("id"));
            if (old == null) {
                old = oldCompanies.insert("companyId", company.get("id"));
            }
            old.put("email", str(in, "email"));
            old.put("businessNature", str(in, "businessNature"));
            old.put("companyScale", str(in, "companyScale"));
            return StandInServer.result(1, "data", keys("id", company.get("id")), "cid", company.get("id"));
        });

        Table downloads = st.table("download");
        s.route(WS + "resume/showDownloadList", r -> {
            JsonObject in = json(s, r);
            List<Map<String, Object>> own = downloads.where(d -> same(d.get("companyId"), str(in, "cid")));
            Collections.reverse(own);
            int from = Math.min(own.size(), (Math.max(1, in.has("page") ? in.get("page").getAsInt() : 1) - 1) * 10);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> d : own.subList(from, Math.min(own.size(), from + 10))) {
                Map<String, Object> resume = st.table("resume").find("id", d.get("resumeId"));
                Map<String, Object> row = keys("id", d.get("id"), "resumeId", d.get("resumeId"), "collectTime", d.get("collectTime"));
                if (resume != null) {
                    double[] loc = loc(resume.get("loc"));
                    row.putAll(keys("uid", resume.get("userId"), "resumeName", resume.get("name"),
                            "resumeLogo", file(s, resume.get("logo")), "resumePosition", resume.get("type"),
                            "resumeSalary", resume.get("salary") == null ? null : Table.text(resume.get("salary")),
                            "resumeAddress", resume.get("address"),
                            "resumeLongitude", loc == null ? null : loc[0], "resumeLatitude", loc == null ? null : loc[1]));
                }
                data.add(row);
            }
            return StandInServer.result(1, "totalColumn", own.size(), "data", data);
        });
        s.route(WS + "resume/download/delete", r -> {
            JsonObject in = json(s, r);
            return StandInServer.result(downloads.remove(d -> same(d.get("id"), str(in, "id"))
                    && same(d.get("companyId"), str(in, "cid"))) ? 1 : 2);
        });
        s.route(WS + "resume/show", r -> {
            Map<String, Object> resume = st.table("resume").find("id", str(json(s, r), "resumeId"));
            return resume == null ? StandInServer.result(2) : StandInServer.result(1, "data", resume);
        });

        s.route(WS + "recharge/list", r -> records(st.table("recharge"), json(s, r)));
        s.route(WS + "comsume/list", r -> records(st.table("consume"), json(s, r)));
    }

    /** A company's J-money records (kept with the keys the screen reads, plus companyId), newest first. */
    private static Map<String, Object> records(Table table, JsonObject in) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : table.where(x -> same(x.get("companyId"), str(in, "cid")))) {
            Map<String, Object> record = new LinkedHashMap<>(row);
            record.remove("id");
            record.remove("companyId");
            data.add(0, record);
        }
        return StandInServer.result(1, "totalColumn", data.size(), "data", data);
    }

    private static JsonObject json(StandInServer s, StandInServer.Req r) {
        JsonObject in = r.get("jsonData") == null ? null : s.gson.fromJson(r.get("jsonData"), JsonObject.class);
        return in == null ? new JsonObject() : in;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : Table.text(e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()
                ? (Object) e.getAsDouble() : e.getAsString());
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && Table.text(a).equals(Table.text(b));
    }

    /** A map of the given keys and values, leaving out null values (the old screens test keys with has()). */
    private static Map<String, Object> keys(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                m.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return m;
    }

    /** A stored place [longitude, latitude] (an array, a list or "lng,lat" text), or null. */
    private static double[] loc(Object loc) {
        if (loc instanceof double[]) {
            return (double[]) loc;
        }
        String[] parts = loc instanceof List ? new String[]{Table.text(((List<?>) loc).get(0)), Table.text(((List<?>) loc).get(1))}
                : loc == null ? new String[0] : loc.toString().split(",");
        return parts.length < 2 ? null : new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static int n(Object v) {
        return v == null || Table.text(v).isEmpty() ? 0 : (int) Double.parseDouble(Table.text(v));
    }

    /** The old pickers' range texts as the new API's numbers: "2000-3000", "1000以下" (0, 1000), "50岁以上" (50, 0), else 0, 0. */
    static int[] numbers(String text) {
        List<Integer> found = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (m.find()) {
            found.add(Integer.parseInt(m.group()));
        }
        if (found.size() >= 2) {
            return new int[]{found.get(0), found.get(1)};
        }
        if (found.size() == 1) {
            return text.contains("以下") ? new int[]{0, found.get(0)} : new int[]{found.get(0), 0};
        }
        return new int[]{0, 0};
    }

    /** The other way: the numbers of a job as the old pickers' texts. */
    static String range(Object min, Object max, String unit, String none) {
        int low = n(min);
        int high = n(max);
        if (low == 0 && high == 0) {
            return none;
        }
        if (high == 0) {
            return low + unit + "以上";
        }
        return low == 0 ? high + unit + "以下" : low + "-" + high + unit;
    }

    private static String salary(Map<String, Object> job) {
        return range(job.get("salaryMIN"), job.get("salaryMAX"), "", "面议");
    }

    /** Keeps an uploaded base64 picture where the new API keeps pictures and returns its path (or the old one). */
    private static String image(State st, String base64, Object old) {
        if (base64 == null || base64.isEmpty()) {
            return old == null ? null : old.toString();
        }
        String path = "/home/upload/image/" + java.util.UUID.randomUUID() + ".png";
        st.images.put(path, Base64.getDecoder().decode(base64));
        return path;
    }

    /** The file name the old screens load from /jczpApi/UploadedFile/, which then serves the stored picture. */
    private static String file(StandInServer s, Object path) {
        if (path == null || !s.state.images.containsKey(path.toString())) {
            return null;
        }
        String name = path.toString().substring(path.toString().lastIndexOf('/') + 1);
        s.route(FILES + name, r -> s.state.images.get(path.toString()));
        return name;
    }
}
