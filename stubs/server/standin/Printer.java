/*
 * Stand-in for the network receipt printer that ESCPrinter (com.norrorex.escprinter.lib) prints
 * to: a TCP listener on 127.0.0.1:9100 that keeps the bytes of each connection (ESC/P commands and
 * GB2312 text). One listener per JVM; what it received is kept in a JDK list in
 * System.getProperties(), so every Robolectric sandbox's copy of this class sees the same bytes.
 * Test hooks (on the Printer that start() returns): take(waitMillis) gives the bytes received and
 * forgets them; text(waitMillis) the same decoded as GB2312.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Unlike a real printer, this one never writes anything back on a connection and never prints
 * anything; it only reads and keeps the bytes, so the app gets no reply here to any request it
 * sends.
 */
public class Printer {

	public static final int PORT = 9100;
	private static final String KEY = "standin.printer";
	private final List<byte[]> jobs;

	private Printer(List<byte[]> jobs) {
		this.jobs = jobs;
	}

	/** Starts the one listener of this JVM if it is not running. */
	@SuppressWarnings("unchecked")
	public static synchronized Printer start() {
		Properties p = System.getProperties();
		synchronized (p) {
			List<byte[]> jobs = (List<byte[]>) p.get(KEY);
			if (jobs == null) {
				final List<byte[]> received = new ArrayList<byte[]>();
				final ServerSocket server;
				try {
					server = new ServerSocket();
					server.setReuseAddress(true);
					server.bind(new InetSocketAddress("127.0.0.1", PORT));
				} catch (IOException e) {
					throw new IllegalStateException("printer stand-in: port " + PORT + " is taken", e);
				}
				Thread t = new Thread("standin-printer") {
					public void run() {
						while (true) {
							try {
								final Socket s = server.accept();
								Thread c = new Thread("standin-printer-job") {
									public void run() {
										keep(s, received);
									}
								};
								c.setDaemon(true);
								c.start();
							} catch (IOException e) {
								return;
							}
						}
					}
				};
				t.setDaemon(true);
				t.start();
				p.put(KEY, received);
				jobs = received;
			}
			return new Printer(jobs);
		}
	}

	/** Reads one connection to its end and keeps its bytes as one job. */
	private static void keep(Socket s, List<byte[]> received) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			InputStream in = s.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			s.close();
		} catch (IOException e) {
			// a reset connection keeps what came before it
		}
		synchronized (received) {
			received.add(b.toByteArray());
			received.notifyAll();
		}
	}

	/** Waits up to waitMillis for a finished connection, then gives every byte received so far and forgets them. */
	public byte[] take(long waitMillis) throws InterruptedException {
		synchronized (jobs) {
			for (long i = 0; jobs.isEmpty() && i < waitMillis; i += 10)
				jobs.wait(10);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (byte[] j : jobs)
				b.write(j, 0, j.length);
			jobs.clear();
			return b.toByteArray();
		}
	}

	/** take(waitMillis) decoded as GB2312, the app's text encoding. */
	public String text(long waitMillis) throws InterruptedException {
		return new String(take(waitMillis), Charset.forName("GB2312"));
	}
}
