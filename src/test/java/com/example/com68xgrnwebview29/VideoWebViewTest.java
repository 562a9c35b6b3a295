/*
 * Opens a MyWebView view with a URL after launch, then plays web-side callbacks through "web"
 * steps. A finished load becomes a topChange view event. A full-screen video request becomes a
 * toast, a clientQuanping JS event and a landscape turn, and leaving full screen does the reverse.
 * A load error becomes a topError event carrying its code and description.
 */
package com.example.com68xgrnwebview29;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The "MyWebView" component from the app's start: page events to JS, and a page's video in and out of full screen. */
@RunWith(AppRunner.class)
public class VideoWebViewTest {

  @Test
  public void pageEventsAndFullScreenVideo() throws Exception {
    AppDriver driver = new AppDriver();
    driver.launch(null);
    List<String> out = driver.step("view MyWebView {\"url\": \"http://127.0.0.1:9/page\"}");
    // The text after the last space of the first output line is the view's tag, used to match its
    // view events.
    String tag = out.get(0).substring(out.get(0).lastIndexOf(' ') + 1);
    out = driver.step("web finished");
    assertTrue(out.toString(), out.contains("view event " + tag + " topChange {\"url\":\"http://127.0.0.1:9/page\",\"title\":\"http://127.0.0.1:9/page\"}"));
    out = driver.step("web fullscreen");
    assertTrue(out.toString(), out.contains("toast 全屏"));
    assertTrue(out.toString(), out.contains("event clientQuanping true"));
    assertTrue(out.toString(), out.contains("orientation landscape"));
    // only one video at a time: a second request is refused at once
    out = driver.step("web fullscreen");
    // The refused video view is hidden, and no second 全屏 toast appears.
    assertTrue(out.toString(), out.contains("web video view hidden"));
    assertFalse(out.toString(), out.contains("toast 全屏"));
    out = driver.step("web exitfullscreen");
    assertTrue(out.toString(), out.contains("toast 退出全屏"));
    assertTrue(out.toString(), out.contains("event clientQuanping false"));
    assertTrue(out.toString(), out.contains("orientation portrait"));
    out = driver.step("web error -2 \"host lookup\"");
    assertTrue(out.toString(), out.contains("view event " + tag + " topError {\"code\":-2,\"description\":\"host lookup\"}"));
  }
}
