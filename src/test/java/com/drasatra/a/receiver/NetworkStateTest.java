/*
 * After a launch, each "network" step simulates a connectivity state, and a JS event is expected
 * to name it: mobile gives connectinfo WWAN, none gives OFFLINE and wifi gives WIFI.
 */
package com.drasatra.a.receiver;

import static org.junit.Assert.assertTrue;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Network changes reach JS as "checkNetInfoStatus" through the receiver MainActivity registers. */
@RunWith(AppRunner.class)
public class NetworkStateTest {

  @Test
  public void connectivityChangeReachesJs() throws Exception {
    AppDriver driver = new AppDriver();
    driver.launch(null);
    List<String> out = driver.step("network mobile");
    assertTrue(out.toString(), out.contains("event checkNetInfoStatus {\"connectinfo\":\"WWAN\",\"mobile\":true,\"wifi\":false,\"active\":true}"));
    out = driver.step("network none");
    // Later states are matched by prefix only, so their flag fields go unchecked.
    assertTrue(out.toString(), out.stream().anyMatch(l -> l.startsWith("event checkNetInfoStatus {\"connectinfo\":\"OFFLINE\"")));
    out = driver.step("network wifi");
    assertTrue(out.toString(), out.stream().anyMatch(l -> l.startsWith("event checkNetInfoStatus {\"connectinfo\":\"WIFI\"")));
  }
}
