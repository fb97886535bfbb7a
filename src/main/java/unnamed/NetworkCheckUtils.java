package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;

/**
 * Probes of the cloud API host for the network check. Each call blocks: run it off the main thread.
 */
public class NetworkCheckUtils {

    private static final int TIMEOUT_MS = 3000;
    private static final int DEFAULT_PORT = 443;

    /** The host of the URL, with its port when the URL names one ("api.example:8443"). */
    public static String getHost(String url) {
        URI uri = URI.create(url);
        return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    public static boolean isHostReachable(String host) {
        // Only a positive time counts, so a timeout (-1) and a refusal (0) are both unreachable.
        return measureResponseTime(host) > 0;
    }

    /**
     * Times one connection to the host (port 443 unless the host names one): the milliseconds it took,
     * at least 1; -1 when it timed out; 0 when the host is unreachable (unknown name or refused).
     */
    public static int measureResponseTime(String host) {
        int colon = host.lastIndexOf(':');
        String name = colon < 0 ? host : host.substring(0, colon);
        // A non-numeric text after the last colon throws NumberFormatException.
        int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(host.substring(colon + 1));
        long start = System.nanoTime();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(name, port), TIMEOUT_MS);
            // The time is floored at 1 so a fast connect is never read as 0 (unreachable): 400 µs
            // gives 1.
            return (int) Math.max(1, (System.nanoTime() - start) / 1000000);
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (IOException e) {
            return 0;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
