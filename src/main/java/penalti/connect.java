/*
 * Fetches one HTTP GET response on a background thread. It hands the response text to
 * lock_gprs.proccessMsg, or calls errorScreen if the request fails. The constructor starts the
 * thread at once. A static flag lets only one request thread run at a time across all instances,
 * and the loop in run ends as soon as either callback has run.
 */
package penalti;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable {

    private HttpConnection connection;
    private InputStream iStream;
    private String responseMsg = "";
    private lock_gprs MIDLET;
    /**
     * Static, so an instance created while a request is running starts no thread, and its message
     * is not sent.
     */
    private static boolean isThreadContinue;
    private String msg;
    private String BaseUrl = "http://unlock.example/u2.aspx?KEY=U&ID=";

    public connect(lock_gprs MIDLET, String msg) {
        this.MIDLET = MIDLET;
        this.msg = msg;
        start();
    }

    private void openConnection() throws Exception {
        try {
            // The caller's message is appended to the base URL as the ID query value.
            connection = (HttpConnection) Connector.open(BaseUrl + msg);
            connection.setRequestMethod(HttpConnection.GET);

            iStream = connection.openInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            while ((read = iStream.read()) != -1) {
                baos.write(read);
            }
            // The bytes are decoded with the platform's default encoding.
            responseMsg = new String(baos.toByteArray());
            baos.close();

            // The reply is handed to the MIDlet before the streams are closed in finally, and this
            // call also clears the run flag.
            proccessMsg();

            System.out.println("msg: " + responseMsg);
        } catch (IOException e) {
            System.out.println(e.toString());
            throw new Exception(e.toString());
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ex) {
                throw new Exception(ex.toString());
            }
        }
    }

    private void proccessMsg() {
        MIDLET.proccessMsg(responseMsg);
        this.stop();
    }

    public void start() {
        if (!isThreadContinue) {
            isThreadContinue = true;
            new Thread(this).start();
        }
    }

    public static void stop() {
        if (isThreadContinue) {
            isThreadContinue = false;
        }
    }

    public void run() {
        while (isThreadContinue) {
            try {
                openConnection();
            } catch (Exception ex) {
                MIDLET.errorScreen();
                this.stop();
            }
        }
    }
}
