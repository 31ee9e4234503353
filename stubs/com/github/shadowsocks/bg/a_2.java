// Stand-in for the VPN core library (not served by any registry): the VPN service's states, in the
// library's order, so a state's index is its ordinal.
package com.github.shadowsocks.bg;

public enum a_2 {
  Idle, Connecting, Connected, Stopping, Stopped
}
