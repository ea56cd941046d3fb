/*
 * Stand-in for the monitoring server the app logs in to. The real server relays between the phone
 * and a trading terminal and sends that terminal its commands; this one only keeps the state its
 * data file loads (users, accounts, positions, running strategies) and answers the app's packets
 * from it, so the app's code can run on this machine.
 *
 * Packets both ways: one head byte, a 4-byte big-endian length, then the fields, each ended by
 * "\0", GBK text. Replies start with the user's name as their first field (a login reply with its
 * result code instead).
 *
 * Run: java stubs/MonitorServer.java [port] [data file]
 * Each line typed on standard input as "<head> <number> [text]", head H, Y, J or O, is pushed to
 * every logged-in client.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorServer {
	private static final Charset GBK = Charset.forName("GBK");

	private final Map<String, String> passwords = new HashMap<>();
	/** Rows per user and kind: "account" (ten values), "position" (six), "strategy" (one). */
	private final Map<String, List<String>> rows = new HashMap<>();
	private final ServerSocket server;
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();
	private final Map<Socket, String> loggedIn = new HashMap<>();
	private final Thread acceptor = new Thread(this::accept);

	public MonitorServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+", 3);
			if (words.length < 3 || words[0].startsWith("#")) {
				continue;
			}
			if (words[0].equals("user")) {
				passwords.put(words[1], words[2]);
			} else {
				rows.computeIfAbsent(words[0] + " " + words[1], k -> new ArrayList<>()).add(words[2]);
			}
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public synchronized int loggedIn() {
		return loggedIn.size();
	}

	/**
	 * Closes the listening socket and every connection. The socket is freed only once the blocked
	 * accept has returned, so this waits for that before the port can be bound again.
	 */
	public void close() throws IOException {
		server.close();
		for (Socket socket : sockets) {
			socket.close();
		}
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = server.accept();
				sockets.add(socket);
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				char head = (char) in.readUnsignedByte();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				answer(socket, head, new String(data, GBK).split("\0"));
			}
		} catch (IOException e) {
			synchronized (this) {
				loggedIn.remove(socket);
			}
			sockets.remove(socket);
		}
	}

	private synchronized void answer(Socket socket, char head, String[] fields) throws IOException {
		if (head == 'A') {
			boolean match = fields.length == 2 && fields[1].equals(passwords.get(fields[0]));
			if (match) {
				loggedIn.put(socket, fields[0]);
			}
			send(socket, 'A', match ? "0" : "1");
			return;
		}
		String user = loggedIn.get(socket);
		if (user == null) {
			return;
		}
		switch (head) {
		case 'X':
			send(socket, 'X', user);
			break;
		case 'Z':
			send(socket, 'Z', list(user, "account"));
			break;
		case 'C':
			send(socket, 'C', list(user, "position"));
			break;
		case 'L':
			send(socket, 'L', list(user, "strategy"));
			break;
		case 'P':
			rows.remove("position " + user);
			send(socket, 'R', user, "0");
			break;
		case 'T':
			rows.remove("strategy " + user);
			send(socket, 'R', user, "1");
			break;
		default:
			break;
		}
	}

	/** The user's name, the row count, then every value of every row. */
	private String[] list(String user, String kind) {
		List<String> fields = new ArrayList<>();
		fields.add(user);
		List<String> found = rows.getOrDefault(kind + " " + user, new ArrayList<>());
		fields.add(String.valueOf(found.size()));
		for (String row : found) {
			fields.addAll(Arrays.asList(row.split("\\s+")));
		}
		return fields.toArray(new String[0]);
	}

	/** A line "<head> <number> [text]" with head H, Y, J or O, sent to every logged-in client. */
	public synchronized void push(String line) throws IOException {
		String[] words = line.trim().split(" ", 3);
		if (words.length < 2 || "HYJO".indexOf(words[0]) < 0 || words[0].length() != 1) {
			System.err.println("not a push: " + line);
			return;
		}
		for (Map.Entry<Socket, String> client : loggedIn.entrySet()) {
			List<String> fields = new ArrayList<>(Arrays.asList(client.getValue(), words[1]));
			if (words.length == 3) {
				fields.add(words[2]);
			}
			send(client.getKey(), words[0].charAt(0), fields.toArray(new String[0]));
		}
	}

	private static void send(Socket socket, char head, String... fields) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (String field : fields) {
			data.write((field + "\0").getBytes(GBK));
		}
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(packet);
		out.writeByte(head);
		out.writeInt(data.size());
		data.writeTo(out);
		socket.getOutputStream().write(packet.toByteArray());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6780;
		String dataFile = args.length > 1 ? args[1] : "stubs/monitor-data.txt";
		MonitorServer server = new MonitorServer(port, dataFile);
		System.out.println("stand-in monitoring server on 127.0.0.1:" + server.port());
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = stdin.readLine()) != null;) {
			server.push(line);
		}
	}
}
