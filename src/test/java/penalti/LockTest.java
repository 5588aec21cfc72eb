/*
 * Starts the licence-lock MIDlet on a fresh emulated phone and checks its screens, its commands
 * and the two record stores it writes. A loopback HttpServer answers every request with one fixed
 * word. The JVM's HTTP proxy properties route the lock's fixed URL to that server, so the full URL
 * arrives as the request URI. The requests list keeps those URIs in arrival order, and waitForText
 * also waits for the lock's request thread to stop before a test reads the stores.
 */
package penalti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/** The licence lock, started as the phone starts the suite; the unlock server is a loopback one of the test's own. */
public class LockTest {

    /**
     * This is the URL the lock is expected to request, with the stored lock code appended as its
     * ID.
     */
    private static final String URL = "http://unlock.example/u2.aspx?KEY=U&ID=";

    private HttpServer server;
    /**
     * The server's handler thread writes this list and the test thread reads it, so a
     * copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    /** Answers every unlock request with this text; the lock's fixed URL reaches it through the proxy setting. */
    private void serve(final String answer) throws Exception {
        // Port 0 lets the system choose a free port, which is read back afterwards for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        proxy(server.getAddress().getPort());
    }

    /**
     * Requests go to this loopback port as a proxy, whatever host the URL names.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(1));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Waits for the text on screen and for the request that put it there to end, as a person would. */
    private static void waitForText(final String text) throws Exception {
        Phone.waitFor("\"" + text + "\" on screen", () -> Phone.text().contains(text));
        // After the text shows, connect's static isThreadContinue flag is polled until it is
        // false, so the next step does not start while the request still runs.
        final Field running = connect.class.getDeclaredField("isThreadContinue");
        running.setAccessible(true);
        Phone.waitFor("the unlock request to end", () -> {
            try {
                return !running.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** First start, DEVAM, and the server answers "false": the password form. Returns the lock code. */
    private String toPasswordForm() throws Exception {
        serve("false");
        Phone.start("penalti.lock_gprs");
        Phone.command("DEVAM");
        waitForText("Sifreniz");
        return record("rms_lockCode");
    }

    @Test
    public void firstStartShowsWelcomeAndStoresLockCode() throws Exception {
        Phone.start("penalti.lock_gprs");
        assertTrue(Phone.text(), Phone.text().contains("Hosgeldiniz."));
        assertTrue(Phone.commands().contains("DEVAM"));
        assertTrue(Phone.commands().contains("CIKIS"));
        assertEquals("NotConnect", record("rms_isUnlock"));
        // Before any request, the store already holds NotConnect and a seven-digit lock code.
        assertTrue(record("rms_lockCode").matches("[0-9]{7}"));
    }

    @Test
    public void refusedLockCodeAsksForPasswordAndStoresConnect() throws Exception {
        String lockCode = toPasswordForm();
        // The single request carries the stored lock code, and a "false" answer switches the store
        // to Connect.
        assertEquals(URL + lockCode, requests.get(0));
        assertTrue(Phone.text().contains("Sifre : "));
        assertEquals("Connect", record("rms_isUnlock"));
        assertTrue(Phone.commands().containsAll(Arrays.asList("Devam", "Yeni sifre al", "CIKIS")));
    }

    @Test
    public void otherAnswerOrNoServerIsConnectionError() throws Exception {
        serve("maybe");
        Phone.start("penalti.lock_gprs");
        Phone.command("DEVAM");
        waitForText("Baglanti Hatasi!");
        assertEquals("NotConnect", record("rms_isUnlock"));
        assertTrue(Phone.commands().contains("Tekrar dene"));

        // Second case: the proxy port was bound and then closed, so the connection itself fails.
        // That also ends in the error text.
        server.stop(0);
        server = null;
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        proxy(closed.getLocalPort());
        closed.close();
        Phone.start("penalti.lock_gprs");
        Phone.command("DEVAM");
        waitForText("Baglanti Hatasi!");
    }

    @Test
    public void wrongOrEmptyPasswordIsRefusedAndNewPasswordAsksAgain() throws Exception {
        String lockCode = toPasswordForm();
        // An empty field, a wrong number and even the lock code itself are all refused, and the
        // store stays Connect.
        Phone.command("Devam");
        assertTrue(Phone.text().contains("Hatali Sifre!"));
        Phone.onPhone(() -> Phone.field().setString("12345"));
        Phone.command("Tekrar dene");
        assertTrue(Phone.text().contains("Hatali Sifre!"));
        Phone.onPhone(() -> Phone.field().setString(lockCode));
        Phone.command("Tekrar dene");
        assertTrue(Phone.text().contains("Hatali Sifre!"));
        assertEquals("Connect", record("rms_isUnlock"));

        Phone.command("Yeni sifre al");
        Phone.waitFor("a second unlock request", () -> requests.size() == 2);
        waitForText("Sifreniz");
        // Asking for a new password sends the same URL again, with the lock code unchanged.
        assertEquals(requests.get(0), requests.get(1));
    }

    @Test
    public void laterStartGoesStraightToPasswordWithStoredLockCode() throws Exception {
        String lockCode = toPasswordForm();
        // The restart keeps the record stores, so the stored state opens the password form at
        // once. No request is made, as the later count of two shows.
        Phone.restart("penalti.lock_gprs");
        assertTrue(Phone.text(), Phone.text().contains("Sifreniz"));
        Phone.command("Yeni sifre al");
        Phone.waitFor("an unlock request", () -> requests.size() == 2);
        assertEquals(URL + lockCode, requests.get(1));
    }

    @Test
    public void cikisLeavesTheMidlet() throws Exception {
        final MIDlet lock = Phone.start("penalti.lock_gprs");
        Phone.command("CIKIS");
        // The MIDlet has ended once MIDletBridge no longer holds a context for it.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(lock) == null);
    }
}
