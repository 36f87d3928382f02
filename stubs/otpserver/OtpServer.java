/*
 * Stand-in for the OTP server that the app's SocketClient calls, written from the app's side of
 * the protocol: TR 407 (time), TR 451 (issue) and TR 452 (PIN-error reset), one request and one
 * reply per connection, framed by protocol.PacketFormat. It keeps its own clock (off by a given
 * number of seconds) and the OTPs it issued, in memory.
 * Start: java -cp target/classes otpserver.OtpServer PORT [CLOCK_OFFSET_SECONDS] [--no-issue]
 */
package otpserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import crypto.BlockCipher;
import protocol.PacketFormat;

public class OtpServer implements Runnable {

	public static class Record {
		public String serial;
		public int otpId;
		public byte[] otpKey;
		public String userHash;
	}

	public final ServerSocket socket;
	public final int clockOffset;
	public boolean issuing = true;
	public final Map<String, Record> records = new ConcurrentHashMap<>();
	public final SecureRandom random = new SecureRandom();
	public int nextId = 1000;

	public OtpServer(int port, int clockOffset) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.clockOffset = clockOffset;
	}

	public static void main(String[] args) throws IOException {
		OtpServer server = new OtpServer(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		server.issuing = !Arrays.asList(args).contains("--no-issue");
		System.out.println("OTP server on 127.0.0.1:" + server.socket.getLocalPort() + ", clock offset " + server.clockOffset + " s");
		server.run();
	}

	public OtpServer start() {
		Thread thread = new Thread(this, "otp-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public long now() {
		return System.currentTimeMillis() / 1000 + clockOffset;
	}

	public static int totp(byte[] key, long seconds) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(seconds / 30).array());
		int offset = hash[19] & 0x0f;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		return binary % 10000000;
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] header = new byte[PacketFormat.getHeaderLength()];
				in.readFully(header);
				if (!PacketFormat.isValidHeader(header)) {
					continue;
				}
				byte[] body = new byte[Integer.parseInt(new String(header, PacketFormat.lengthOffset, header.length - PacketFormat.lengthOffset))];
				in.readFully(body);
				int code = PacketFormat.getCode(header);
				client.getOutputStream().write(PacketFormat.frame(code, 0, answer(code, body)));
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public byte[] answer(int code, byte[] body) throws Exception {
		switch (code) {
		case 407:
			return ("OK\n" + now()).getBytes();
		case 451:
			return issue(body);
		case 452:
			return reset(body);
		default:
			return ("ERR\nUnknown request\nTR " + code + " is not served").getBytes();
		}
	}

	// body: the 64-byte pending key, then the device details sealed under it
	public byte[] issue(byte[] body) throws Exception {
		byte[] key = Arrays.copyOf(body, 64);
		byte[] details = new byte[body.length - 64];
		int size = new BlockCipher().decrypt(1, key, 5, body, 64, details.length, details);
		String reply;
		if (size <= 0) {
			reply = "ERR\nIssue refused\nThe request could not be read";
		} else if (!issuing) {
			reply = "ERR\nIssue closed\nThis server is not issuing OTPs now";
		} else {
			Record record = new Record();
			record.otpId = nextId++;
			record.serial = String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
			record.otpKey = new byte[20];
			random.nextBytes(record.otpKey);
			String deviceCode = new String(details, 0, size).split("\n")[0];
			record.userHash = hex(MessageDigest.getInstance("SHA-256").digest((deviceCode + record.serial).getBytes())).substring(0, 16);
			records.put(record.userHash, record);
			reply = "OK\n" + record.serial + "\n" + record.otpId + "\n" + hex(record.otpKey) + "\n" + record.userHash + "\nissued " + now();
		}
		return seal(key, reply.getBytes());
	}

	// body: the user hash, a newline, then the user hash and the OTP sealed under the key that the
	// OTP key and that OTP give
	public byte[] reset(byte[] body) throws Exception {
		int newline = 0;
		while (newline < body.length && body[newline] != '\n') {
			newline++;
		}
		Record record = records.get(new String(body, 0, newline));
		if (record == null || newline >= body.length) {
			return "EReset refused\nNo OTP is issued to this user".getBytes();
		}
		for (int step = -1; step <= 1; step++) {
			int otp = totp(record.otpKey, now() + 30 * step);
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(record.otpKey, 0, record.otpKey.length / 2);
			byte[] key = sha1.digest(String.format("%07d ", otp).getBytes());
			byte[] plain = new byte[body.length - newline - 1];
			int size = new BlockCipher().decrypt(1, key, 5, body, newline + 1, plain.length, plain);
			if (size > 0 && new String(plain, 0, size).equals(String.format("%s\n%07d", record.userHash, otp))) {
				byte[] sealed = seal(key, "OK".getBytes());
				byte[] reply = new byte[sealed.length + 1];
				reply[0] = 'S';
				System.arraycopy(sealed, 0, reply, 1, sealed.length);
				return reply;
			}
		}
		return "EReset refused\nThe OTP does not match".getBytes();
	}

	public static byte[] seal(byte[] key, byte[] plain) {
		byte[] sealed = new byte[BlockCipher.paddedLength(plain.length)];
		new BlockCipher().encrypt(1, key, 5, plain, 0, plain.length, sealed);
		return sealed;
	}

	public static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
