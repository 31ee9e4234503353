/*
 * Checks DolphinRepository's server list: the order of a first load and of later loads, selection
 * by id and its copy in the preferences, and the random pick. Each test starts as a first run: the
 * servers cache is emptied and the static isFirstRun flag is set back to true by reflection, since
 * a static field keeps its value between tests.
 */
package dolphin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import servers.DolphinServer;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class DolphinRepositoryTest {
  @Before
  public void firstRun() {
    PreferenceStore.INSTANCE.setServersCache("");
    ReflectionHelpers.setStaticField(DolphinRepository.class, "isFirstRun", true);
  }

  @Test
  public void firstLoadKeepsEntryZeroAndShufflesTheRestLaterLoadsKeepTheStoredOrder() {
    Set<List<String>> orders = new HashSet<>();
    // Three cities give 6 orders; with a fair shuffle, 30 first loads all giving the same order
    // has a chance of (1/6)^29, so more than one order is expected.
    for (int load = 0; load < 30; load++) {
      firstRun();
      List<String> names = names(DolphinRepository.loadServers());
      assertEquals("Fast-Server", names.get(0));
      assertEquals(Set.of("New York", "Montreal", "London"), new HashSet<>(names.subList(1, 4)));
      orders.add(names);
    }
    assertTrue(orders.size() > 1);
    // Without firstRun these are later loads, which are expected to keep the stored order.
    List<String> stored = names(DolphinRepository.loadServers());
    assertEquals(stored, names(DolphinRepository.loadServers()));
  }

  @Test
  public void selectionMatchesByIdSurvivesAReloadAndAnUnknownIdSelectsNone() {
    DolphinRepository.setServers(DolphinRepository.loadServers());
    DolphinServer london = DolphinRepository.getServers().stream().filter(server -> server.getName().equals("London")).findFirst().get();
    // Only the id is shared with London: another name and icon, and selected false, still select
    // the list's own London object.
    DolphinRepository.selectServer(new DolphinServer(london.getId(), "another name", "loc_us", "", false, 0, null));
    assertSame(london, DolphinRepository.getSelectedServer());
    assertEquals(1, DolphinRepository.getServers().stream().filter(DolphinServer::isSelected).count());
    // A restarted app reads the selection back from the preferences.
    DolphinRepository.setServers(new ArrayList<>());
    assertEquals("London", DolphinRepository.getSelectedServer().getName());

    // Id 99 matches no server, so nothing is selected, and getSelectedServer falls back to a
    // Fast-Server object that is not one of the list's entries.
    DolphinRepository.selectServer(new DolphinServer(99, "Nowhere", "loc_us", "", true, 0, null));
    assertFalse(DolphinRepository.getServers().stream().anyMatch(DolphinServer::isSelected));
    DolphinServer fallback = DolphinRepository.getSelectedServer();
    assertEquals("Fast-Server", fallback.getName());
    assertFalse(DolphinRepository.getServers().contains(fallback));
  }

  @Test
  public void randomPickNeverReturnsEntryZero() {
    DolphinRepository.setServers(DolphinRepository.loadServers());
    int first = DolphinRepository.getServers().get(0).getId();
    Set<Integer> picked = new HashSet<>();
    // With the three servers equally likely, 60 picks miss one of them with a chance of about 3 ×
    // (2/3)^60, near 8e-11, so all three are expected.
    for (int pick = 0; pick < 60; pick++) {
      picked.add(DolphinRepository.pickRandomServer().getId());
    }
    assertFalse(picked.contains(first));
    assertEquals(3, picked.size());
  }

  private static List<String> names(List<DolphinServer> servers) {
    return servers.stream().map(DolphinServer::getName).collect(Collectors.toList());
  }
}
