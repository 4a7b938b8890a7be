// Stand-in server's in-memory state: what earlier requests stored, plus its reference data file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class State {
    /** A logged-in party: a job seeker (person) or a recruiter (company side). */
    public static class Account {
    }

    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final JsonObject reference;

    State() {
        reference = new Gson().fromJson(new InputStreamReader(
                State.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8), JsonObject.class);
    }
}
