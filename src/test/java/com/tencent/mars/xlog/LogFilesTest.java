/*
 * Sends the app's log calls through the xlog appender into a temporary folder, then checks the
 * written file and the upload. Setup saves LogUtils' current printer by reflection, opens the
 * appender and installs MarDFLogImpl. Teardown disables logging and puts the saved printer back,
 * so later tests in the same process log as before. The upload test relies on BackendRule's
 * server, whose received uploads are read from target/backend/log-uploads.
 */
package com.tencent.mars.xlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.util.LogPrinter;
import app.util.LogUtils;
import backend.BackendRule;
import backend.MainLooper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The app's log lines, routed to the xlog appender as XLogUtils.init routes them, and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

  @Rule public BackendRule backend = new BackendRule();
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private File logDir;
  private LogPrinter previous;
  /**
   * nanoTime makes the marker differ per test instance, so a match in the shared uploads folder
   * comes from this run.
   */
  private final String marker = "trip " + System.nanoTime();

  @Before
  public void openTheAppender() {
    previous = ReflectionHelpers.getStaticField(LogUtils.class, "logImpl");
    logDir = new File(folder.getRoot(), ".carAssistantLog/xlog");
    Log.setLogImp(new Xlog());
    // The files go into logDir with the prefix travel-xlog, which the file name read in the first
    // test depends on.
    Log.appenderOpen(1, 0, folder.getRoot() + "log", logDir.getPath(), "travel-xlog", 0);
    LogUtils.enabled = true;
    LogUtils.setLogImpl(new MarDFLogImpl());
  }

  @After
  public void restoreLogging() {
    LogUtils.enabled = false;
    LogUtils.setLogImpl(previous);
  }

  @Test
  public void linesAndStackTracesLandInTheLogFile() throws Exception {
    LogUtils.debug("Trip", "%s started", marker);
    LogUtils.errorWithThrowable("Trip", new IllegalStateException("no fix"), "gps %s", "lost");
    // The buffered lines are flushed before the file is read.
    new MarDFLogImpl().flush(true);

    String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    // The file name is the prefix, an underscore, today's date as yyyyMMdd, then .xlog.
    String text = new String(Files.readAllBytes(new File(logDir, "travel-xlog_" + day + ".xlog").toPath()));
    // The whole file text is the assertion message, so a failure shows it. [D] marks a debug line,
    // and the tag appears in brackets before the formatted message.
    assertTrue(text, text.contains("[D]") && text.contains("[Trip] " + marker + " started"));
    // errorWithThrowable writes both the formatted message and the exception's toString.
    assertTrue(text, text.contains("gps lost") && text.contains("java.lang.IllegalStateException: no fix"));
  }

  @Test
  public void uploadZipsPostsAndDeletesTheLogs() throws Exception {
    LogUtils.debug("Trip", "%s started", marker);
    new MarDFLogImpl().flush(true);

    // The upload completes off the test thread, so the test polls through MainLooper.await until
    // logDir is gone.
    new LogUploadImpl().upload(logDir.getPath());

    await(() -> !logDir.exists());
    // The intermediate log.zip next to the directory must be deleted too.
    assertFalse(new File(logDir.getParentFile(), "log.zip").exists());
    assertTrue(uploadedZipsContain(marker));
  }

  private static boolean uploadedZipsContain(String text) throws IOException {
    // listFiles gives null when the folder does not exist, which counts as no uploads.
    File[] uploads = new File("target/backend/log-uploads").listFiles();
    for (File upload : uploads == null ? new File[0] : uploads) {
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(upload))) {
        while (zip.getNextEntry() != null) {
          ByteArrayOutputStream entry = new ByteArrayOutputStream();
          // Each zip entry is read whole and decoded as UTF-8 before matching.
          zip.transferTo(entry);
          if (entry.toString("UTF-8").contains(text)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    MainLooper.await(condition, 400);
  }
}
