// Stand-in for the VPN core library (not served by any registry): a connection profile. It keeps the
// id, name, host, port and password.
package com.github.shadowsocks.database;

public final class Profile {
  public long id;
  public String name = "";
  public String host = "";
  public int port = 8388;
  public String password = "";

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
