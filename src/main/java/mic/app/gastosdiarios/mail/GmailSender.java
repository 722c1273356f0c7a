package mic.app.gastosdiarios.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text message through Gmail's SMTP server with the account's login.
 * The system properties "gmail.smtp.host" and "gmail.smtp.port" point it at another server.
 */
public class GmailSender {

    private String user;
    private String password;
    private String from;
    private String to;
    private String subject;
    private String body;

    public GmailSender(String user, String password, String from, String to, String subject, String body) {
        this.user = user;
        this.password = password;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    /**
     * @return "" when the message was sent, otherwise the error's text.
     */
    public String sendMail() {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", System.getProperty("gmail.smtp.host", "smtp.gmail.com"));
            props.put("mail.smtp.port", System.getProperty("gmail.smtp.port", "587"));
            props.put("mail.smtp.auth", "true");
            // STARTTLS upgrades the connection on port 587 before the login is sent.
            props.put("mail.smtp.starttls.enable", "true");

            Message message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(from));
            // parse accepts a comma-separated list, so "to" may name several recipients.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            message.setText(body);
            // Logs in with the given account; required because mail.smtp.auth is on.
            Transport.send(message, user, password);
            return "";
        } catch (Exception e) {
            // getMessage may be null; String.valueOf turns it into "null", so a failure never
            // returns the "" that means success.
            return String.valueOf(e.getMessage());
        }
    }

}
