/*
 * Calls ensureStarted before every test, so starting only once per JVM rests on that method.
 */
package backend;

import org.junit.rules.ExternalResource;

/** Has the stand-in backend server (stubs/host) running, once per JVM, for the tests that use it. */
public class BackendRule extends ExternalResource {

  @Override
  protected void before() throws Exception {
    BackendServer.ensureStarted();
  }
}
