/*
 * Lists the four states the main page can show.
 */
package status;

/** What the main page shows of the VPN. */
public enum DolphinState {
  Died, Alive, WakingUp, Sleeping
}
