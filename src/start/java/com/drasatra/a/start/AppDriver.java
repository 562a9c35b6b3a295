/*
 * Acts as a scripted user of the app under Robolectric: launch and each step act first, then
 * collect settles the main looper and background threads, follows the screens the app started or
 * finished, and reports only what appeared since the previous report. The screens list is the
 * driver's own back stack, with the top controller always last; open, followStartedScreens and the
 * back and permission steps keep it in line with what the activities do. The seen counters and the
 * asked and answered sets persist across steps, so each toast, dialog, notification and permission
 * request is printed once.
 */
package com.drasatra.a.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatra.a.activity.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JsLog;
import com.facebook.react.bridge.ReactContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the app the way Android and the JS side would: it launches MainActivity, starts the
 * screens the app asks for, and runs one user step at a time, returning what came back (JS
 * callbacks, promise results and events, toasts, dialogs, popups, notifications, started screens
 * with their extras, and the texts shown on the current screen).
 *
 * <p>Steps: {@code js Module.method [json args]}, {@code start class [extras json] [data uri]},
 * {@code tap id}, {@code item id position}, {@code type id text}, {@code broadcast action [extras json]},
 * {@code network wifi|mobile|none}, {@code permission grant|deny}, {@code back},
 * {@code view NAME [props json]} (renders a view manager's view as a JS component would) and
 * {@code web finished|error CODE TEXT|fullscreen|exitfullscreen} (the web engine's part for the
 * last web view rendered, which Robolectric's WebView does not run).
 */
public class AppDriver {

  /** How long the app must stay quiet (main looper idle, no work on its threads) before a step counts as done. */
  private static final long QUIET_MS = Long.getLong("driver.quiet.ms", 150);

  /**
   * The Application Robolectric built from the manifest; instance() casts it to ReactApplication,
   * so the app must be one.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Controllers in start order, bottom to top; current() reads the last one.
   */
  private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
  /**
   * Counters start at what was already shown when the driver was built, so earlier output is never
   * reported; collect moves them to the list size after each report.
   */
  private int toastsSeen = ShadowToast.shownToastCount();
  private int dialogsSeen = ShadowDialog.getShownDialogs().size();
  /**
   * Starts at 0, so notifications posted before the driver existed are reported on the first
   * collect.
   */
  private int notificationsSeen;
  /**
   * Latest popup already reported; a popup is printed only when it is a different object from this
   * one and is showing.
   */
  private PopupWindow popupSeen;
  /**
   * Requests the permission step has answered; add's result makes each request answered once, and
   * collect skips these when listing pending requests.
   */
  private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
  /**
   * Requests already printed as pending, so one that stays unanswered is printed only by the first
   * collect that sees it.
   */
  private final Set<ShadowActivity.PermissionsRequest> asked = new HashSet<>();
  /**
   * The last WebView a view step rendered; web steps act on it, so one must have been rendered
   * first.
   */
  private WebView webView;

  /** Starts MainActivity (with an optional deep-link URI) and lists the registered modules. */
  public List<String> launch(String dataUri) throws Exception {
    // A URI turns the launch into a VIEW intent with it as data, the way a deep link arrives;
    // otherwise it is MAIN.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    if (dataUri != null) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataUri));
    }
    // setClass makes the intent explicit, so open can read its component.
    intent.setClass(app, MainActivity.class);
    List<String> out = new ArrayList<>();
    open(intent, out);
    // These lines follow whatever open added and come before everything collect appends.
    out.add("application " + app.getClass().getName());
    out.add("modules " + instance().getModules().keySet());
    out.add("js bundle " + instance().getJSBundleFile());
    return collect(out);
  }

  public ReactInstanceManager instance() {
    return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
  }

  /** The screen on top, or null when every screen is closed. */
  public Activity current() {
    return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
  }

  public List<String> step(String line) throws Exception {
    // The first word picks the step and the trimmed remainder is its argument; a one-word line
    // such as back gets an empty rest.
    String[] parts = line.trim().split("\\s+", 2);
    String rest = parts.length > 1 ? parts[1].trim() : "";
    List<String> out = new ArrayList<>();
    switch (parts[0]) {
      case "js": {
        String[] call = rest.split("\\s+", 2);
        // Example: js Events.emit [1,"a"] calls module Events, method emit, with a two-element
        // array; a name without a dot makes substring throw.
        int dot = call[0].indexOf('.');
        // Arguments default to an empty JSON array.
        JSONArray args = new JSONArray(call.length > 1 ? call[1] : "[]");
        instance().callFunction(call[0].substring(0, dot), call[0].substring(dot + 1), args);
        break;
      }
      case "start": {
        String[] start = rest.split("\\s+", 2);
        Intent intent = new Intent().setClassName(app, start[0]);
        String more = start.length > 1 ? start[1].trim() : "";
        // Extras run up to the last closing brace, so nested objects stay inside them; whatever
        // follows is read as a data URI. Example: a class name, then {"id":5}, then a URI gives
        // extra id=5 and ACTION_VIEW with that URI.
        if (more.startsWith("{")) {
          int end = more.lastIndexOf('}') + 1;
          putExtras(intent, new JSONObject(more.substring(0, end)));
          more = more.substring(end).trim();
        }
        // Only a data URI sets an action; with extras alone the intent has none.
        if (!more.isEmpty()) {
          intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(more));
        }
        open(intent, out);
        break;
      }
      case "tap":
        // find looks in a showing dialog, then a showing popup, then the top screen, so the
        // frontmost match is clicked.
        find(rest).performClick();
        break;
      case "item": {
        String[] item = rest.split("\\s+");
        AdapterView<?> list = (AdapterView<?>) find(item[0]);
        int position = Integer.parseInt(item[1]);
        // getChildAt takes an index among the rows laid out, hence the subtraction: position 5
        // with first visible 3 uses child 2; a row not laid out gives a null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
            list.getItemIdAtPosition(position));
        break;
      }
      case "type": {
        String[] type = rest.split("\\s+", 2);
        ((TextView) find(type[0])).setText(type.length > 1 ? type[1] : "");
        break;
      }
      case "broadcast": {
        String[] cast = rest.split("\\s+", 2);
        Intent intent = new Intent(cast[0]);
        if (cast.length > 1) {
          putExtras(intent, new JSONObject(cast[1]));
        }
        // Sent app-wide, so every receiver registered for that action gets it.
        app.sendBroadcast(intent);
        break;
      }
      case "network": {
        // none leaves info null, which means no active network.
        NetworkInfo info = null;
        if (!"none".equals(rest)) {
          // Any word other than wifi or none counts as mobile.
          int type = "wifi".equals(rest) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
          info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
              NetworkInfo.State.CONNECTED);
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The broadcast goes out after the shadow is updated, so receivers that query the active
        // network see the new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        break;
      }
      case "permission": {
        // Screens are searched from the top down, and only the first request not yet answered gets
        // a reply, one per step.
        for (int i = screens.size() - 1; i >= 0; i--) {
          Activity activity = screens.get(i).get();
          ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
          if (request != null && answered.add(request)) {
            // A new int array is all zeros, which is PERMISSION_GRANTED, so grant leaves it as it
            // is and only deny fills it.
            int[] results = new int[request.requestedPermissions.length];
            if ("grant".equals(rest)) {
              // Granting also records the permissions on the app, so later permission checks pass.
              shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
              Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // delivered to the screen that asked, as Android delivers it
            Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            // The requestPermissions who-prefix routes the result to onRequestPermissionsResult
            // rather than onActivityResult.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
            break;
          }
        }
        break;
      }
      case "back": {
        // A showing dialog takes back first; with neither dialog nor screen the step only reports.
        Dialog dialog = showingDialog();
        if (dialog != null) {
          dialog.onBackPressed();
        } else if (current() != null) {
          current().onBackPressed();
        }
        break;
      }
      case "view": {
        String[] view = rest.split("\\s+", 2);
        // Props default to an empty object; the reported tag is the view's id as createView left
        // it.
        View shown = instance().createView(view[0], new JSONObject(view.length > 1 ? view[1] : "{}"));
        out.add("view " + view[0] + " tag " + shown.getId());
        // Only a WebView is remembered, replacing the previous one; other views leave the web
        // target unchanged.
        if (shown instanceof WebView) {
          webView = (WebView) shown;
        }
        break;
      }
      case "web":
        web(rest, out);
        break;
      default:
        // An unknown step throws before collect runs, so nothing is reported for that line.
        throw new IllegalArgumentException("Unknown step: " + line);
    }
    return collect(out);
  }

  /** Calls the web view's clients as a loaded page, a failed load, or a video entering / leaving full screen would. */
  private void web(String what, List<String> out) {
    // At most three parts, so an error text keeps its spaces: error 3 "two words" gives code 3 and
    // the text two words once the surrounding quotes are stripped.
    String[] parts = what.split("\\s+", 3);
    // The clients receive whatever URL the shadow recorded as last loaded.
    String url = shadowOf(webView).getLastLoadedUrl();
    switch (parts[0]) {
      // finished and error return early; only the full-screen steps go on to report orientation.
      case "finished":
        webView.getWebViewClient().onPageFinished(webView, url);
        return;
      case "error":
        webView.getWebViewClient().onReceivedError(webView, Integer.parseInt(parts[1]),
            parts.length > 2 ? parts[2].replaceAll("^\"|\"$", "") : "", url);
        return;
      case "fullscreen":
        // The hide callback adds its line to this step's output only if the app calls it before
        // this step's list is returned.
        webView.getWebChromeClient().onShowCustomView(new View(webView.getContext()),
            () -> out.add("web video view hidden"));
        break;
      case "exitfullscreen":
        webView.getWebChromeClient().onHideCustomView();
        break;
      default:
        throw new IllegalArgumentException("Unknown web step: " + what);
    }
    // Orientation is read from the activity behind the web view's ReactContext; landscape and
    // portrait are named, other values print as numbers.
    int orientation = ((ReactContext) webView.getContext()).getCurrentActivity().getRequestedOrientation();
    out.add("orientation " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
        : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : String.valueOf(orientation)));
  }

  private void open(Intent intent, List<String> out) {
    // A singleTask activity already on the stack is reused rather than built again.
    ActivityController<? extends Activity> existing = singleTaskInstance(intent.getComponent());
    if (existing != null) {
      // as Android does: the screens above it close, and it gets the intent
      while (current() != existing.get()) {
        current().finish();
        followStartedScreens(out);
      }
      // onPause, onNewIntent and onResume run in that order, as on a device.
      existing.pause().newIntent(intent).resume();
      settle();
      return;
    }
    ActivityController<? extends Activity> controller;
    try {
      // The class is loaded by name, so intents from the app and from start steps work alike; an
      // unknown name becomes IllegalArgumentException.
      controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
          .asSubclass(Activity.class), intent);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e);
    }
    if (!screens.isEmpty()) {
      // The previous top is paused and stopped first, so it is already in the background before
      // the new screen's create, start and resume run.
      screens.get(screens.size() - 1).pause().stop();
    }
    screens.add(controller);
    // setup drives the new activity through create, start and resume and makes it visible.
    controller.setup();
    // Lets the new screen's posted and background work finish before anything reads it.
    settle();
  }

  /** The running instance of a single-task screen, or null. */
  private ActivityController<? extends Activity> singleTaskInstance(ComponentName component) {
    try {
      // Only activities declared singleTask are looked up; one the package manager does not know
      // is treated as ordinary.
      if (app.getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
        return null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    // Matching is by class name from the bottom of the stack, so the lowest instance is returned.
    for (ActivityController<? extends Activity> controller : screens) {
      if (controller.get().getClass().getName().equals(component.getClassName())) {
        return controller;
      }
    }
    return null;
  }

  private static void putExtras(Intent intent, JSONObject extras) throws Exception {
    // Types follow the JSON value: objects become byte arrays, booleans and ints keep their type,
    // other numbers become doubles, and the rest, arrays and JSON null included, become strings.
    // Example: {"n":2,"x":1.5,"a":[1]} gives int 2, double 1.5 and the string [1]; a number too
    // big for int is parsed as a Long and sent as a double.
    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = extras.get(key);
      if (value instanceof JSONObject) {
        // a JSON object goes as its UTF-8 bytes (a push payload, say)
        intent.putExtra(key, value.toString().getBytes(StandardCharsets.UTF_8));
      } else if (value instanceof Boolean) {
        intent.putExtra(key, (Boolean) value);
      } else if (value instanceof Integer) {
        intent.putExtra(key, (Integer) value);
      } else if (value instanceof Number) {
        intent.putExtra(key, ((Number) value).doubleValue());
      } else {
        intent.putExtra(key, String.valueOf(value));
      }
    }
  }

  /** A view of the dialog, popup or screen on top, by its id name. */
  public View find(String idName) {
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    // An unknown name resolves to 0 and is rejected before any view is searched.
    if (id == 0) {
      throw new IllegalArgumentException("No view id " + idName);
    }
    // Roots are searched dialog, then popup, then screen, so the view in front wins when ids
    // repeat.
    List<View> roots = new ArrayList<>();
    Dialog dialog = showingDialog();
    if (dialog != null) {
      roots.add(dialog.getWindow().getDecorView());
    }
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    if (popup != null && popup.isShowing()) {
      roots.add(popup.getContentView());
    }
    if (current() != null) {
      roots.add(current().getWindow().getDecorView());
    }
    for (View root : roots) {
      View view = root.findViewById(id);
      if (view != null) {
        return view;
      }
    }
    throw new IllegalArgumentException("No view " + idName + " on screen");
  }

  private static Dialog showingDialog() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    // Newest first, so back and find act on the most recently shown dialog that is still showing.
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i).isShowing()) {
        return dialogs.get(i);
      }
    }
    return null;
  }

  /**
   * Runs the main looper until the app has been quiet for a while (replies from servers included);
   * then lets up to 3 seconds of the app's own delayed work happen, as a user waiting would.
   */
  public void settle() {
    // Wall-clock time drives the 10-second cap and the quiet window because background threads run
    // in real time, while delayed looper tasks follow Robolectric's uptime clock.
    long deadline = System.currentTimeMillis() + 10_000;
    long lastBusy = System.currentTimeMillis();
    long waited = 0;
    while (System.currentTimeMillis() < deadline) {
      // Pending looper work is run, and it counts as activity that restarts the quiet window.
      if (!shadowOf(Looper.getMainLooper()).isIdle()) {
        shadowOf(Looper.getMainLooper()).idle();
        lastBusy = System.currentTimeMillis();
      } else if (appThreadsBusy()) {
        lastBusy = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - lastBusy < QUIET_MS) {
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          return;
        }
      } else {
        // Once quiet long enough, the clock jumps to the next delayed task while the jumps add up
        // to at most 3 seconds: tasks due in 1000, 1500 and 800 ms run the first two (2500 ms) and
        // stop before the third (3300). A zero time means nothing is scheduled.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        long delay = next.toMillis() - SystemClock.uptimeMillis();
        if (next.isZero() || waited + delay > 3_000) {
          return;
        }
        // A task already due has a negative delay, which counts as 0, so it runs at once.
        waited += Math.max(delay, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(delay, 0)));
        // A delayed task that ran counts as activity, so the quiet wait starts over.
        lastBusy = System.currentTimeMillis();
      }
    }
  }

  /**
   * Whether a thread other than this one runs the app's code or an HTTP call of its clients (the
   * server stand-ins' own threads aside): the app is still at work off the main thread.
   */
  private static boolean appThreadsBusy() {
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      Thread.State state = entry.getKey().getState();
      // Only runnable or blocked threads count; waiting or sleeping threads, such as idle pool
      // workers, are taken as quiet.
      if (entry.getKey() == Thread.currentThread()
          || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
        continue;
      }
      boolean app = false;
      // Frames are scanned from the top of the stack down; a frame from one of the listed server
      // packages marks the whole thread as a server thread and ends the scan.
      for (StackTraceElement frame : entry.getValue()) {
        String name = frame.getClassName();
        if (name.startsWith("okhttp3.mockwebserver") || name.startsWith("com.bralefen.server")
            || name.startsWith("com.quavenia.server") || name.startsWith("sun.net.httpserver")) {
          app = false;
          break;
        }
        // Otherwise a single okhttp3, com. or cn. frame marks the thread as the app's.
        app |= name.startsWith("okhttp3.") || name.startsWith("com.") || name.startsWith("cn.");
      }
      if (app) {
        return true;
      }
    }
    return false;
  }

  private List<String> collect(List<String> out) {
    // settle comes first, so replies and follow-up screens have arrived before anything is read.
    settle();
    followStartedScreens(out);
    out.addAll(JsLog.take());
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (int i = toastsSeen; i < toasts.size(); i++) {
      // The toast text is read from the shadow's private text field through reflection.
      out.add("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"));
    }
    toastsSeen = toasts.size();
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogsSeen; i < dialogs.size(); i++) {
      out.add("dialog " + dialogs.get(i).getClass().getName() + " " + texts(dialogs.get(i).getWindow().getDecorView()));
    }
    dialogsSeen = dialogs.size();
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    // Only the latest popup is considered, so one that opened and was replaced between two
    // collects is never reported.
    if (popup != null && popup != popupSeen && popup.isShowing()) {
      out.add("popup " + texts(popup.getContentView()));
    }
    popupSeen = popup;
    List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE)).getAllNotifications();
    for (int i = notificationsSeen; i < notifications.size(); i++) {
      Bundle extras = notifications.get(i).extras;
      out.add("notification " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
          + extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    notificationsSeen = notifications.size();
    // Every screen is checked, not just the top, so a request from a screen now covered is still
    // reported once.
    for (ActivityController<? extends Activity> screen : screens) {
      ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
      if (request != null && !answered.contains(request) && asked.add(request)) {
        out.add("permission request " + Arrays.toString(request.requestedPermissions));
      }
    }
    Activity top = current();
    // Every report ends with the top screen and its visible texts, or with screen none.
    out.add(top == null ? "screen none" : "screen " + top.getClass().getSimpleName() + " "
        + texts(top.getWindow().getDecorView()));
    return out;
  }

  /** Starts each screen the app asked for; drops screens that finished. */
  private void followStartedScreens(List<String> out) {
    // A round may start or finish screens whose own startup starts or finishes more; the loop
    // stops after 10 rounds even if screens keep changing.
    for (int round = 0; round < 10; round++) {
      boolean changed = false;
      // Iterates over a copy because finished controllers are removed from screens inside the
      // loop.
      for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
        if (controller.get().isFinishing()) {
          // wasTop is read before removal; only when the top finished is the new top started and
          // resumed again, undoing the pause and stop that open gave it.
          boolean wasTop = controller.get() == current();
          out.add("finished " + controller.get().getClass().getName());
          controller.pause().stop().destroy();
          screens.remove(controller);
          changed = true;
          if (wasTop && current() != null) {
            screens.get(screens.size() - 1).start().resume();
          }
        }
      }
      // One started intent is consumed per round, so several starts from one action take several
      // rounds.
      Intent started = shadowOf(app).getNextStartedActivity();
      // continue skips settle and the changed check and goes straight to the next round.
      if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
        continue; // printed as a permission request, answered by the permission step
      }
      if (started != null) {
        ComponentName component = started.getComponent();
        // An implicit intent has no component and is printed as its action and data.
        out.add("started " + (component != null ? component.getClassName() : started.getAction() + " " + started.getData())
            + " " + extrasOf(started));
        // Only explicit intents that resolve to a declared activity are opened; the rest are only
        // reported.
        if (component != null && app.getPackageManager().resolveActivity(started, 0) != null) {
          open(started, out);
        }
        changed = true;
      }
      // No finished screen and no started intent in this round means the stack is stable.
      if (!changed) {
        return;
      }
      settle();
    }
  }

  private static String extrasOf(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return "{}";
    }
    StringBuilder text = new StringBuilder("{");
    for (String key : extras.keySet()) {
      // The separator is added once the builder holds more than the opening brace, giving {a=1,
      // b=x}.
      text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key));
    }
    return text.append('}').toString();
  }

  /** The texts of the visible text views under a view, in order. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    addTexts(root, texts);
    return texts;
  }

  private static void addTexts(View view, List<String> texts) {
    // An invisible or gone view hides its whole subtree, so its children are not visited.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Empty texts are left out.
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        addTexts(group.getChildAt(i), texts);
      }
    }
  }
}
