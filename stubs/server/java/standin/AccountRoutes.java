// Stand-in server: accounts of both sides (SMS codes, login, registration, passwords, chat accounts),
// the first records they save (resume, company) and the recruiter's job posts.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
    private static final String NEW = "/home/mobile/";
    private static final String OLD = "/jczpApi/ws/";
    private static final Random RANDOM = new Random();
    /** The last SMS code sent to each number; the stand-in prints it, as the phone would show it. */
    private static final Map<String, String> codes = new HashMap<>();
    /** Keys the old API's validate step hands out, with the number they were given for. */
    private static final Map<String, String> secretKeys = new HashMap<>();

    private AccountRoutes() {
    }

    /** The code last sent to this number (what the user reads on the phone), or null. */
    static String smsCode(String telephone) {
        return codes.get(telephone);
    }

    static void register(StandInServer s) {
        State st = s.state;
        Table persons = st.table("person");
        Table recruiters = st.table("recruiter");
        Table resumes = st.table("resume");
        Table companies = st.table("company");

        s.route("/home/open/sendCode", r -> send(r.get("telephone")));
        s.route(NEW + "jobSeeker/login", r -> {
            if (!checkCode(r.get("telephone"), r.get("securityCode"))) {
                return StandInServer.result(0, "message", "验证码错误");
            }
            Map<String, Object> person = persons.find("telephone", r.get("telephone"));
            if (person == null) {
                person = persons.insert("telephone", r.get("telephone"));
            }
            r.login(new State.Account("person", person));
            return personAnswer(person, resumes);
        });
        s.route(NEW + "jobSeeker/relogin", r -> {
            Map<String, Object> person = persons.find("telephone", r.get("telephone"));
            String expected = md5(r.get("telephone") + (Integer.parseInt(r.get("num")) - 1));
            if (person == null || !expected.equals(r.get("md5")) || person.get("resumeId") == null) {
                return StandInServer.result(0, "message", "登录已失效");
            }
            r.login(new State.Account("person", person));
            return personAnswer(person, resumes);
        });
        s.route(NEW + "jobSeeker/resume/save", r -> {
            State.Account a = r.user();
            if (a == null || !"person".equals(a.role)) {
                return StandInServer.result(0, "message", "请先登录");
            }
            Map<String, Object> resume = resumes.insert("userId", a.row.get("id"), "telephone", a.row.get("telephone"));
            putResume(resume, r);
            a.row.put("resumeId", resume.get("id"));
            return StandInServer.result(1, "data", String.valueOf(resume.get("id")));
        });
        s.route(NEW + "jobSeeker/regist/huanxin", r -> StandInServer.result(r.user() == null ? 0 : 1));
        s.route(NEW + "company/regist/huanxin", r -> StandInServer.result(r.user() == null ? 0 : 1));

        s.route(NEW + "company/recruiter/register", r -> {
            if (!checkCode(r.get("telephone"), r.get("securityCode"))) {
                return StandInServer.result(0, "message", "验证码错误");
            }
            if (recruiters.find("username", r.get("username")) != null) {
                return StandInServer.result(0, "message", "用户名已存在");
            }
            Map<String, Object> recruiter = recruiters.insert("username", r.get("username"),
                    "password", r.get("password"), "telephone", r.get("telephone"), "inviteCode", r.get("inviteCode"),
                    "uuid", UUID.randomUUID().toString().substring(0, 8));
            r.login(new State.Account("company", recruiter));
            return StandInServer.result(3, "data", recruiter.get("id"));
        });
        s.route(NEW + "company/recruiter/login", r -> {
            Map<String, Object> recruiter = recruiters.find("username", r.get("username"));
            if (recruiter == null || !recruiter.get("password").equals(r.get("password"))) {
                return StandInServer.result(0, "message", "用户名或密码错误");
            }
            r.login(new State.Account("company", recruiter));
            Map<String, Object> company = companies.find("id", recruiter.get("companyId"));
            if (company == null) {
                return StandInServer.result(3, "data", Map.of("userId", recruiter.get("id")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", recruiter.get("id"));
            data.put("companyId", company.get("id"));
            data.put("companyName", company.get("name"));
            data.put("logo", company.get("logo"));
            return StandInServer.result(1, "data", data);
        });
        s.route(NEW + "company/recruiter/password/reset", r -> {
            Map<String, Object> recruiter = recruiters.find("username", r.get("username"));
            if (!checkCode(r.get("telephone"), r.get("securityCode"))) {
                return StandInServer.result(0, "message", "验证码错误");
            }
            if (recruiter == null || !recruiter.get("telephone").equals(r.get("telephone"))) {
                return StandInServer.result(0, "message", "用户名与手机号不匹配");
            }
            recruiter.put("password", r.get("password"));
            return StandInServer.result(1);
        });
        s.route(NEW + "company/check", r -> Map.of("isExist", companies.find("name", r.get("name")) == null ? 0 : 1));
        s.route(NEW + "company/save", r -> {
            State.Account a = r.user();
            if (a == null || !"company".equals(a.role)) {
                return StandInServer.result(0, "message", "请先登录");
            }
            if (companies.find("name", r.get("name")) != null) {
                return StandInServer.result(0, "message", "企业名称已存在");
            }
            String[] loc = r.get("loc").split(",");
            Map<String, Object> company = companies.insert("name", r.get("name"), "address", r.get("address"),
                    "city", r.get("city"), "areaCode", r.get("areaCode"), "telephone", r.get("telephone"),
                    "linkman", r.get("linkman"), "loc", r.get("loc"), "longitude", Double.parseDouble(loc[0]),
                    "latitude", Double.parseDouble(loc[1]), "review", 0, "famous", 0, "recruiterId", a.row.get("id"),
                    "appraiseNum", 0);
            st.table("welfare").insert("companyId", company.get("id"), "bagEats", r.getInt("bagEats", 0),
                    "wrap", r.getInt("wrap", 0), "coupleRoom", r.getInt("coupleRoom", 0),
                    "rentalSubsidies", r.getInt("rentalSubsidies", 0), "welfare", r.get("welfares"),
                    "supply", r.get("supply"));
            a.row.put("companyId", company.get("id"));
            return StandInServer.result(1, "data", Map.of("company", company));
        });
        s.route(NEW + "company/job/save", r -> saveJob(st, r, null));
        s.route(NEW + "company/job/update", r -> saveJob(st, r, st.table("job").find("id", r.get("id"))));

        // the old API (/jczpApi/ws): SMS code, its check giving a secret key, and the password reset
        for (String side : new String[]{"job", "company"}) {
            s.route(OLD + side + "/userService/securityCode", r -> send(r.get("telphone")));
            s.route(OLD + side + "/userService/validate", r -> {
                if (!checkCode(r.get("telphone"), r.get("securityCode"))) {
                    return StandInServer.result(2);
                }
                String key = UUID.randomUUID().toString();
                secretKeys.put(key, r.get("telphone"));
                return StandInServer.result(1, "secretKey", key);
            });
        }
        s.route(OLD + "job/userService/reset", r -> {
            Map<String, Object> person = persons.find("telephone", secretKeys.get(r.get("secretKey")));
            if (person == null || !person.get("telephone").equals(r.get("telphone"))) {
                return StandInServer.result(0, "message", "验证失败");
            }
            secretKeys.remove(r.get("secretKey"));
            person.put("password", r.get("password"));
            return StandInServer.result(1);
        });
        s.route(OLD + "company/userService/reset", r -> {
            Map<String, Object> recruiter = recruiters.find("username", r.get("username"));
            String telephone = secretKeys.get(r.get("secretKey"));
            if (recruiter == null || telephone == null || !telephone.equals(recruiter.get("telephone"))) {
                return StandInServer.result(0, "message", "验证失败");
            }
            secretKeys.remove(r.get("secretKey"));
            recruiter.put("password", r.get("password"));
            return StandInServer.result(1);
        });
    }

    private static Map<String, Object> send(String telephone) {
        if (telephone == null || !telephone.matches("1\\d{10}")) {
            return StandInServer.result(3, "message", "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(telephone, code);
        System.out.println("[stand-in SMS] code for " + telephone + ": " + code);
        return StandInServer.result(1);
    }

    private static boolean checkCode(String telephone, String code) {
        return code != null && code.equals(codes.get(telephone));
    }

    private static Map<String, Object> personAnswer(Map<String, Object> person, Table resumes) {
        Map<String, Object> resume = resumes.find("id", person.get("resumeId"));
        if (resume == null) {
            return StandInServer.result(3, "data", Map.of("userId", person.get("id")));
        }
        return StandInServer.result(1, "data", Map.of("resume", resume));
    }

    /** Copies the resume form (RequestUtils.personSaveResume) into a row, in the types the app reads. */
    static void putResume(Map<String, Object> row, StandInServer.Req r) {
        for (String key : new String[]{"name", "logo", "sex", "birthday", "education", "address", "areaCode", "city",
                "type", "doneJob", "workYear", "skill", "selfAssessment", "hobby"}) {
            if (r.get(key) != null) {
                row.put(key, r.get(key));
            }
        }
        if (r.get("salary") != null) {
            row.put("salary", r.getInt("salary", 0));
        }
        if (r.get("latitude") != null && r.get("longitude") != null) {
            row.put("latitude", Double.parseDouble(r.get("latitude")));
            row.put("longitude", Double.parseDouble(r.get("longitude")));
            row.put("loc", new double[]{(Double) row.get("longitude"), (Double) row.get("latitude")});
        }
        if (r.get("images") != null) {
            row.put("images", r.get("images").isEmpty() ? new String[0] : r.get("images").split(","));
        }
    }

    private static final List<String> JOB_NUMBERS = List.of("salaryMAX", "salaryMIN", "ageMAX", "ageMIN", "sex",
            "peopleNum", "recruiting", "appraiseNum");

    /** job/save (row null) and job/update: the post, placed where the recruiter's company is. */
    private static Map<String, Object> saveJob(State st, StandInServer.Req r, Map<String, Object> job) {
        State.Account a = r.user();
        Map<String, Object> company = a == null ? null : st.table("company").find("id", a.row.get("companyId"));
        if (company == null || (job != null && !company.get("id").equals(job.get("companyId")))) {
            return StandInServer.result(0, "message", "请先登录");
        }
        if (job == null) {
            job = newJob(st, company, a.row.get("id"));
        }
        for (String key : new String[]{"type", "weekend", "workStyle", "workWay", "education", "yearsWork",
                "description", "requirement"}) {
            if (r.get(key) != null) {
                job.put(key, r.get(key));
            }
        }
        for (String key : JOB_NUMBERS) {
            String v = r.get(key);
            if (v != null && v.matches("-?\\d+")) {
                job.put(key, Integer.parseInt(v));
            }
        }
        return StandInServer.result(1, "data", job.get("id"));
    }

    /** A new post of the company, placed where the company is, with its welfare; the caller adds the job's own keys. */
    static Map<String, Object> newJob(State st, Map<String, Object> company, Object recruiterId) {
        Map<String, Object> welfare = st.table("welfare").find("companyId", company.get("id"));
        Map<String, Object> welfareMap = new LinkedHashMap<>();
        welfareMap.put("bagEats", welfare.get("bagEats"));
        welfareMap.put("Wrap", welfare.get("wrap"));
        welfareMap.put("coupleRoom", welfare.get("coupleRoom"));
        welfareMap.put("rentalSubsidies", welfare.get("rentalSubsidies"));
        welfareMap.put("welfare", welfare.get("welfare"));
        return st.table("job").insert("companyId", company.get("id"), "companyName", company.get("name"),
                "recruiterId", recruiterId, "address", company.get("address"), "city", company.get("city"),
                "areaCode", company.get("areaCode"),
                "loc", new double[]{(Double) company.get("longitude"), (Double) company.get("latitude")},
                "recruiting", 1, "appraiseNum", 0, "welfareMap", welfareMap,
                "createTime", System.currentTimeMillis());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
