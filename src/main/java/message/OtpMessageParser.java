/*
 * Parses a TR 407 reply into either a clock offset or an error title and message; hasFailed tells
 * which of these fields are valid.
 */
package message;

/**
 * Reads a TR 407 reply: "OK\n" and the server's clock in seconds, or "ERR\n" title "\n" message.
 */
public class OtpMessageParser {

	public boolean failed = true;
	public int timeGap;
	public String title;
	public String message;

	public void parse(byte[] data, int offset, int length) {
		// The -1 limit keeps trailing empty fields.
		String[] fields = new String(data, offset, length).split("\n", -1);
		if (fields[0].equals("OK") && fields.length > 1) {
			// The offset is server seconds minus local seconds: a server clock of 1000 with a
			// local clock of 990 gives 10.
			timeGap = (int) (Long.parseLong(fields[1]) - System.currentTimeMillis() / 1000);
			failed = false;
		} else if (fields.length > 2) {
			title = fields[1];
			message = fields[2];
		}
	}

	public boolean hasFailed() {
		return failed;
	}

	public int getTimeGap() {
		return timeGap;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
