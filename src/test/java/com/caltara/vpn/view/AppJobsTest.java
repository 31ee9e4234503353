/*
 * Drives the app's pages under Robolectric the way a user would, then checks the state, words,
 * saved data and started pages that follow. Two clocks are moved by hand, and a timed step needs
 * an rx advance followed by idle. RxJava's computation timers run on the TestScheduler rx, which
 * moves only through advanceTimeBy. Main-looper work runs only in idle. Pages are built by start
 * and kept in pages for tearDown, while next takes the pages they open one at a time, so later
 * checks see only new ones; results go back to a page through receiveResult.
 */
package com.caltara.vpn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import app.ui.page.ContentBaseBinding;

import com.caltara.vpn.DolphinApplication;
import com.caltara.vpn.R;
import com.github.shadowsocks.bg.a_2;
import com.github.shadowsocks.database.PrivateDatabase;

import databinding.LocationsBinding;
import databinding.MainBinding;

import dolphin.ui.DolphinRepository;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import status.DolphinState;

import storage.PreferenceStore;

/** The app's jobs, driven through its pages as a user would, over the VPN core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
  /**
   * Replaces RxJava's computation scheduler from setUp onward, so interval and delay timers on it
   * fire only when a test calls advanceTimeBy.
   */
  private final TestScheduler rx = new TestScheduler();
  /**
   * Every controller built by start, so tearDown can take down each page, including one a test
   * stopped and restarted by hand.
   */
  private final List<ActivityController<?>> pages = new ArrayList<>();
  private DolphinApplication app;

  @Before
  public void setUp() {
    // Installed before any page is built, since the handler is applied each time
    // Schedulers.computation() is asked for; IO work on trampoline runs at once on the calling
    // thread, so it needs no clock of its own.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx);
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    app = (DolphinApplication) RuntimeEnvironment.getApplication();
    // The VPN permission is given unless a test refuses it.
    ShadowVpnService.setPrepareResult(null);
    // The stand-in's service outlives a test's app: every test starts with it stopped.
    p2.o_2.f.v();
    // v posts Stopping and then Stopped to the main looper, so idle runs both and every test
    // begins with the service in Stopped.
    idle();
  }

  @After
  public void tearDown() {
    // Pauses, stops and destroys each page in lifecycle order; RxJavaPlugins.reset then removes
    // the rx hooks before the next test installs its own.
    pages.forEach(page -> page.pause().stop().destroy());
    RxJavaPlugins.reset();
  }

  @Test
  public void appStartLoadsServersAndConfiguresWorkManager() {
    // The application's own start has already run here: the cache holds JSON whose first entry is
    // id 0, Fast-Server, and the repository holds four servers.
    assertTrue(PreferenceStore.INSTANCE.getServersCache().startsWith("[{\"id\":0,\"name\":\"Fast-Server\""));
    assertEquals(4, DolphinRepository.getServers().size());
    // WorkManager.getInstance(Context) throws IllegalStateException when WorkManager was neither
    // initialized nor given a configuration, so reaching assertNotNull shows the app set it up.
    assertNotNull(WorkManager.getInstance(app));
  }

  @Test
  public void loadingFillsTheBarThenOpensMain() {
    LoadingActivity loading = start(LoadingActivity.class, null);
    binding.LoadingBinding views = (binding.LoadingBinding) loading.getViewBinding();
    // 980 ms of rx time is expected to bring the bar to exactly 50 and its label to 50%.
    rx.advanceTimeBy(980, TimeUnit.MILLISECONDS);
    idle();
    assertEquals(50, views.seekBar.getProgress());
    assertEquals("50%", views.progressText.getText().toString());
    // Neither back nor a touch on the bar ends the page: the bar reports the touch at 5,5 as
    // handled, the page is not finishing and nothing has been started.
    loading.onBackPressed();
    assertTrue(views.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    assertFalse(loading.isFinishing());
    assertNull(next());
    // Left and back again: the bar stops while away and starts over, and main opens once.
    pages.get(0).pause().stop();
    // Three seconds is more than the two that later fill the bar from zero, so a timer still
    // running while the page is stopped would have opened main here.
    rx.advanceTimeBy(3, TimeUnit.SECONDS);
    idle();
    assertNull(next());
    pages.get(0).restart().resume();
    assertEquals(0, views.seekBar.getProgress());
    rx.advanceTimeBy(2, TimeUnit.SECONDS);
    idle();
    assertEquals("100%", views.progressText.getText().toString());
    assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    assertNull(next());
    // Opening main is expected to finish the loading page as well.
    assertTrue(loading.isFinishing());
  }

  @Test
  public void connectWakesUpThenOpensStatusOnceAlive() {
    MainActivity main = start(MainActivity.class, null);
    // Before a connect, main shows Died with the word Connect and Fast-Server as the location.
    assertShown(main, DolphinState.Died, "Connect");
    assertNotNull(find(main, "Fast-Server"));
    assertNull(next());
    click(main, "Connect");
    assertShown(main, DolphinState.WakingUp, "Connecting…");
    assertFalse(main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    rx.advanceTimeBy(5, TimeUnit.SECONDS);
    idle();
    assertShown(main, DolphinState.Alive, "Disconnect");
    // Fast-Server has no host: the profile takes a random other server's.
    String host = PrivateDatabase.l.c().get(1L).host;
    // skip(1) leaves out entry zero, Fast-Server itself; any of the other three hosts passes,
    // since the pick is random.
    assertTrue(DolphinRepository.getServers().stream().skip(1).anyMatch(server -> server.getHost().equals(host)));
    // getBooleanExtra's default is the opposite of the expected value, so an intent without
    // isAlive fails.
    assertTrue(next().getBooleanExtra("isAlive", false));
    assertNull(next());
  }

  @Test
  public void refusedPermissionShowsTheFailedToast() {
    // With a non-null prepare result, VpnService.prepare returns this intent, so the connect tap
    // has to ask for the permission first.
    ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
    MainActivity main = start(MainActivity.class, null);
    click(main, "Connect");
    // next gives back the permission intent the tap started; answering it with RESULT_CANCELED
    // plays a user who refused.
    shadowOf(main).receiveResult(next(), Activity.RESULT_CANCELED, null);
    idle();
    assertEquals(app.getString(R.string.failed_tips), ShadowToast.getTextOfLatestToast());
    assertShown(main, DolphinState.Died, "Connect");
    // The permission intent was already taken for receiveResult, so null here means no status page
    // opened.
    assertNull(next());
  }

  @Test
  public void disconnectSleepsThenOpensStatusNotAlive() {
    MainActivity main = connected();
    click(main, "Disconnect");
    assertShown(main, DolphinState.Sleeping, "Disconnecting…");
    rx.advanceTimeBy(2, TimeUnit.SECONDS);
    idle();
    assertShown(main, DolphinState.Died, "Connect");
    assertFalse(main.getViewModel().isRunning());
    // connected already took the connect's status intent, so this one comes from the disconnect;
    // the default of true again fails an intent without the extra.
    assertFalse(next().getBooleanExtra("isAlive", true));
  }

  @Test
  public void pickedLocationIsSavedAndConnectedTo() {
    MainActivity main = start(MainActivity.class, null);
    // Picking while stopped saves the choice as the selected entry in the cache JSON and shows it
    // on main. After the rx wait, profile 1 carries its host and the state is Alive.
    String london = pickLocation(main, "London");
    assertNotNull(find(main, "London"));
    assertTrue(PreferenceStore.INSTANCE.getServersCache().contains("\"name\":\"London\",\"iconName\":\"loc_uk\",\"host\":\"" + london + "\",\"password\":\"\",\"selected\":true"));
    rx.advanceTimeBy(5, TimeUnit.SECONDS);
    idle();
    assertEquals(london, PrivateDatabase.l.c().get(1L).host);
    assertShown(main, DolphinState.Alive, "Disconnect");
  }

  @Test
  public void locationChangeWhileRunningReconnectsAndOpensStatusOnlyWhenAlive() {
    MainActivity main = connected();
    String montreal = pickLocation(main, "Montreal");
    // While the reconnect is still waking up no status page opens; it opens once, after Alive.
    assertNull(next());
    assertShown(main, DolphinState.WakingUp, "Connecting…");
    rx.advanceTimeBy(5, TimeUnit.SECONDS);
    idle();
    assertEquals(montreal, PrivateDatabase.l.c().get(1L).host);
    assertTrue(next().getBooleanExtra("isAlive", false));
    assertNull(next());
    // Picking the shown location again changes nothing.
    pickLocation(main, "Montreal");
    assertShown(main, DolphinState.Alive, "Disconnect");
    assertNull(next());
  }

  @Test
  public void statusPageShowsAliveOrDiedAndBackReturnsToMain() {
    MainActivity main = connected(); // connected() keeps the status page's intent
    // Started with the very intent main opened, so the page reads isAlive true.
    StatusActivity status = start(StatusActivity.class, statusIntent);
    ContentBaseBinding views = (ContentBaseBinding) status.getBinding();
    assertNotNull(find(status, app.getString(R.string.txt_status_alive)));
    assertNotNull(find(status, app.getString(R.string.page_status)));
    // getCreatedFromResId gives the resource Robolectric built the drawable from, which is how the
    // shown image is identified.
    assertEquals(R.mipmap.status_alive, shadowOf(views.icon.getDrawable()).getCreatedFromResId());
    status.onBackPressed();
    assertTrue(status.isFinishing());
    // The status page's own result code goes back to main, which must stay Alive and open nothing
    // in reply.
    shadowOf(main).receiveResult(statusIntent, shadowOf(status).getResultCode(), null);
    idle();
    assertShown(main, DolphinState.Alive, "Disconnect");
    assertNull(next());

    // A hand-built intent with isAlive false checks the other look.
    StatusActivity died = start(StatusActivity.class, new Intent(app, StatusActivity.class).putExtra("isAlive", false));
    assertNotNull(find(died, app.getString(R.string.txt_status_died)));
    assertEquals(R.mipmap.status_died, shadowOf(((ContentBaseBinding) died.getBinding()).icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void drawerOpensClosesAndLeadsToThePrivacyPage() {
    MainActivity main = start(MainActivity.class, null);
    MainBinding views = (MainBinding) main.getBinding();
    // find also matches content descriptions, so icon buttons such as Menu and Close can be
    // clicked by name.
    click(main, "Menu");
    settle(views.drawerLayout);
    assertTrue(views.drawerLayout.isDrawerOpen(Gravity.LEFT));
    click(main, "Close");
    settle(views.drawerLayout);
    assertFalse(views.drawerLayout.isDrawerOpen(Gravity.LEFT));
    click(main, "Menu");
    settle(views.drawerLayout);
    main.onBackPressed();
    settle(views.drawerLayout);
    assertFalse(views.drawerLayout.isDrawerOpen(Gravity.LEFT));
    click(main, "Menu");
    settle(views.drawerLayout);
    // Choosing the privacy entry both closes the drawer and starts TextActivity, whose intent then
    // builds that page.
    click(main, app.getString(R.string.page_privacy));
    settle(views.drawerLayout);
    assertFalse(views.drawerLayout.isDrawerOpen(Gravity.LEFT));
    Intent text = next();
    assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
    TextActivity privacy = start(TextActivity.class, text);
    TextView policy = (TextView) find(privacy, "Privacy policy");
    assertNotNull(policy);
    // The body is taken by layout position: the second child of the heading's grandparent.
    TextView body = (TextView) ((ViewGroup) policy.getParent().getParent()).getChildAt(1);
    assertTrue(body.getText().toString().contains("keeps no record"));
    // Exactly one URLSpan: the HTML body is expected to keep one link.
    assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class).length);
    click(privacy, "Back");
    assertTrue(privacy.isFinishing());
  }

  @Test
  public void serviceCallbacksReconnectReportStoppedAndShowMessages() {
    MainActivity main = connected();
    // These calls reach the page directly, not through p2.o_2.f, so the service's own state stays
    // as connected left it; only the page's view of running is checked.
    main.g();
    assertFalse(main.getViewModel().isRunning());
    main.o();
    idle();
    assertTrue(main.getViewModel().isRunning());
    // The lambda is a c_2 whose getState returns 99, which is no ordinal of a_2's five states (0
    // to 4); isRunning is expected to be false for it.
    main.s(() -> 99);
    assertFalse(main.getViewModel().isRunning());
    main.q(a_2.Stopped, null, "Server unreachable");
    assertEquals("Server unreachable", ShadowToast.getTextOfLatestToast());
    // An empty message is expected to show no toast: the count stays at the one from Server
    // unreachable.
    main.q(a_2.Stopped, null, "");
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void withoutNetworkAConnectTapChangesNothing() {
    MainActivity main = start(MainActivity.class, null);
    // The network is cleared after start, so main starts online and only the tap finds no network.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    click(main, "Connect");
    assertShown(main, DolphinState.Died, "Connect");
    assertNull(next());
  }

  /**
   * Set only by connected, to the status intent the connect opened, so the status page test can
   * build that page from it and hand a result back against it.
   */
  private Intent statusIntent;

  /** The main page after a connect, with the status page's intent taken. */
  private MainActivity connected() {
    MainActivity main = start(MainActivity.class, null);
    click(main, "Connect");
    rx.advanceTimeBy(5, TimeUnit.SECONDS);
    idle();
    // Taking it here leaves next empty for what the caller does afterwards.
    statusIntent = next();
    return main;
  }

  /** Opens the location page from the main page, taps the named row and hands its result back. */
  private String pickLocation(MainActivity main, String name) {
    // Main's location row is found by the selected server's name as the view model holds it.
    click(main, main.getViewModel().getServerData().getValue().getName());
    Intent request = next();
    LocationsActivity locations = start(LocationsActivity.class, request);
    RecyclerView list = ((LocationsBinding) locations.getBinding()).locationList;
    // Every server is expected to have a laid-out row.
    assertEquals(DolphinRepository.getServers().size(), list.getChildCount());
    assertNotNull(find(locations, app.getString(R.string.page_locations)));
    // A tap on the row's name reaches the row.
    ((View) find(locations, name).getParent()).performClick();
    assertTrue(locations.isFinishing());
    shadowOf(main).receiveResult(request, shadowOf(locations).getResultCode(), null);
    idle();
    // Read after main has handled the result, so it is the host the profile should carry after the
    // next connect.
    return DolphinRepository.getSelectedServer().getHost();
  }

  private <T extends Activity> T start(Class<T> page, Intent intent) {
    // setup takes the page through create, start, postCreate and resume and makes it visible; idle
    // then runs what those posted.
    ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
    pages.add(controller);
    idle();
    return controller.get();
  }

  private Intent next() {
    // Takes one started intent from the application's record, which also holds those started by
    // pages; each is returned once, and null means none is left.
    return shadowOf(app).getNextStartedActivity();
  }

  private static void idle() {
    // Runs main-looper work due within the next second and moves the looper clock on by that
    // second; rx does not move, which is why timed steps advance rx first.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** Robolectric draws nothing, so the drawer's slide is finished by hand. */
  private static void settle(DrawerLayout drawer) {
    // The first idle moves the clock on a second, so a single computeScroll can run the slide to
    // its end; the second idle runs what that end posts.
    idle();
    drawer.computeScroll();
    idle();
  }

  private static void click(Activity page, String text) {
    View view = find(page, text);
    // The text is the failure message, so a missing view names what was looked for.
    assertNotNull(text, view);
    view.performClick();
    idle();
  }

  private static void assertShown(MainActivity main, DolphinState state, String word) {
    // Checks both the model's state and the word shown on the page, so a view out of step with its
    // model fails.
    assertEquals(state, main.getViewModel().getMutableState().getValue());
    assertNotNull(word, find(main, word));
  }

  /** The shown view whose text or description is the given one. */
  private static View find(Activity page, String text) {
    ArrayList<View> found = new ArrayList<>();
    // findViewsWithText matches any view whose text or description contains the given text,
    // ignoring case, so Connect also finds Disconnect and Connecting…. The filter keeps only shown
    // views whose whole text equals it, or, for views that are not TextViews, whose description
    // does.
    page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    return found.stream().filter(view -> view.isShown() && (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))).findFirst().orElse(null);
  }
}
