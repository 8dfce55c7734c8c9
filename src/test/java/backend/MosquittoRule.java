package backend;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import org.junit.rules.ExternalResource;

/**
 * Has Debian's mosquitto listening on 127.0.0.1:1883 (the broker that stubs/hosts points the app's MQTT host
 * at) for the tests that use MQTT: started once, when nothing listens there yet, and stopped with the JVM.
 */
public class MosquittoRule extends ExternalResource {

  @Override
  protected void before() throws Exception {
    // The class lock keeps rules on parallel threads from both starting a broker.
    synchronized (MosquittoRule.class) {
      // A broker that already listens, from an earlier test or from outside, is reused as it is.
      if (listening()) {
        return;
      }
      // The log's directory must exist before the output redirect opens the file.
      new File("target").mkdirs();
      Process broker = new ProcessBuilder("mosquitto", "-p", "1883")
          .redirectErrorStream(true).redirectOutput(new File("target/mosquitto.log")).start();
      // The hook kills the broker when the JVM exits; nothing stops it between tests.
      Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
      // Up to 100 checks 50 ms apart, about 5 s plus the connect timeouts.
      for (int i = 0; i < 100 && !listening(); i++) {
        Thread.sleep(50);
      }
      if (!listening()) {
        throw new IllegalStateException("mosquitto did not start, see target/mosquitto.log");
      }
    }
  }

  private static boolean listening() {
    try (Socket socket = new Socket()) {
      // 200 ms connect timeout; a refused or timed-out connect counts as nothing listening.
      socket.connect(new InetSocketAddress("127.0.0.1", 1883), 200);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
