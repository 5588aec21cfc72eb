/*
 * Stand-in for the licence lock's unlock server, which cannot be had here.
 * It listens on loopback only and answers every request "false" (no password granted), so the
 * lock always stays locked; nothing makes it answer anything else. Each request is logged.
 * Start: java stubs/unlock/UnlockServer.java <port>
 * The MIDlet reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UnlockServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println("unlock request: " + exchange.getRequestURI());
            byte[] answer = "false".getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("unlock stand-in listening on 127.0.0.1:" + port);
    }
}
