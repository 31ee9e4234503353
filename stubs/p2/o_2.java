// Stand-in for the VPN core library (not served by any registry), which would run a VPN engine and
// device: it keeps the service state in memory and moves it through Connecting to Connected and
// Stopping to Stopped, telling each connected callback on the main thread. No network is used.
package p2;

import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.bg.a_2;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import r2.c_2;
import r2.h_2;

public final class o_2 implements c_2 {
  public static final o_2 f = new o_2();

  private final Handler main = new Handler(Looper.getMainLooper());
  private final Set<h_2> callbacks = new CopyOnWriteArraySet<>();
  private volatile a_2 state = a_2.Idle;
  private long profileId;

  /** Switches to the stored profile id. */
  public void w(long id) {
    profileId = id;
  }

  /** Starts the VPN with the current profile. */
  public void u() {
    Profile profile = PrivateDatabase.l.c().get(profileId);
    tell(a_2.Connecting, profile, null);
    if (profile == null || profile.host == null || profile.host.isEmpty()) {
      tell(a_2.Stopped, profile, "No server to connect to");
    } else {
      tell(a_2.Connected, profile, null);
    }
  }

  /** Stops the VPN. */
  public void v() {
    Profile profile = PrivateDatabase.l.c().get(profileId);
    tell(a_2.Stopping, profile, null);
    tell(a_2.Stopped, profile, null);
  }

  @Override
  public int getState() {
    return state.ordinal();
  }

  public void addCallback(h_2 callback) {
    callbacks.add(callback);
    main.post(() -> callback.s(this));
  }

  public void removeCallback(h_2 callback) {
    callbacks.remove(callback);
  }

  private void tell(a_2 next, Profile profile, String message) {
    main.post(() -> {
      state = next;
      for (h_2 callback : callbacks) {
        callback.q(next, profile == null ? null : profile.name, message);
      }
    });
  }
}
