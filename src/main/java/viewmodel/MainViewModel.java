/*
 * Holds the main page's data for MainBinding and MainActivity: the state shown, the state last
 * reported by the service, and the selected server. updateState turns service reports into both
 * LiveData values and the running flag. getServer resolves the entry the VPN should use.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.github.shadowsocks.bg.a_2;

import dolphin.ui.DolphinRepository;

import servers.DolphinServer;

import status.DolphinState;

/**
 * The main page's model. mutableState is what the page shows; state is what the VPN service last
 * reported, from which MainActivity opens the status page.
 */
public final class MainViewModel extends BaseViewModel {
  private final MutableLiveData<DolphinState> mutableState = new MutableLiveData<>(DolphinState.Died);
  /**
   * It starts with no value, so observers hear nothing until the service reports a change.
   */
  private final MutableLiveData<DolphinState> state = new MutableLiveData<>();
  /**
   * Read from the repository once, when the model is made.
   */
  private final MutableLiveData<DolphinServer> serverData = new MutableLiveData<>(DolphinRepository.getSelectedServer());
  private boolean running;

  public MutableLiveData<DolphinState> getMutableState() {
    return mutableState;
  }

  public LiveData<DolphinState> getState() {
    return state;
  }

  public MutableLiveData<DolphinServer> getServerData() {
    return serverData;
  }

  /** The shown server, or for Fast-Server (entry 0, no host) a random other one. */
  public DolphinServer getServer() {
    DolphinServer server = serverData.getValue();
    // Example: if the shown entry has id 0, a random server is returned; any other id returns the
    // shown entry itself.
    return server.getId() == 0 ? DolphinRepository.pickRandomServer() : server;
  }

  public boolean isRunning() {
    return running;
  }

  /** True while waking up or going to sleep. */
  public boolean isBusy() {
    DolphinState shown = mutableState.getValue();
    return shown == DolphinState.WakingUp || shown == DolphinState.Sleeping;
  }

  /**
   * Records whether the VPN runs. A change the service reports (changed) shows Connected as Alive
   * and Stopped as Died.
   */
  public void updateState(a_2 serviceState, boolean changed) {
    running = serviceState == a_2.Connected;
    // Other states only update running. Connected with changed set to false also leaves both
    // LiveData values alone.
    if (changed && (serviceState == a_2.Connected || serviceState == a_2.Stopped)) {
      DolphinState shown = running ? DolphinState.Alive : DolphinState.Died;
      mutableState.setValue(shown);
      state.setValue(shown);
    }
  }
}
