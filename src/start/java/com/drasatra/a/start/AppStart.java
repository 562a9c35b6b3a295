/*
 * JUnit entry point that launches the app through AppDriver and then replays a steps file line by
 * line, printing each result under a heading that starts with >>.
 */
package com.drasatra.a.start;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): starts the app the way Android does (Application from the manifest,
 * then MainActivity), prints the registered modules, then runs the steps file named by -Dsteps,
 * printing what each step gave back.
 */
@RunWith(AppRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    AppDriver driver = new AppDriver();
    print(">> start", driver.launch(null));
    String steps = System.getProperty("steps", "");
    // Without -Dsteps only the launch output is printed.
    if (steps.isEmpty()) {
      return;
    }
    for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
      // Blank lines and lines starting with # are skipped, so a steps file can carry comments.
      if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
        print(">> " + line.trim(), driver.step(line.trim()));
      }
    }
  }

  private static void print(String title, Iterable<String> lines) {
    System.out.println(title);
    for (String line : lines) {
      System.out.println("   " + line);
    }
  }
}
