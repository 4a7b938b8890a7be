// Stand-in server's in-memory state: tables of what earlier requests stored, plus its reference data file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }
}
