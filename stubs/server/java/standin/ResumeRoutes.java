// Stand-in server: the job seeker's "Me" data, showing, updating and hiding the resume, and base64 image uploads.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ResumeRoutes {
    private ResumeRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/home/mobile/jobSeeker/info", r -> {
            Map<String, Object> person = person(r);
            if (person == null) {
                return StandInServer.result(0, "message", "请登录");
            }
            person.putIfAbsent("UUID", UUID.randomUUID().toString().substring(0, 8));
            Map<String, Object> resume = own(st, person);
            Map<String, Object> data = new LinkedHashMap<>();
            putSet(data, "realName", resume == null ? null : resume.get("name"));
            putSet(data, "icon", resume == null ? null : resume.get("logo"));
            data.put("collectJobNum", st.table("collect").where(c -> same(c.get("userId"), person.get("id"))).size());
            data.put("UUID", person.get("UUID"));
            return StandInServer.result(1, "data", data);
        });
        s.route("/home/mobile/jobSeeker/resume/show", r -> {
            Map<String, Object> person = person(r);
            Map<String, Object> resume = person == null ? null : own(st, person);
            if (resume == null || !same(resume.get("id"), r.get("resumeId"))) {
                return StandInServer.result(0, "message", person == null ? "请登录" : "简历不存在");
            }
            return StandInServer.result(1, "data", resume);
        });
        s.route("/home/mobile/jobSeeker/resume/update", r -> {
            Map<String, Object> person = person(r);
            Map<String, Object> resume = person == null ? null : own(st, person);
            if (resume == null) {
                return StandInServer.result(0, "message", person == null ? "请登录" : "简历不存在");
            }
            AccountRoutes.putResume(resume, r);
            // the editor sends the place it shows as loc "lng,lat" (its old latitude/longitude too, if any)
            String[] loc = r.get("loc") == null ? new String[0] : r.get("loc").split(",");
            if (loc.length == 2) {
                resume.put("longitude", Double.parseDouble(loc[0]));
                resume.put("latitude", Double.parseDouble(loc[1]));
                resume.put("loc", new double[]{Double.parseDouble(loc[0]), Double.parseDouble(loc[1])});
            }
            return StandInServer.result(1, "message", "修改成功");
        });
        s.route("/home/mobile/jobSeeker/resume/hide", r -> {
            Map<String, Object> person = person(r);
            Map<String, Object> resume = person == null ? null : own(st, person);
            String status = r.get("status");
            if (resume == null || !("1".equals(status) || "0".equals(status))) {
                return StandInServer.result(0, "message", resume == null ? "请登录" : "参数错误");
            }
            resume.put("status", Integer.parseInt(status));
            return StandInServer.result(1, "message", "修改成功");
        });
        s.route("/home/upload/base64/image", r -> {
            String name = r.user() == null ? null : store(st, r.get("use"), r.get("suffix"), r.get("file"));
            return name == null ? StandInServer.result(0, "message", "上传失败") : StandInServer.result(1, "imageName", name);
        });
        s.route("/home/upload/base64/images", r -> {
            // One "files[]" field for each base64 picture.
            List<String> names = new ArrayList<>();
            if (r.user() != null) {
                for (String file : r.all("files[]")) {
                    String name = store(st, r.get("use"), r.get("suffix"), file);
                    if (name == null) {
                        return StandInServer.result(0, "message", "上传失败");
                    }
                    names.add(name);
                }
            }
            return names.isEmpty() ? StandInServer.result(0, "message", "上传失败") : StandInServer.result(1, "data", names);
        });
    }

    /** The logged-in job seeker's row of "person", or null. */
    private static Map<String, Object> person(StandInServer.Req r) {
        State.Account a = r.user();
        return a != null && "person".equals(a.role) ? a.row : null;
    }

    private static Map<String, Object> own(State st, Map<String, Object> person) {
        return st.table("resume").find("userId", person.get("id"));
    }

    /** Keeps the decoded picture under a new path below /upload/, which the server then serves; null if not base64.
     * Uploads need a session of either side. */
    private static String store(State st, String use, String suffix, String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String name = "/upload/" + (use == null ? "image" : use) + "/" + (st.images.size() + 1)
                + (suffix == null ? ".png" : suffix);
        st.images.put(name, bytes);
        return name;
    }

    private static void putSet(Map<String, Object> m, String key, Object value) {
        if (value != null) {
            m.put(key, value);
        }
    }

    private static boolean same(Object a, Object b) {
        return a != null && Table.text(a).equals(Table.text(b));
    }
}
