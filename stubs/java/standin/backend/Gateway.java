// Stand-in for the security module's gateway (mgw.htm): device reports, app-list commands, bug-track messages.
package standin.backend;

import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.util.Map;

import static standin.backend.BackendServer.*;

class Gateway {
    /** body and answer are the Gson JSON of the call's argument and result. */
    static String handle(String operation, String body) throws Exception {
        if ("BugTrackMessageService.a".equals(operation)) {
            live.bugTracks.add(GSON.fromJson(body, String.class));
            return GSON.toJson("{\"success\":true}");
        }
        Map<String, Object> request = GSON.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
        if ("DeviceDataReportService.a".equals(operation)) {
            Map<String, Object> result = obj("a", true, "b", "0", "c", md5(body), "d", randomHex(16),
                    "e", String.valueOf(Instant.now().toEpochMilli()), "f", String.valueOf(live.deviceReports.size() + 1),
                    "g", "1", "h", "1", "i", String.valueOf(live.appLists.size()));
            live.deviceReports.add(obj("request", request, "result", result));
            return GSON.toJson(result);
        }
        if ("AppListCmdService.a".equals(operation)) {
            Map<String, String> held = live.appLists.get(String.valueOf(request.get("a")));
            return GSON.toJson(held != null ? held : obj("b", "false", "c", "0", "d", "", "e", ""));
        }
        throw new IllegalArgumentException("no such operation " + operation);
    }
}
