/*
 * Keeps the server list in a static in-memory cache backed by a JSON string in the preference
 * store. getServers loads it lazily through loadServers, which uses a built-in list of four
 * servers when the stored string is empty, reorders the list on the first load in the process and
 * writes the result back. selectServer sets the selected flag by id, persists the list and
 * replaces the cache; pickRandomServer and getSelectedServer read through getServers.
 */
package dolphin.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

import servers.DolphinServer;

import storage.PreferenceStore;

public abstract class DolphinRepository {
    private static ArrayList<DolphinServer> dolphins = new ArrayList<>();
    private static boolean isFirstRun = true;

    @NotNull
    public static final ArrayList<DolphinServer> getServers() {
        if (dolphins == null || dolphins.isEmpty()) {
            dolphins = loadServers();
        }
        return dolphins;
    }

    @NotNull
    public static final ArrayList<DolphinServer> loadServers() {
        ArrayList<DolphinServer> s;
        PreferenceStore store = PreferenceStore.INSTANCE;

        String pref = store.getServersCache();
        if (pref.length() == 0) {
            s = new ArrayList<DolphinServer>(CollectionsKt.arrayListOf(
                    new DolphinServer(0, "Fast-Server", "dol_default", null, true, 8, null),
                    new DolphinServer(1, "New York", "loc_us", "203.0.113.10", false, 16, null),
                    new DolphinServer(2, "Montreal", "loc_ca", "203.0.113.11", false, 16, null),
                    new DolphinServer(3, "London", "loc_uk", "203.0.113.12", false, 16, null)
            ));
        } else {
            s = new Gson().fromJson(pref, TypeToken.getParameterized(ArrayList.class, DolphinServer.class).getType());
        }

        // On the first load the first entry stays in place and the rest is shuffled.
        ArrayList<DolphinServer> result = new ArrayList<DolphinServer>();
        List<DolphinServer> rest = s;
        if (isFirstRun) {
            result.add(s.get(0));
            // Needs at least one entry; subList is a view over s, so the shuffle reorders s
            // itself, and the fixed first entry is copied before that.
            rest = s.subList(1, s.size());
            Collections.shuffle(rest);
        }
        result.addAll(rest);

        // The reordered list is written back, so the stored order matches what this process uses.
        String newPref = new Gson().toJson(result);
        store.setServersCache(newPref);

        // Later loads in the same process keep the stored order without shuffling.
        isFirstRun = false;
        return result;
    }

    @NotNull
    public static final DolphinServer pickRandomServer() {
        // Index 0 is skipped, so with the four built-in servers the pick is one of the three
        // located servers; with only one server the index range is empty and random throws.
        List<DolphinServer> sub = getServers().subList(1, getServers().size());
        return sub.get(RangesKt.random(CollectionsKt.getIndices(sub), Random.Default));
    }

    @NotNull
    public static final DolphinServer getSelectedServer() {
        // Returned when no server is selected; when several are selected the loop keeps the last
        // one.
        DolphinServer dolphinServer = new DolphinServer(0, "Fast-Server", "dol_default", null, true, 8, null);
        for (DolphinServer dolphin: getServers()) {
            if (dolphin.isSelected()) {
                dolphinServer = dolphin;
            }
        }
        return dolphinServer;
    }

    public static final void selectServer(@NotNull DolphinServer dolphin) {
        ArrayList<DolphinServer> s = new ArrayList<DolphinServer>();
        for (DolphinServer server: getServers()) {
            // Every server is rewritten, so selecting also clears the flag on all servers with a
            // different id.
            server.setSelected(dolphin.getId() == server.getId());
            s.add(server);
        }

        PreferenceStore store = PreferenceStore.INSTANCE;
        String newPref = new Gson().toJson(s);
        store.setServersCache(newPref);

        setServers(s);
    }

    public static final void setServers(@NotNull ArrayList<DolphinServer> value) {
        dolphins = value;
    }
}
