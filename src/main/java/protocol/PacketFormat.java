/*
 * Builds and checks the fixed 18-byte text header that comes before each body. frame writes the
 * header, and isValidHeader and getCode read one back.
 */
package protocol;

/**
 * Frame header: the marker "UOTP", the TR code (4 digits), the route (2 digits), then the body
 * length (8 digits) from lengthOffset to the end of the header.
 */
public abstract class PacketFormat {

	public static final String MARKER = "UOTP";
	public static final int codeOffset = 4;
	public static final int lengthOffset = 10;
	/**
	 * The header is 4 marker bytes, 4 code digits, 2 route digits and 8 length digits, so
	 * frame(452, 1, a 30-byte body) starts with UOTP045201 and then 00000030.
	 */
	public static final int HEADER_LENGTH = 18;

	public static int getHeaderLength() {
		return HEADER_LENGTH;
	}

	public static boolean isValidHeader(byte[] header) {
		// Only the length and the marker are checked here; getCode's Integer.parseInt throws
		// NumberFormatException if the four code bytes are not digits.
		return header.length == HEADER_LENGTH && new String(header, 0, codeOffset).equals(MARKER);
	}

	public static int getCode(byte[] header) {
		return Integer.parseInt(new String(header, codeOffset, 4));
	}

	public static byte[] frame(int trCode, int route, byte[] body) {
		byte[] header = String.format("%s%04d%02d%08d", MARKER, trCode, route, body.length).getBytes();
		byte[] packet = new byte[header.length + body.length];
		System.arraycopy(header, 0, packet, 0, header.length);
		System.arraycopy(body, 0, packet, header.length, body.length);
		return packet;
	}
}
