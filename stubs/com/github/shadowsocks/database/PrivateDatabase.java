// Stand-in for the VPN core library (not served by any registry): its profile store, kept in memory
// by id.
package com.github.shadowsocks.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrivateDatabase {
  public static final PrivateDatabase l = new PrivateDatabase();

  private final Profiles profiles = new Profiles();

  public Profiles c() {
    return profiles;
  }

  public static final class Profiles {
    private final Map<Long, Profile> byId = new ConcurrentHashMap<>();

    public void e(Profile profile) {
      byId.put(profile.s(), profile);
    }

    public Profile get(long id) {
      return byId.get(id);
    }
  }
}
