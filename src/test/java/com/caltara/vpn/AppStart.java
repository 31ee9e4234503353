/*
 * Walks the app's start-up under the Robolectric runner and prints each page's visible texts.
 * start follows launch intents from page to page, and texts collects the shown text of a view tree
 * depth first. main runs start through JUnitCore, so the runner sets up the Android environment.
 */
package com.caltara.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, as Android would: the application from the manifest,
 * the launcher activity, the main looper while the loading bar fills, then the main page. It prints
 * what each screen shows. Not a test: run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public final class AppStart {
  public static void main(String[] args) {
    List<Failure> failures = new JUnitCore().run(AppStart.class).getFailures();
    failures.forEach(failure -> System.out.println(failure.getTrace()));
    // The exit status is 1 when start failed and 0 otherwise.
    System.exit(failures.isEmpty() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    System.out.println("application: " + app.getClass().getSimpleName());
    String shown = "";
    while (intent != null) {
      Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      // setup takes the page through create, start and resume, so its first texts exist before the
      // first tick.
      Activity activity = Robolectric.buildActivity(page, intent).setup().get();
      // Runs the main looper until the page has opened the next one, or has settled.
      for (int tick = 0; tick < 300 && (intent = shadowOf(app).getNextStartedActivity()) == null; tick++) {
        ShadowLooper.idleMainLooper();
        String now = page.getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView()));
        // The loading bar's label is printed at every tenth percent.
        if (!now.equals(shown) && (now.endsWith("0%") || !now.endsWith("%"))) {
          // Example: a label ending in 37% is skipped, one ending in 40% is printed, and text
          // without a trailing % prints whenever it changes.
          System.out.println(shown = now);
        }
        Thread.sleep(10);
      }
    }
  }

  private static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    // Hidden and empty text views add nothing, and a group is searched child by child.
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }
}
