// Stand-in server: one table of its in-memory state; rows are maps whose keys are the JSON keys the app reads.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Table {
    public final List<Map<String, Object>> rows = new ArrayList<>();
    private int nextId = 1;

    /** Adds a row with the next id (an int under "id") and returns it. */
    public Map<String, Object> insert(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId++);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        rows.add(row);
        return row;
    }

    /** The first row whose value under key equals value (compared as text, so 3 matches "3"), or null. */
    public Map<String, Object> find(String key, Object value) {
        for (Map<String, Object> row : rows) {
            if (value != null && Objects.equals(text(row.get(key)), text(value))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> where(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public boolean remove(Predicate<Map<String, Object>> test) {
        return rows.removeIf(test);
    }

    static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? null : String.valueOf(v);
    }
}
