package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A second user talking the wire protocol straight to the chat server stand-in.
 */
public class Peer {
	private final Socket socket;
	private final DataOutputStream out;
	public final List<DataRecord> received = new ArrayList<>();
	private int seq = 0;

	public Peer() throws Exception {
		socket = new Socket("localhost", Phone.server.port());
		out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					DataRecord record = DataRecord.read(in);
					synchronized (received) { received.add(record); }
				}
			}catch (Exception ex) {}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Registers and activates a new user with password "pw", and logs in when asked.
	 */
	public static Peer user(String name, boolean login) throws Exception {
		Peer peer = new Peer();
		peer.call(201, 30, name, 31, "pw", 32, "0800");
		peer.call(204, 5, Phone.lastCode());
		if (login) peer.call(200, 30, name, 31, "pw");
		return peer;
	}

	/**
	 * Sends a request (keys and String or Integer values) and returns its ACK.
	 */
	public DataRecord call(int type, Object... keysAndValues) throws Exception {
		DataRecord reply = send(type, keysAndValues);
		assertEquals("reply to " + type + ": " + reply.getString((short) 11), 100, reply.type);
		return reply;
	}

	/**
	 * Sends a request and returns its ACK or ERROR.
	 */
	public DataRecord send(int type, Object... keysAndValues) throws Exception {
		DataRecord request = new DataRecord((short) type);
		request.seq = ++seq;
		for (int i = 0; i < keysAndValues.length; i += 2) {
			short key = ((Integer) keysAndValues[i]).shortValue();
			if (keysAndValues[i + 1] instanceof byte[]) request.add(new AccountField(key, (byte[]) keysAndValues[i + 1]));
			else if (keysAndValues[i + 1] instanceof String) request.add(new AccountField(key, (String) keysAndValues[i + 1]));
			else request.add(new AccountField(key, ((Integer) keysAndValues[i + 1]).intValue()));
		}
		request.write(out);
		out.flush();
		return await(100, 101);
	}

	/**
	 * Takes the first received packet of one of these types, waiting up to five seconds.
	 */
	public DataRecord await(int... types) throws Exception {
		for (int i = 0; i < 250; i++) {
			synchronized (received) {
				for (DataRecord record : received) {
					for (int type : types) {
						if (record.type == type) {
							received.remove(record);
							return record;
						}
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no packet of type " + types[0]);
	}

	public void close() throws Exception {
		socket.close();
	}
}
