// Stand-in for the VPN core library (not served by any registry): the traffic figures handed to
// h_2.e. The stand-in moves no traffic, so it reports none.
package r2;

public final class q_2 {
}
