/*
 * Checks a cold start through AppDriver. The output must name the application class, carry a
 * "modules " line with a module from each package, and end on the MainActivity screen. The static
 * React context must also be set. MainActivity is then closed and started again to see its screen
 * return.
 */
package com.drasatra.a.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drasatra.a.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The start: MyApplication from the manifest, then MainActivity with the React context and every package's modules. */
@RunWith(AppRunner.class)
public class StartTest {

  @Test
  public void startsTheApplicationAndMainActivityWithEveryPackagesModules() throws Exception {
    AppDriver driver = new AppDriver();
    List<String> out = driver.launch(null);
    assertTrue(out.toString(), out.contains("application com.drasatra.a.app.MyApplication"));
    assertTrue(out.toString(), out.get(out.size() - 1).startsWith("screen MainActivity"));
    assertNotNull(MainActivity.reactContext);
    // findFirst().get() throws when no modules line exists, so the test fails before the loop.
    String modules = out.stream().filter(l -> l.startsWith("modules ")).findFirst().get();
    for (String name : new String[] {"MyShareSdk", "PayModule", "MyWebView", "RNLorlenor", "JiaxinChat"}) {
      assertTrue(modules, modules.contains(name));
    }
    // closed and opened again, the screen reuses the application's React instance
    driver.step("back");
    // Started with no data this time, unlike a deep link.
    out = driver.step("start com.drasatra.a.activity.MainActivity");
    assertTrue(out.toString(), out.get(out.size() - 1).startsWith("screen MainActivity"));
  }
}
