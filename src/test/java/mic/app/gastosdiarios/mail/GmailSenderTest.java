/*
 * Tests password recovery from the password screen against an SMTP server that runs on a free
 * local port. The server's host and port are published as system properties. The server thread
 * records every line it reads into received and replies with fixed codes. It accepts the login
 * only when the second AUTH answer decodes to the expected password. The recover helper stores the
 * protection settings and optionally adds a Google account, makes AsyncTask work run inline, and
 * opens the screen to tap recover. When given a password, it also fills in the mail password and
 * sends. The tests then assert on the recorded lines and the latest toast.
 */
package mic.app.gastosdiarios.mail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.KeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password recovery by mail, against a small SMTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GmailSenderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the server thread and read by the test after the inline send has returned.
     */
    private final List<String> received = new ArrayList<>();
    private ServerSocket server;

    /** Answers one session; the login is accepted only with the password "mailpass". */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then published below.
        server = new ServerSocket(0);
        System.setProperty("gmail.smtp.host", "127.0.0.1");
        System.setProperty("gmail.smtp.port", String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> {
            // Accepts a single connection, so each call serves one session. Once the socket is
            // closed, later connections fail.
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                // The 220 greeting goes out first, because an SMTP client waits for it before
                // sending EHLO.
                out.print("220 localhost\r\n"); out.flush();
                boolean data = false;
                // While data is true, every line is part of the message body. Only a lone "." ends
                // the body, with a 250 reply.
                for (String line; (line = in.readLine()) != null; ) {
                    received.add(line);
                    if (data) {
                        if (line.equals(".")) { data = false; out.print("250 queued\r\n"); out.flush(); }
                    } else if (line.startsWith("EHLO")) {
                        // The multi-line EHLO reply advertises AUTH LOGIN, so the client goes on
                        // to log in.
                        out.print("250-localhost\r\n250 AUTH LOGIN\r\n"); out.flush();
                    } else if (line.startsWith("AUTH LOGIN")) {
                        // This handles two 334 challenges. The line after the first is stored as
                        // sent, without decoding. The line after the second is decoded from Base64
                        // and compared with "mailpass".
                        out.print("334 VXNlcm5hbWU6\r\n"); out.flush();
                        received.add(in.readLine());
                        out.print("334 UGFzc3dvcmQ6\r\n"); out.flush();
                        String pass = new String(Base64.decode(in.readLine(), Base64.DEFAULT));
                        out.print(pass.equals("mailpass") ? "235 ok\r\n" : "535 login refused\r\n"); out.flush();
                    } else if (line.startsWith("DATA")) {
                        data = true; out.print("354 go\r\n"); out.flush();
                    } else if (line.startsWith("QUIT")) {
                        // break ends the loop, and the try-with-resources then closes the socket.
                        out.print("221 bye\r\n"); out.flush(); break;
                    } else {
                        // Every other command, such as MAIL FROM or RCPT TO, is answered with 250
                        // and recorded above.
                        out.print("250 ok\r\n"); out.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        thread.start();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.close();
    }

    private Activity recover(String account, String recoveryEmail, String mailPassword) {
        new KeyStore(context);
        // Turns protection on with the stored password "secret", which is what the mail must
        // carry. An empty recoveryEmail stores an empty recovery address.
        new Function(context).getSharedPreferences().edit().putString("protection", "si")
                .putString("password", "secret").putString("password_email", recoveryEmail).apply();
        if (account != null) {
            // Adds a Google-type account to the shadow AccountManager. A null account leaves none.
            shadowOf(AccountManager.get(context)).addAccount(new Account(account, "com.google"));
        }
        // Runs AsyncTask work on the calling thread, so the send finishes inside the click on
        // buttonSend.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityPassword activity = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        activity.findViewById(R.id.textRecover).performClick();
        // A null mailPassword stops right after recover is tapped, leaving whatever dialog that
        // tap opened.
        if (mailPassword != null) {
            ((EditText) TestApp.dialogView(R.id.editPassword)).setText(mailPassword);
            TestApp.dialogView(R.id.buttonSend).performClick();
            // Runs work posted to the main thread, such as the toast shown after sending.
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void recoverSendsThePasswordToTheRecoveryAddress() throws Exception {
        startServer();
        recover("user@gmail.com", "me@example.com", "mailpass");

        // The mail must go to the recovery address, carry the recovery subject, and include a body
        // line that ends in the stored password.
        assertTrue(received.contains("RCPT TO:<me@example.com>"));
        assertTrue(received.contains("Subject: Daily Expenses - " + context.getString(R.string.password_recover)));
        assertTrue(received.contains(context.getString(R.string.password_text_2) + " secret"));
        assertEquals(context.getString(R.string.message_toast_15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginOrNoServerShowsTheError() throws Exception {
        startServer();
        // With the wrong password the server answers 535, so no recipient is sent. The toast
        // starts with the error message, followed by a newline and the server's reply.
        recover("user@gmail.com", "", "wrong");
        assertTrue(received.contains("RCPT TO:<user@gmail.com>") == false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.message_toast_16) + "\n"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("535"));

        // With the server closed the connection fails, and the toast still starts with the same
        // error text.
        server.close();
        recover("user@gmail.com", "", "mailpass");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.message_toast_16) + "\n"));
    }

    @Test
    public void withoutAnAccountRecoverTellsSo() {
        // With no account added, the attention message appears and the mail-password step is never
        // reached.
        recover(null, "", null);
        assertEquals(context.getString(R.string.message_attention_10),
                ((android.widget.TextView) TestApp.dialogView(R.id.textLine1)).getText().toString());
    }
}
