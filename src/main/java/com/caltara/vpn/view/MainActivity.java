/*
 * Drives the main page from the view model's DolphinState. Alive and Died open StatusActivity, and
 * the codes 17 and 34 returned by LocationsActivity and StatusActivity are handled in
 * onPageResult. Connecting builds a Profile from the current server; stopping and other
 * transitions call p2.o_2.f.v(). If a new location is picked while running, pendingRestart is set
 * and v() is called, so the next Died state applies the new server and calls restartVpn instead of
 * opening the status page.
 */
package com.caltara.vpn.view;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelLazy;

import b3.f_2;

import base.BaseViewModel;
import base.PageModel;

import com.caltara.vpn.R;
import com.github.shadowsocks.database.PrivateDatabase;
import com.github.shadowsocks.database.Profile;

import databinding.MainBinding;

import dolphin.ui.DolphinRepository;

import factory.MainFactoryProducer;
import factory.MainStoreProducer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.json.JSONException;

import r2.g_2;
import r2.h_2;
import r2.o_2;
import r2.q_2;

import servers.DolphinServer;

import status.DolphinState;

import util.UiUtils;

import viewmodel.MainViewModel;

public final class MainActivity extends PageModel implements h_2 {
  /**
   * ViewModelLazy creates or fetches the MainViewModel from this activity's store and factory
   * producers on the first getViewModel call.
   */
  private final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MainViewModel.class), new MainStoreProducer(this), new MainFactoryProducer(this));
  
  /**
   * Cleared at the start of restartVpn; onStateChanged reads it when the state turns Died.
   */
  private boolean pendingRestart;
  
  private final ActivityResultLauncher activityLauncher;
  
  private final ActivityResultLauncher permissionLauncher;
  
  private final o_2 serviceConnection = new o_2(true);
  
  public MainActivity() {
    // Both launchers are registered in the constructor because registerForActivityResult must run
    // before the activity is started.
    permissionLauncher = registerForActivityResult(new f_2(), result -> onStartResult(this, result));
    activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPageResult(this, result));
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_main;
  }
  
  @Override
  public void bindPage() {
    ((MainBinding)getBinding()).setLifecycleOwner(this);
    ((MainBinding)getBinding()).setPageModel(this);
    ((MainBinding)getBinding()).setViewModel(getViewModel());
    observeState();
    this.serviceConnection.b(this, this);
  }
  
  /**
   * The value is emitted after the delay on the io scheduler and handled on the main thread, and
   * the Disposable is handed to the view model.
   */
  private final void startWakeUpCheck(boolean wakeUp) {
    BaseViewModel model = getViewModel();
    // Waking up waits a random 2..5 seconds, going to sleep a fixed 2 seconds
    Disposable disposable = Observable.just(wakeUp).delay(wakeUp ? RangesKt.random(new IntRange(2, 5), Random.Default) : 2, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> onWakeUpChecked(this, wakeUp, result));
    model.addDisposable(disposable);
  }
  
  /**
   * The emitted value is ignored and only wakeUp picks the branch. Without network the state
   * becomes the failed outcome: Died after a wake-up attempt, Alive after a sleep attempt.
   */
  private static final void onWakeUpChecked(MainActivity activity, boolean wakeUp, Boolean result) throws JSONException {
    if (UiUtils.isNetworkAvailable(activity)) {
      if (wakeUp) {
        activity.connectVpn();
      } else {
        p2.o_2.f.v();
      } 
    } else {
      activity.getViewModel().getMutableState().setValue(wakeUp ? DolphinState.Died : DolphinState.Alive);
    } 
  }
  
  /**
   * Any code other than 17 or 34 does nothing. For 17, picking the server already in the view
   * model returns at once. Otherwise a running VPN gets pendingRestart plus v(), and an idle one
   * takes the new server and restarts immediately.
   */
  private static final void onPageResult(MainActivity activity, ActivityResult result) {
    int resultCode = result.getResultCode();
    // 17: a location was picked, 34: returned from the status page
    if (resultCode != 17) {
      if (resultCode == 34)
        activity.getViewModel().getMutableState().setValue(activity.getViewModel().isRunning() ? DolphinState.Alive : DolphinState.Died); 
      return;
    } 
    if (Objects.equals(DolphinRepository.getSelectedServer(), activity.getViewModel().getServerData().getValue()))
      return; 
    if (activity.getViewModel().isRunning()) {
      activity.pendingRestart = true;
      p2.o_2.f.v();
    } else {
      activity.getViewModel().getServerData().setValue(DolphinRepository.getSelectedServer());
      activity.restartVpn();
    } 
  }
  
  /**
   * Each call creates a new Profile from the current server and passes it to
   * PrivateDatabase.l.c().e before w receives profile.s() and u() runs.
   */
  private final void connectVpn() throws JSONException {
    DolphinServer server = getViewModel().getServer();
    Profile profile = new Profile();
    profile.N(1L);
    profile.S(server.getHost());
    profile.M(server.getPassword());
    PrivateDatabase.l.c().e(profile);
    p2.o_2 controller = p2.o_2.f;
    controller.w(profile.s());
    controller.u();
    Log.d("MainActivity", "vpn connect to " + Profile.g0(profile, null, 1, null));
  }
  
  private final void observeState() {
    getViewModel().getState().observe(this, state -> onStateChanged(this, state));
  }
  
  /**
   * Only Alive and Died open StatusActivity, with isAlive telling it which; every other state
   * returns. The page's back press then comes back here as 34 through activityLauncher.
   */
  private static final void onStateChanged(MainActivity activity, DolphinState state) {
    ActivityResultLauncher launcher;
    Intent intent;
    if (state == DolphinState.Alive) {
      launcher = activity.activityLauncher;
      intent = new Intent(activity, StatusActivity.class).putExtra("isAlive", true);
    } else if (state == DolphinState.Died) {
      // A stop requested for a location change turns into a reconnect
      if (activity.pendingRestart) {
        activity.getViewModel().getServerData().setValue(DolphinRepository.getSelectedServer());
        activity.restartVpn();
        return;
      } 
      launcher = activity.activityLauncher;
      intent = new Intent(activity, StatusActivity.class).putExtra("isAlive", false);
    } else {
      return;
    } 
    launcher.launch(intent);
  }
  
  /**
   * The Boolean is a failure flag: true shows failed_tips, and false sets WakingUp and starts the
   * random 2 to 5 second wait before connectVpn.
   */
  private static final void onStartResult(MainActivity activity, Boolean failed) {
    if (failed.booleanValue()) {
      UiUtils.showToast(activity, R.string.failed_tips);
    } else {
      activity.getViewModel().getMutableState().setValue(DolphinState.WakingUp);
      activity.startWakeUpCheck(true);
    } 
  }
  
  @Override
  public void a(long id) {
    g_2.a(this, id);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Ignore new touches while the view model is busy
    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && getViewModel().isBusy())
      return false; 
    return super.dispatchTouchEvent(event);
  }
  
  @Override
  public void e(long id, q_2 stats) {
    g_2.b(this, id, stats);
  }
  
  @Override
  public void g() {
    getViewModel().updateState(com.github.shadowsocks.bg.a_2.Idle, false);
  }
  
  public final void closeDrawer() {
    ((MainBinding)getBinding()).drawerLayout.closeDrawers();
    UiUtils.resetUi(this);
  }
  
  /**
   * pendingRestart is cleared before the network check, so a queued restart with no network is
   * dropped, not retried. When running, the state goes to Sleeping and v() follows after 2
   * seconds; otherwise permissionLauncher runs with null input.
   */
  public final void restartVpn() {
    this.pendingRestart = false;
    if (!UiUtils.isNetworkAvailable(this))
      return; 
    if (getViewModel().isRunning()) {
      getViewModel().getMutableState().setValue(DolphinState.Sleeping);
      startWakeUpCheck(false);
    } else {
      this.permissionLauncher.launch(null);
    } 
  }
  
  public MainViewModel getViewModel() {
    return (MainViewModel)this.viewModel.getValue();
  }
  
  public final void openDrawer() {
    ((MainBinding)getBinding()).drawerLayout.openDrawer(Gravity.LEFT);
  }
  
  public final void openLocations() {
    this.activityLauncher.launch(new Intent(this, LocationsActivity.class));
  }
  
  public final void openText() {
    ((MainBinding)getBinding()).drawerLayout.closeDrawers();
    UiUtils.launchActivity(this, TextActivity.class);
  }
  
  @Override
  public void o() {
    this.serviceConnection.c(this);
    this.serviceConnection.b(this, this);
  }
  
  @Override
  public void onBackPressed() {
    DrawerLayout drawerLayout = ((MainBinding)getBinding()).drawerLayout;
    // With the drawer closed, back calls v() and ends the process; the throw runs only if
    // System.exit returns.
    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      p2.o_2.f.v();
      System.exit(0);
      throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    } 
    drawerLayout.closeDrawers();
  }
  
  @Override
  protected void onDestroy() {
    this.serviceConnection.c(this);
    super.onDestroy();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    this.serviceConnection.d(500L);
    // Re-derives the state from isRunning each time the page becomes visible.
    getViewModel().getMutableState().setValue(getViewModel().isRunning() ? DolphinState.Alive : DolphinState.Died);
  }
  
  @Override
  protected void onStop() {
    this.serviceConnection.d(0L);
    super.onStop();
  }
  
  @Override
  public void q(com.github.shadowsocks.bg.a_2 state, String profileName, String message) {
    getViewModel().updateState(state, true);
    if (message != null && message.length() != 0)
      UiUtils.showMessage(this, message); 
  }
  
  @Override
  public void s(r2.c_2 service) {
    com.github.shadowsocks.bg.a_2 state;
    try {
      state = com.github.shadowsocks.bg.a_2.values()[service.getState()];
    } catch (Exception e) {
      state = com.github.shadowsocks.bg.a_2.Idle;
    } 
    getViewModel().updateState(state, false);
  }
}
