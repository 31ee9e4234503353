// Stand-in for the VPN core library (not served by any registry): the VPN service as its clients
// see it.
package r2;

public interface c_2 {
  /** The index of the service's state (com.github.shadowsocks.bg.a_2). */
  int getState();
}
