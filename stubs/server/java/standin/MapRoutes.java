// Stand-in server: the maps (jobs and job seekers around a point) and the lists a map cluster opens.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapRoutes {
    private MapRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/home/mobile/jobSeeker/job/mapLoc", r -> StandInServer.page(locs(around(st.table("job"), r)), r));
        s.route("/home/mobile/company/resume/mapLoc", r -> StandInServer.page(locs(around(st.table("resume"), r)), r));
        // The lists opened from a cluster are JobRoutes' job/mapList and TalentRoutes' resume/mapList.
    }

    /**
     * The rows within maxDistance km of (latitude, longitude), nearest first, whose type is one of the comma-joined
     * types asked (any type when none is asked) and, when asked, whose recruiting matches; stopped jobs
     * (recruiting 0) and hidden resumes (status 1) are left out. Without a point, every row of those types.
     */
    static List<Map<String, Object>> around(Table table, StandInServer.Req r) {
        String lat = r.get("latitude");
        String lng = r.get("longitude");
        double maxKm = r.get("maxDistance") == null ? Double.MAX_VALUE : Double.parseDouble(r.get("maxDistance"));
        List<String> types = r.get("types") == null ? null : Arrays.asList(r.get("types").split(","));
        List<Map<String, Object>> rows = table.where(row -> {
            if ("1".equals(Table.text(row.get("status"))) || "0".equals(Table.text(row.get("recruiting")))
                    || r.get("recruiting") != null
                    && !r.get("recruiting").equals(Table.text(row.get("recruiting")))) {
                return false;
            }
            if (types != null && (row.get("type") == null
                    || Collections.disjoint(types, Arrays.asList(String.valueOf(row.get("type")).split(","))))) {
                return false;
            }
            return lat == null || lng == null || lngLat(row) != null
                    && km(row, Double.parseDouble(lat), Double.parseDouble(lng)) <= maxKm;
        });
        if (lat != null && lng != null) {
            rows.sort(Comparator.comparingDouble(row -> km(row, Double.parseDouble(lat), Double.parseDouble(lng))));
        }
        return rows;
    }

    /** Only the place of each row, as the map reads it: {"loc": [longitude, latitude]}. */
    private static List<Map<String, Object>> locs(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            double[] loc = lngLat(row);
            if (loc == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("loc", Arrays.asList(loc[0], loc[1]));
            out.add(m);
        }
        return out;
    }

    /** A row's [longitude, latitude]: its loc (a list, an array or "lng,lat"), else its longitude and latitude. */
    static double[] lngLat(Map<String, Object> row) {
        Object loc = row.get("loc");
        if (loc instanceof double[]) {
            return (double[]) loc;
        }
        if (loc instanceof List && ((List<?>) loc).size() == 2) {
            return new double[]{number(((List<?>) loc).get(0)), number(((List<?>) loc).get(1))};
        }
        if (loc instanceof String && ((String) loc).contains(",")) {
            String[] parts = ((String) loc).split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        }
        if (row.get("longitude") != null && row.get("latitude") != null) {
            return new double[]{number(row.get("longitude")), number(row.get("latitude"))};
        }
        return null;
    }

    private static double number(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    /** Great-circle distance in km from the row's place to (lat, lng). */
    private static double km(Map<String, Object> row, double lat, double lng) {
        double[] loc = lngLat(row);
        double dLat = Math.toRadians(loc[1] - lat);
        double dLng = Math.toRadians(loc[0] - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(loc[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
