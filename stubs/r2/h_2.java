// Stand-in for the VPN core library (not served by any registry): the callback of a service
// connection (r2.o_2).
package r2;

import com.github.shadowsocks.bg.a_2;

public interface h_2 {
  /** Traffic of profile id was saved. */
  void a(long id);

  /** Traffic of profile id was updated. */
  void e(long id, q_2 stats);

  /** The service connection was lost. */
  void g();

  /** The service's binder died. */
  void o();

  /** The service moved to state; message, if any, tells why. */
  void q(a_2 state, String profileName, String message);

  /** The service is connected. */
  void s(c_2 service);
}
