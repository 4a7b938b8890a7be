// Stand-in server's paths: the reference data here, the rest by area in the *Routes classes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/home/open/jobType", r -> st.reference.get("jobTypes"));
        s.route("/home/open/hot/jobType", r -> {
            List<Map<String, String>> hot = new ArrayList<>();
            for (JsonElement name : st.reference.getAsJsonArray("hotJobTypes")) {
                hot.add(Map.of("name", name.getAsString()));
            }
            return hot;
        });
        s.route("/home/open/city/town", r -> {
            JsonArray towns = st.reference.getAsJsonObject("cities").getAsJsonArray(r.get("city"));
            List<Map<String, String>> list = new ArrayList<>();
            if (towns != null) {
                for (JsonElement town : towns) {
                    list.add(Map.of("name", town.getAsString()));
                }
            }
            return list;
        });
        AccountRoutes.register(s);
        JobRoutes.register(s);
        MapRoutes.register(s);
        ResumeRoutes.register(s);
        PublishRoutes.register(s);
        OldApiRoutes.register(s);
        MiscRoutes.register(s);
        TalentRoutes.register(s);
        CircleRoutes.register(s);
    }
}
