/*
 * Carries a server's fixed fields and one changeable field, selected, which setSelected flips in
 * place. A row already showing the server has to be bound again to show the change.
 */
package servers;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One server entry: a row of the location list, the selected location and the VPN's target. The
 * repository keeps the list as JSON.
 */
public final class DolphinServer {
  private final int id;
  private final String name;
  private final String iconName;
  private final String host;
  private String password = "";
  private boolean selected;

  /** Kotlin's default-argument form: bit 3 of mask gives no host, bit 4 leaves it unselected. */
  public DolphinServer(int id, String name, String iconName, String host, boolean selected, int mask,
      DefaultConstructorMarker marker) {
    this.id = id;
    this.name = name;
    this.iconName = iconName;
    // Example: mask 8 gives host "" whatever was passed, mask 24 also leaves the server
    // unselected, and mask 0 keeps both arguments.
    this.host = (mask & 8) != 0 ? "" : host;
    this.selected = (mask & 16) == 0 && selected;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getIconName() {
    return iconName;
  }

  public String getHost() {
    return host;
  }

  public String getPassword() {
    return password;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
