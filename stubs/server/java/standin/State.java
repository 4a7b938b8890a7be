// Stand-in server's in-memory state: tables of what earlier requests stored, plus its reference data file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class State {
    /** Who a session belongs to: role "person" (a row of "person") or "company" (a row of "recruiter"). */
    public static class Account {
        public final String role;
        public final Map<String, Object> row;

        Account(String role, Map<String, Object> row) {
            this.role = role;
            this.row = row;
        }
    }

    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    final JsonObject reference;

    State() {
        reference = new Gson().fromJson(new InputStreamReader(
                State.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8), JsonObject.class);
        // The operator's data: fairs, their dates in days from the server's start, and famous companies with their jobs.
        long start = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        for (JsonElement fair : reference.getAsJsonArray("fairs")) {
            Map<String, Object> row = table("activity").insert();
            row.putAll(row(fair.getAsJsonObject()));
            row.put("releaseTime", start + (Integer) row.get("releaseTime") * day);
            row.put("endDate", start + (Integer) row.get("endDate") * day);
        }
        for (JsonElement famous : reference.getAsJsonArray("famousCompanies")) {
            JsonObject c = famous.getAsJsonObject();
            Map<String, Object> company = table("company").insert();
            company.putAll(row(c));
            String[] loc = c.get("loc").getAsString().split(",");
            company.put("longitude", Double.parseDouble(loc[0]));
            company.put("latitude", Double.parseDouble(loc[1]));
            table("welfare").insert("companyId", company.get("id")).putAll(row(c.getAsJsonObject("welfare")));
            for (JsonElement job : c.getAsJsonArray("jobs")) {
                AccountRoutes.newJob(this, company, null).putAll(row(job.getAsJsonObject()));
            }
        }
    }

    /** An object's plain values as a row: numbers as ints (the file holds whole numbers only), the rest as text. */
    private static Map<String, Object> row(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                JsonPrimitive p = e.getValue().getAsJsonPrimitive();
                m.put(e.getKey(), p.isNumber() ? (Object) p.getAsInt() : p.getAsString());
            }
        }
        return m;
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }
}
