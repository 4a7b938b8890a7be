// Stand-in server: a recruiter's own jobs (the list and stopping or restarting recruiting); job/save and job/update
// are in AccountRoutes.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PublishRoutes {
    private PublishRoutes() {
    }

    static void register(StandInServer s) {
        Table jobs = s.state.table("job");
        s.route("/home/mobile/company/job/showList", r -> {
            Object companyId = companyId(r);
            if (companyId == null) {
                return StandInServer.result(0, "message", "请登录");
            }
            List<Map<String, Object>> own = new ArrayList<>(jobs.where(j -> Table.text(companyId).equals(Table.text(j.get("companyId")))));
            Collections.reverse(own);
            return StandInServer.page(own, r);
        });
        s.route("/home/mobile/company/job/recruiting", r -> {
            Object companyId = companyId(r);
            int recruiting = r.getInt("recruiting", -1);
            if (companyId == null) {
                return StandInServer.result(0, "message", "请登录");
            }
            if (recruiting != 0 && recruiting != 1 || r.all("id[]").isEmpty()) {
                return StandInServer.result(0, "message", "参数错误");
            }
            List<Map<String, Object>> chosen = new ArrayList<>();
            for (String id : r.all("id[]")) {
                Map<String, Object> job = jobs.find("id", id);
                if (job == null || !Table.text(companyId).equals(Table.text(job.get("companyId")))) {
                    return StandInServer.result(0, "message", "岗位不存在");
                }
                chosen.add(job);
            }
            for (Map<String, Object> job : chosen) {
                job.put("recruiting", recruiting);
            }
            return StandInServer.result(1);
        });
    }

    /** The company of the session's recruiter, or null when no recruiter with a company is logged in. */
    static Object companyId(StandInServer.Req r) {
        State.Account account = r.user();
        return account == null || !"company".equals(account.role) ? null : account.row.get("companyId");
    }
}
