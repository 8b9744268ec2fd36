// Part of the local stand-in server for the backend that is not in the tree: server check and app update (J1).
package org.caldador.register.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;

/** isworktime.do (service hours from the seed) and ebaicVersionService.checkVersion. */
final class PortalHandlers implements Routes.Group {

    @Override
    public void register(Routes routes) {
        final Store store = routes.store();
        // CheckVersionUrl {downloadUrl}: the APK's URL when the seed's latest version is newer, else ""
        routes.rpc("ebaicVersionService.checkVersion", p -> {
            JsonObject app = store.ref().getAsJsonObject("app");
            String url = "";
            if (compareVersions(app.get("latestVersion").getAsString(), p.str("currentVersion")) > 0) {
                JsonObject apk = store.file(app.get("apkFileId").getAsString());
                if (apk == null) throw new ApiError("安装包不存在");
                url = store.fileUrl(apk);
            }
            return Routes.obj("downloadUrl", url);
        });
    }

    /** Numeric comparison of dotted versions; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("[^0-9]+");
        String[] y = (b == null ? "" : b).split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    /**
     * Body of isworktime.do: the app accepts it when it is under 50 characters and contains
     * "success" and "result"; outside the service hours the body has no "success".
     */
    static String workTime(Store store) {
        JsonObject hours = store.ref().getAsJsonObject("server").getAsJsonObject("serviceHours");
        ZonedDateTime now = store.time();
        boolean day = false;
        for (JsonElement d : hours.getAsJsonArray("days")) day |= d.getAsInt() == now.getDayOfWeek().getValue();
        int from = minutes(hours.get("from").getAsString());
        int to = minutes(hours.get("to").getAsString());
        int m = now.getHour() * 60 + now.getMinute();
        boolean open = day && (from <= to ? from <= m && m < to : m >= from || m < to);
        return open ? "{\"result\":\"success\"}" : "{\"result\":\"closed\"}";
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }
}
