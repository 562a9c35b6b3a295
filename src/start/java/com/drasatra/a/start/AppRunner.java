/*
 * A Robolectric runner that starts the local servers inside each test's sandbox before handing
 * over to the normal setup.
 */
package com.drasatra.a.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Runs the app under Robolectric as Android would, with the server stand-ins of stubs/ started on
 * this machine (and the settings pointing the code at them set) before the Application is created.
 */
public class AppRunner extends RobolectricTestRunner {

  public AppRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    // StandIns is taken through the sandbox's class loader, so its started flag and the server
    // classes are the sandbox's copies that the app code loads; running it before super.beforeTest
    // puts them in place first.
    sandbox.bootstrappedClass(StandIns.class).getMethod("start").invoke(null);
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
