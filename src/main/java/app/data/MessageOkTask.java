/*
 * Shows a short toast made of the parser's title, a colon and its message, for example "Error: bad
 * time" from a parsed ERR reply.
 */
package app.data;

import android.widget.Toast;
import com.welridex.android.uotp2.OtpService;
import message.OtpMessageParser;

public class MessageOkTask implements Runnable {

    public final OtpService service;
    /**
     * The parser is read when run executes, not when the task is built.
     */
    public final OtpMessageParser parser;

    public MessageOkTask(OtpService service, OtpMessageParser parser) {
        this.service = service;
        this.parser = parser;
    }

    /**
     * Shows the server's error for a failed time sync.
     */
    @Override
    public void run() {
        Toast.makeText(service, parser.getTitle() + ": " + parser.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
