// Stand-in for the VPN core library (not served by any registry): a connection to the VPN service
// (p2.o_2.f), which tells the connected callback the service and each state change.
package r2;

import android.content.Context;

public final class o_2 {
  private h_2 callback;

  public o_2(boolean listenForDeath) {
  }

  public void b(Context context, h_2 callback) {
    this.callback = callback;
    p2.o_2.f.addCallback(callback);
  }

  public void c(Context context) {
    if (callback != null) {
      p2.o_2.f.removeCallback(callback);
    }
    callback = null;
  }

  /** The interval of traffic updates; 0 stops them. The stand-in moves no traffic, so it sends none. */
  public void d(long timeout) {
  }
}
