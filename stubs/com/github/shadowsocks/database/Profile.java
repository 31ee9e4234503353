// Stand-in for the VPN core library (not served by any registry): a connection profile. It keeps the
// id, name, host, port and password; the other arguments of the all-defaults constructor are unused.
package com.github.shadowsocks.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Profile {
  public long id;
  public String name;
  public String host;
  public int port;
  public String password;

  /** Kotlin's default-argument form: a set bit in mask gives that argument its default. */
  public Profile(long id, String name, String host, int port, String password, String text6, String text7, String text8,
      boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, String text14, String text15,
      String text16, String text17, long number18, long number19, long number20, boolean flag21, int mask,
      DefaultConstructorMarker marker) {
    this.id = (mask & 1) != 0 ? 0L : id;
    this.name = (mask & 2) != 0 ? "" : name;
    this.host = (mask & 4) != 0 ? "" : host;
    this.port = (mask & 8) != 0 ? 8388 : port;
    this.password = (mask & 16) != 0 ? "" : password;
  }

  public long s() {
    return id;
  }

  public void N(long id) {
    this.id = id;
  }

  public void S(String host) {
    this.host = host;
  }

  public void M(String password) {
    this.password = password;
  }

  /** The printable address, host:port unless another format is given (bit 0 of mask clear). */
  public static String g0(Profile profile, String format, int mask, Object marker) {
    return String.format((mask & 1) != 0 ? "%s:%d" : format, profile.host, profile.port);
  }
}
