// Stand-in for the VPN core library (not served by any registry): the default bodies of h_2's traffic
// callbacks, which do nothing.
package r2;

public final class g_2 {
  private g_2() {}

  public static void a(h_2 callback, long id) {
  }

  public static void b(h_2 callback, long id, q_2 stats) {
  }
}
