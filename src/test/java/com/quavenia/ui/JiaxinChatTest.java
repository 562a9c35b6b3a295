/*
 * Drives the JiaxinChat module against JiaxinChatServer, which is started anew before each launch.
 * It covers start-time SDK flags, a toast, opening chat with an optional commodity map and visitor
 * map, signing out, and the storage permission answer MainActivity passes back. startChat goes
 * ahead only once WRITE_EXTERNAL_STORAGE is granted, so most tests grant it first. JXInitActivity
 * then signs in a visitor, whom the server records as cid/mobile/channel.
 */
package com.quavenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.server.JiaxinChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(AppRunner.class)
public class JiaxinChatTest {

  /**
   * The commodity map. Its title, content and url show on the chat screen's card, while imgUrl is
   * not part of the checked text.
   */
  private static final String GOODS = "{\"title\":\"Green tea\",\"content\":\"250 g tin\","
      + "\"imgUrl\":\"http://127.0.0.1:9/tea.png\",\"url\":\"http://127.0.0.1:9/goods/7\"}";
  /**
   * The visitor map has no channel and is signed in as channel android below.
   */
  private static final String USER = "{\"cid\":\"c-42\",\"mobile\":\"13800000000\"}";

  private AppDriver driver;

  @Before
  public void launch() throws Exception {
    JiaxinChatServer.start();
    driver = new AppDriver();
    driver.launch(null);
  }

  /**
   * Grants through the shadow application, so startChat goes ahead without asking.
   */
  private void grantStorage() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Test
  public void startInitialisesChatSdkWithItsFlags() {
    // Only the app key is set; debug mode, auto login and reading messages from the local database
    // are all expected off.
    assertEquals("YOUR_JIAXIN_APP_KEY", JXImManager.getInstance().getAppKey());
    assertFalse(JXImManager.getInstance().isDebugMode());
    assertFalse(JXImManager.Login.getInstance().isAutoLogin());
    assertFalse(JXImManager.Config.getInstance().isGetMessageFromLocalDb());
    assertFalse(JXUiHelper.getInstance().isGetMessageFromDb());
  }

  @Test
  public void showToastsItsText() throws Exception {
    assertTrue(driver.step("js JiaxinChat.show [\"hello there\",0]").contains("toast hello there"));
  }

  @Test
  public void startChatSignsInWithVisitorAndShowsCommodity() throws Exception {
    grantStorage();
    String out = String.join("\n", driver.step("js JiaxinChat.startChat [" + GOODS + "," + USER + "]"));
    assertTrue(out, out.contains("started com.quavenia.ui.view.JXInitActivity"));
    assertTrue(out, out.contains("Green tea, 250 g tin, http://127.0.0.1:9/goods/7"));
    assertTrue(out, out.contains("Connected to customer service as visitor"));
    assertTrue(JiaxinChatServer.signedIn().contains("c-42/13800000000/android"));
  }

  @Test
  public void startChatWithoutMapsSignsInAnonymouslyWithNoCard() throws Exception {
    grantStorage();
    int before = JiaxinChatServer.signedIn().size();
    List<String> out = driver.step("js JiaxinChat.startChat [null,null]");
    // The last line is the chat screen. With no commodity it has no comma, because the card text
    // is comma separated.
    String screen = out.get(out.size() - 1);
    assertTrue(screen, screen.startsWith("screen JXInitActivity [Connected to customer service as visitor V"));
    assertFalse(screen, screen.contains(","));
    // Auto login is off, so a visitor already signed in still signs in anew.
    assertEquals(before + 1, JiaxinChatServer.signedIn().size());
  }

  @Test
  public void stopChatUnregistersPushSignsOutAndCallsBack() throws Exception {
    grantStorage();
    driver.step("js JiaxinChat.startChat [null,{\"cid\":\"c-stop\",\"channel\":\"ios\"}]");
    assertTrue(JiaxinChatServer.signedIn().contains("c-stop/null/ios"));
    // Counts push registrations before signing out; stopChat is expected to drop one.
    int pushes = JiaxinChatServer.pushRegistrations();
    String printed = printedBy("js JiaxinChat.stopChat []");
    assertTrue(printed, printed.contains("logout success!"));
    assertFalse(JiaxinChatServer.signedIn().contains("c-stop/null/ios"));
    assertEquals(pushes - 1, JiaxinChatServer.pushRegistrations());
    // Signed out already: the service refuses, and the error callback fires.
    assertTrue(printedBy("js JiaxinChat.stopChat []").contains("logout fialed !"));
  }

  @Test
  public void permissionAnswerFromMainActivityReachesStartChat() throws Exception {
    // Without the grant, startChat asks for the permission and stops. The answer, routed through
    // MainActivity, either shows the refusal toast or, on a grant, lets the pending startChat open
    // JXInitActivity.
    assertTrue(driver.step("js JiaxinChat.startChat [null,null]")
        .contains("permission request [android.permission.WRITE_EXTERNAL_STORAGE]"));
    assertTrue(driver.step("permission deny").contains("toast 无法获取权限，请允许权限后重试"));
    driver.step("js JiaxinChat.startChat [null,null]");
    String out = String.join("\n", driver.step("permission grant"));
    assertTrue(out, out.contains("started com.quavenia.ui.view.JXInitActivity"));
  }

  /**
   * Captures what a step prints to System.out, where the stopChat callbacks write, and restores
   * the original stream even when the step throws. The print stream flushes on each write.
   */
  private String printedBy(String step) throws Exception {
    PrintStream original = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      driver.step(step);
    } finally {
      System.setOut(original);
    }
    return printed.toString();
  }
}
