/*
 * Blocking TCP client. connect opens a socket to the configured HOST and PORT with a connect
 * timeout, send writes and flushes raw bytes, and receive reads one framed reply. A reply is a
 * fixed-length header checked by PacketFormat, whose length field gives the body size. connect
 * must come before send or receive, because both use the streams it creates.
 */
package app.lornerio;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import protocol.PacketFormat;

public class SocketClient {
	
	/**
	 * Mutable static values used by connect; connectTo accepts any host and port.
	 */
	public static String HOST = "server.example";
	public static int		PORT = 20004;

	/**
	 * Bounds only the connect call; no read timeout is set here.
	 */
	public int timeoutMs = 5000;
	public Socket socket = null;
	public DataInputStream input = null;
	public DataOutputStream output = null;
	
	public void connect() throws IOException {
		connectTo(HOST, PORT);
	}
	
	public void connectTo(String host, int port) throws IOException {
		InetAddress inetAddr = InetAddress.getByName(host);
		InetSocketAddress socketAddr = new InetSocketAddress(inetAddr, port);
		
		this.socket = new Socket();
		this.socket.connect(socketAddr, timeoutMs);
		
		this.input = new DataInputStream(socket.getInputStream());
		this.output = new DataOutputStream(socket.getOutputStream());
	}
	
	/**
	 * Returns the body bytes, or null if the stream ends, the header is invalid, the length is
	 * negative, or any exception occurs.
	 */
	public byte[] receive() {
		try {
			
			final int headerLength = PacketFormat.getHeaderLength();
			
			byte[] headerBuffer = new byte[headerLength];
			int offset = 0;
			int remains = headerBuffer.length;

			// Loops because a single read may return fewer bytes than asked for; end of stream
			// before the header is complete returns null.
			do {
				int read = input.read(headerBuffer, offset, remains);
				if (read < 0) {
					return null;
				}
				offset += read;
				remains -= read;
			} while (remains > 0);

			if (PacketFormat.isValidHeader(headerBuffer) == false) {
				AppLog.logWarn(this, "Header is not available!! [" + ByteUtil.toHex(headerBuffer) + "]");
				return null;
			}

			// The body length is read from lengthOffset up to the end of the header.
			int bodyLength = ByteUtil.readNumber(headerBuffer, PacketFormat.lengthOffset, headerLength - PacketFormat.lengthOffset);
			AppLog.log(this, "network will read length : "+ bodyLength);
			if (bodyLength < 0) {
				AppLog.logWarn(this, "Header length is not available!! [" + ByteUtil.toHex(headerBuffer) + "]");
				return null;
			}
			return readBody(bodyLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads exactly bodyLength bytes in chunks of at most 4096 bytes. The initial capacity is
	 * capped at 4096, so a large declared length is not allocated up front. End of stream before
	 * the body is complete throws EOFException, which receive turns into null. A bodyLength of 0
	 * yields an empty array.
	 */
	private byte[] readBody(int bodyLength) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodyLength, 4096));
		byte[] chunk = new byte[4096];
		int remaining = bodyLength;
		while (remaining > 0) {
			int read = this.input.read(chunk, 0, Math.min(chunk.length, remaining));
			if (read < 0) {
				throw new EOFException();
			}
			body.write(chunk, 0, read);
			remaining -= read;
		}
		return body.toByteArray();
	}

	/**
	 * Flushing pushes the whole request out at once, before the caller starts waiting on receive.
	 */
	public void send(byte[] data) throws IOException {
		this.output.write(data);
		this.output.flush();
	}
}
