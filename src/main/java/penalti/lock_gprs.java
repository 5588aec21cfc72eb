/*
 * A vePenalti subclass that holds back the game until it is unlocked. It keeps its progress in two
 * record stores: one holds the unlock state ("true", "Connect" or "NotConnect"), the other a lock
 * code. On start, a stored "true" starts the game. Otherwise a lock code is built from a fixed
 * prefix and the clock, and the user is asked to continue. Continuing sends the lock code over
 * HTTP through connect, and the reply arrives in proccessMsg. A "false" reply leads to a password
 * form, where the typed password is checked against a value derived from the lock code. Commands
 * are told apart by object identity.
 */
package penalti;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends vePenalti implements CommandListener {

    public static Display m_display;
    private Form fmMain;
    private Command cmdExit, cmdUnlock, cmdConnect;
    private TextField tfUnlockKey;
    private static final String CONST_LOCKID = "270";
    private static final String CONST_APPNAME = "Ve Penalti";
    private static final String CONST_SERVICE_NUMBER = "XXXX";
    private static String lockCode, generatedLockCode, unlockCode;
    private static String rms_isUnlock = "rms_isUnlock";
    private static String rms_lockCode = "rms_lockCode";
    private RecordStore rs;
    /**
     * Once true, commandAction ignores every command and leaves input to the game screens.
     */
    private boolean unlock = false;
    private int digit;

    /**
     * Replaces the current screen with an empty form that carries only the exit command. proccess
     * or buildScreen fill in the content afterwards.
     */
    private void initScreen() {
        m_display = Display.getDisplay(this);
        fmMain = new Form(" " + "ACME" + " ");
        cmdExit = new Command("CIKIS", Command.EXIT, 0);
        fmMain.addCommand(cmdExit);
        fmMain.setCommandListener(this);
        m_display.setCurrent(fmMain);
    }

    /**
     * Treats the last three digits as a suffix. Each digit of a one- to three-digit prefix is
     * shifted by a suffix digit, mod 10. The last suffix digit is put in front, the suffix is
     * appended, and the final digit is replaced by the digit sum mod 10. Example: "270123" has
     * prefix 270 and suffix 123. The shifted digits are 3, 9 and 3, giving "3393123". Dropping the
     * last digit leaves "339312", whose digits sum to 21, so the result is "3393121".
     */
    private String convertCode(String LockCodePrefix) {
        String tmp = "";
        try {
            int ch = LockCodePrefix.length() - 3;
            String tmp1 = LockCodePrefix.substring(0, ch);
            String tmp2 = LockCodePrefix.substring(ch);
            int i1 = Integer.parseInt(tmp2.substring(tmp2.length() - 1));
            int i2 = Integer.parseInt(tmp2.substring(tmp2.length() - 2, tmp2.length() - 1));
            int i3 = Integer.parseInt(tmp2.substring(tmp2.length() - 3, tmp2.length() - 2));
            int sum = 0;
            if (tmp1.length() == 1) {
                int t1 = (Integer.parseInt(tmp1) + i1) % 10;
                tmp += "" + (i1) + "" + (t1) + "" + tmp2;
            } else if (tmp1.length() == 2) {
                int t1 = Integer.parseInt(tmp1.substring(0, 1));
                int t2 = Integer.parseInt(tmp1.substring(1));
                t1 = (t1 + i2) % 10;
                t2 = (t2 + i1) % 10;
                tmp += "" + i1 + "" + t1 + "" + t2 + "" + tmp2;
            } else if (tmp1.length() == 3) {
                int t1 = Integer.parseInt(tmp1.substring(0, 1));
                int t2 = Integer.parseInt(tmp1.substring(1, 2));
                int t3 = Integer.parseInt(tmp1.substring(2));
                t1 = (t1 + i3) % 10;
                t2 = (t2 + i2) % 10;
                t3 = (t3 + i1) % 10;
                tmp += "" + i1 + "" + t1 + "" + t2 + "" + t3 + "" + tmp2;
            }
            // For a prefix of any other length, tmp stays empty, so this substring throws and the
            // catch returns an empty string.
            tmp = tmp.substring(0, tmp.length() - 1);
            for (int i = 0; i < tmp.length(); i++) {
                sum += Integer.parseInt("" + tmp.charAt(i));
            }
            int modVal = sum % 10;
            tmp += modVal;
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Accepts the typed code only if, as a number, it equals (lockCode * 10421 + 1) mod 10^n,
     * where n is the number of digits in the lock code. A 7-digit lock code gives a modulus of
     * 10,000,000. An empty field, any parse failure or a null lockCode yields false.
     */
    private boolean checkUnlockCode(String unlockCode) {
        try {
            int uc = Integer.parseInt(unlockCode);
            String subCode = lockCode;
            int subCodeLen = subCode.length();
            int modVal = 1;
            for (int i = 0; i < subCodeLen; i++) {
                modVal *= 10;
            }
            long doubleLockCode = Long.parseLong(subCode);
            long regeneratedLocCode = ((doubleLockCode * 10421) + 1) % modVal;
            if (regeneratedLocCode == uc) {
                return true;
            } else {
                return false;
            }

        } catch (Exception er) {
            return false;
        }
    }

    /**
     * Picks the screen from the stored unlock state. It runs on every startApp, so a resumed
     * MIDlet goes through it again.
     */
    private void proccess() {
        try {
            openRecStore(rms_isUnlock);
            String isConnect = readRecord();
            if (isConnect.equals("true")) {
                unlock = true;
                super.startApp();
            } else {
                initScreen();
                openRecStore(rms_lockCode);
                lockCode = readRecord();
                // A "Connect" state together with a saved lock code means the server has already
                // answered "false". In that case the password form is shown for the same code.
                if (isConnect.equals("Connect") && lockCode.length() > 0) {
                    buildScreen(false);
                } else {
                    try {
                        openRecStore(rms_isUnlock);
                        writeRecord("NotConnect");
                    } catch (Exception e) {
                    }

                    // Every other case, including a first run with an empty store, records
                    // "NotConnect" and generates a fresh lock code that replaces any saved one.
                    lockCode = convertCode(CONST_LOCKID + getMilliSecond(3));
                    try {
                        openRecStore(rms_lockCode);
                        writeRecord(lockCode);
                    } catch (Exception e) {
                    }
                    while (fmMain.size() > 0) {
                        fmMain.delete(0);
                    }
                    fmMain.append("Ve Penalti" );
                    cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
                    fmMain.append("Hosgeldiniz.");
                    fmMain.append("\n" + "Oyununuz, Acme Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    fmMain.append("\n" + "Detayli bilgi: www.acme.example" );
                    fmMain.addCommand(cmdExit);
                    fmMain.addCommand(cmdConnect);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

    }

    /**
     * Returns the last limit decimal digits of the current time in milliseconds and keeps leading
     * zeros. For example, 1000045 with a limit of 3 gives "045".
     */
    private String getMilliSecond(int limit) {
        String tmpDate = "";
        long currTime = new Date().getTime();
        tmpDate = Long.toString(currTime);
        tmpDate = tmpDate.substring(tmpDate.length() - limit);
        return tmpDate;
    }

    private void buildConnectingScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(CONST_APPNAME);
        fmMain.append("\n"+"Oyununuzun kurulum islemleri gerceklestiriliyor." + "\n");
        fmMain.append("\n"+"Lutfen bekleyin...");
    }

    /**
     * Rebuilds the password form. The commands are removed and recreated, so the fields hold the
     * new instances that commandAction compares against. Each removal is wrapped separately so
     * that one failure does not skip the others. tryAgain selects the wrong-password message and
     * the retry label.
     */
    private void buildScreen(boolean tryAgain) {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        try {
            fmMain.removeCommand(cmdUnlock);
        } catch (Exception er) {
        }
        try {
            fmMain.removeCommand(cmdConnect);
        } catch (Exception er) {
        }
        try {
            fmMain.removeCommand(cmdExit);
        } catch (Exception er) {
        }

        String password = "Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.";
        if (tryAgain) {
            fmMain.append("Hatali Sifre!"
                    + "\n" + "Lutfen tekrar deneyin." + "\n");
            cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0);
        } else {
            fmMain.append(password);
            cmdUnlock = new Command("Devam", Command.SCREEN, 0);

        }
        // Numeric input of up to ten characters.
        tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
        fmMain.append(tfUnlockKey);
        cmdConnect = new Command("Yeni sifre al", Command.SCREEN, 1);
        cmdExit = new Command("CIKIS", Command.SCREEN, 2);
        fmMain.addCommand(cmdUnlock);
        fmMain.addCommand(cmdConnect);
        fmMain.addCommand(cmdExit);
    }

    /**
     * Called from the connect thread with the server reply. "true" is stored and the game starts.
     * "false" records "Connect" and shows the password form. Any other reply records "NotConnect"
     * and shows the error screen.
     */
    public void proccessMsg(String msg) {
        if (msg.equals("true")) {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("true");
            } catch (Exception e) {
            }
            unlock = true;
            try {
                super.startApp();
            } catch (Exception er) {
            }
        } else if (msg.equals("false")) {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("Connect");
            } catch (Exception e) {
            }
            buildScreen(false);
        } else {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("NotConnect");
            } catch (Exception e) {
            }
            errorScreen();
        }
    }

    public void startApp() {
        proccess();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception ex) {
        }
    }

    public void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (unlock) {
            return;
        }
        if (c == cmdExit) {
            exitMidlet();
        } else if (c == cmdUnlock) {
            // A matching code is stored as "true", so later starts skip the lock. A wrong code
            // rebuilds the form with the retry message.
            unlockCode = tfUnlockKey.getString();
            if (checkUnlockCode(unlockCode)) {
                try {
                    openRecStore(rms_isUnlock);
                    writeRecord("true");
                } catch (Exception es) {
                }
                unlock = true;
                try {
                    super.startApp();
                } catch (Exception er) {
                }
            } else {
                buildScreen(true);
            }
        } else if (c == cmdConnect) {
            // Shows the waiting text and then starts the request. The result comes back through
            // proccessMsg or errorScreen.
            buildConnectingScreen();
            new connect(this, lockCode);
        }
    }

    /**
     * Only cmdConnect is replaced, now with a retry label. Pressing it sends the request again
     * through the cmdConnect branch of commandAction.
     */
    public void errorScreen() {
        while (fmMain.size() > 0) {
            fmMain.delete(0);
        }
        fmMain.append(CONST_APPNAME);
        fmMain.append("\n"+"Baglanti Hatasi!" + "\n");
        fmMain.append("\n" + "GPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
        try {
            fmMain.removeCommand(cmdConnect);
        } catch (Exception er) {
        }
        cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);
        fmMain.addCommand(cmdConnect);
    }

    /**
     * Failures are swallowed and rs keeps its previous value, so the next read or write acts on
     * the store that was opened last.
     */
    private void openRecStore(String recStoreName) {
        try {
            rs = RecordStore.openRecordStore(recStoreName, true);
        } catch (Exception er) {
        }
    }

    /**
     * Keeps one value per store: record 1 is overwritten if any record exists, otherwise it is
     * added. The store is then closed. openRecStore must be called first.
     */
    private boolean writeRecord(String value) throws Exception {
        boolean result = true;
        byte[] rec = value.getBytes();
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, rec, 0, rec.length);
        } else {
            rs.addRecord(rec, 0, rec.length);
        }
        closeRecords();
        return result;
    }

    /**
     * Concatenates every record, each read into a 100-byte buffer, so a record longer than 100
     * bytes makes getRecord throw. The store is closed here only when it is empty, and an empty
     * store yields an empty string.
     */
    private String readRecord() throws Exception {
        String str = "";
        byte[] recData = new byte[100];
        int len = 0;
        if (rs.getNumRecords() > 0) {
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                len = rs.getRecord(i, recData, 0);
                str += new String(recData, 0, len);
            }
        } else {
            closeRecords();
        }
        return str;
    }

    private void closeRecords() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
