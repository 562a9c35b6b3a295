/*
 * Checks where the start takes its JS bundle from. A file written under the files directory at
 * _update/h1 and named by the "currentVersion" entry of the private "update" preferences must
 * appear by absolute path in the launch output. A start with neither reports "js bundle null".
 */
package com.drasatra.a.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasatra.a.start.AppDriver;
import com.drasatra.a.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** At start the JS bundle path comes from the update store. */
@RunWith(AppRunner.class)
public class AppStartShellTest {

  @Test
  public void startUsesStoredBundle() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    File bundle = new File(app.getFilesDir(), "_update/h1/index.android.bundle");
    bundle.getParentFile().mkdirs();
    Files.write(bundle.toPath(), "js".getBytes());
    app.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putString("currentVersion", "h1").commit();
    List<String> out = new AppDriver().launch(null);
    assertTrue(out.toString(), out.contains("js bundle " + bundle.getAbsolutePath()));
  }

  @Test
  public void withoutStoredBundleTheDefaultIsUsed() throws Exception {
    // Robolectric gives each test a fresh application, so nothing the first test stored is present
    // here.
    assertTrue(new AppDriver().launch(null).contains("js bundle null"));
  }
}
