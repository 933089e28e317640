/*
 * Stand-in for the chat service the MIDlet talks to, which cannot be had. It answers the client's
 * protocol (TCP frames, or the same frames in HTTP POST bodies, on one port of 127.0.0.1) from
 * state kept in memory, and prints on its console what the real service would send by SMS or
 * place as a call.
 */
package chatserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import unnamed.AccountField;
import unnamed.DataRecord;

public class ChatServer {
	// what the console printed: the SMS, calls and invites the real service would send
	public final List<String> printed = new ArrayList<>();
	private final ServerSocket listener;
	private final String notice;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, Room> rooms = new HashMap<>();
	private final Map<String, List<String>> groupChats = new HashMap<>();
	private final Map<String, Session> httpSessions = new HashMap<>();
	private final List<byte[]> photos = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 1;
	private static final String[] hotkeys = { ":)", ":(", ";)", ":D" }, imageKeys = { "senyum", "sedih", "kedip", "ngguyu" };
	// IM protocols 2 MSN, 4 Yahoo!, 6 Google Talk, 3 AIM: their account keys and contact keys
	private static final int[] protocols = { 2, 4, 6, 3 }, accountKeys = { 15, 18, 24, 21 }, contactKeys = { 59, 61, 65, 63 }, imTypes = { 4, 6, 8, 5 };

	static class User {
		String name, password, phone, code;
		boolean activated;
		int presence = 99, balance;
		Session session;
		Map<Integer, String> accounts = new HashMap<>();
		List<Integer> imOnline = new ArrayList<>();
		List<Entry> groups = new ArrayList<>(), contacts = new ArrayList<>();
		List<String> blocked = new ArrayList<>(), requests = new ArrayList<>(), mails = new ArrayList<>();
		List<Integer> album = new ArrayList<>();
	}

	// a group (user null) or a contact; handles are the contact's names on each network
	static class Entry {
		int id, groupId;
		String name, phone, user;
		Map<Integer, String> handles = new HashMap<>();
	}

	static class Room {
		String owner;
		int max = 25;
		List<String> members = new ArrayList<>();
	}

	class Session {
		User user;
		Socket socket;
		List<DataRecord> queue = new ArrayList<>();

		synchronized void send(DataRecord record) {
			if (socket == null) {
				queue.add(record);
				return;
			}
			try {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				record.write(out);
				out.flush();
			}catch (IOException ex) {}
		}
	}

	public ChatServer(int port, String notice) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.notice = notice;
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = listener.accept();
					new Thread(() -> serve(socket)).start();
				}catch (IOException ex) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void close() throws IOException {
		listener.close();
	}

	/**
	 * java chatserver.ChatServer PORT [NOTICE]: a notice starting with "page:" is shown as a page.
	 */
	public static void main(String[] args) throws Exception {
		ChatServer server = new ChatServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("chat server on 127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	private void print(String line) {
		synchronized (printed) { printed.add(line); }
		System.out.println(line);
	}

	// One port: a first byte 'P' is an HTTP POST, anything else a TCP session.
	private void serve(Socket socket) {
		Session session = null;
		try {
			InputStream raw = new BufferedInputStream(socket.getInputStream());
			raw.mark(1);
			int first = raw.read();
			raw.reset();
			if (first == 'P') {
				serveHttp(socket, raw);
				return;
			}
			session = new Session();
			session.socket = socket;
			DataInputStream in = new DataInputStream(raw);
			while (true) handle(session, DataRecord.read(in));
		}catch (IOException ex) {
		}finally {
			if (session != null) logout(session);
			try { socket.close(); } catch (IOException ex) {}
		}
	}

	private void serveHttp(Socket socket, InputStream in) throws IOException {
		int length = 0;
		String id = null, line;
		while ((line = readLine(in)).length() > 0) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
			if (lower.startsWith("x-session:")) id = line.substring(10).trim();
		}
		byte[] body = new byte[length];
		new DataInputStream(in).readFully(body);
		Session session;
		synchronized (httpSessions) {
			session = httpSessions.get(id);
			if (session == null) {
				id = "s" + nextId++;
				session = new Session();
				httpSessions.put(id, session);
			}
		}
		DataInputStream frames = new DataInputStream(new ByteArrayInputStream(body));
		try {
			while (true) handle(session, DataRecord.read(frames));
		}catch (EOFException ex) {}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		synchronized (session) {
			for (DataRecord record : session.queue) record.write(new DataOutputStream(reply));
			session.queue.clear();
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nX-Session: " + id + "\r\nContent-Length: " + reply.size() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(reply.toByteArray());
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1) throw new EOFException();
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}

	private static DataRecord packet(int type, int seq, Object... keysAndValues) {
		DataRecord record = new DataRecord((short) type);
		record.seq = seq;
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			short key = ((Integer) keysAndValues[i]).shortValue();
			if (value instanceof String) record.add(new AccountField(key, (String) value));
			else if (value instanceof Integer) record.add(new AccountField(key, ((Integer) value).intValue()));
			else if (value instanceof byte[]) record.add(new AccountField(key, (byte[]) value));
		}
		return record;
	}

	private static void ack(Session s, DataRecord request, String text, Object... fields) {
		DataRecord record = packet(100, request.seq, fields);
		record.add(new AccountField((short) 10, request.type));
		record.add(new AccountField((short) 11, text));
		s.send(record);
	}

	private static void error(Session s, DataRecord request, String text) {
		s.send(packet(101, request.seq, 10, (int) request.type, 11, text));
	}

	private void handle(Session s, DataRecord r) {
		synchronized (this) {
			User me = s.user;
			// before log in only the connection test, account requests and help are answered
			if (me == null && r.type > 205 && r.type != 998) {
				error(s, r, "Mlebu disik");
				return;
			}
			switch (r.type) {
				case 2: ack(s, r, "OK"); break;
				case 200: login(s, r); break;
				case 201: register(s, r); break;
				case 202: {
					User u = users.values().stream().filter(x -> x.phone.equals(r.getString((short) 32))).findFirst().orElse(null);
					if (u == null) error(s, r, "Nomer ora ketemu");
					else {
						print("[sms " + u.phone + "] username " + u.name + " password " + u.password);
						ack(s, r, "Rincianmu dikirim ning " + u.phone);
					}
					break;
				}
				case 203: ack(s, r, help(r.getInt((short) 80)), 12, "Bantuan"); break;
				case 204: {
					User u = users.get(lastUser(s));
					if (u == null || !u.code.equals(r.getString((short) 5))) error(s, r, "Kode salah");
					else {
						u.activated = true;
						ack(s, r, "Akunmu wis urip");
					}
					break;
				}
				case 205: {
					User u = users.get(lastUser(s));
					if (u == null) error(s, r, "Mlebu disik");
					else {
						if (r.getString((short) 5) != null) u.phone = r.getString((short) 5);
						u.code = code();
						print("[sms " + u.phone + "] kode " + u.code + " kanggo " + u.name);
						ack(s, r, "Kode anyar dikirim ning " + u.phone);
					}
					break;
				}
				default: handleUser(s, me, r);
			}
		}
	}

	// The user a session registered or logged in as, for activation before the roster.
	private final Map<Session, String> lastUsers = new HashMap<>();

	private String lastUser(Session s) {
		return s.user != null ? s.user.name : lastUsers.get(s);
	}

	private String code() {
		return String.valueOf(1000 + random.nextInt(9000));
	}

	private void register(Session s, DataRecord r) {
		String name = r.getString((short) 30);
		if (name == null || name.length() == 0 || users.containsKey(name)) {
			error(s, r, "Jeneng iku wis dienggo");
			return;
		}
		User u = new User();
		u.name = name;
		u.password = r.getString((short) 31);
		u.phone = r.getString((short) 32) == null ? "" : r.getString((short) 32);
		u.code = code();
		Entry group = new Entry();
		group.id = nextId++;
		group.name = "Konco";
		u.groups.add(group);
		users.put(name, u);
		lastUsers.put(s, name);
		print("[sms " + u.phone + "] kode " + u.code + " kanggo " + u.name);
		ack(s, r, "Pendaftaran sukses, " + name + ". Kode aktivasi dikirim ning HPmu.");
	}

	private void login(Session s, DataRecord r) {
		User u = users.get(r.getString((short) 30));
		if (u == null || !u.password.equals(r.getString((short) 31))) {
			error(s, r, "Username utawa password salah");
			return;
		}
		if (u.session != null && u.session != s) {
			u.session.send(packet(101, 0, 11, "Kowe mlebu soko panggonan liyo"));
			u.session.user = null;
		}
		s.user = u;
		u.session = s;
		lastUsers.put(s, u.name);
		u.presence = r.getInt((short) 36) == 1 ? 99 : 1;
		u.imOnline.clear();
		for (Entry group : u.groups) s.send(groupPacket(group, 0));
		sendContacts(s, u);
		for (String from : u.requests) s.send(packet(132, 0, 41, from, 13, "profile?user=" + from));
		s.send(packet(120, r.seq, 1, "Panggonan Rame", 5, "toprooms?", 6, 7));
		s.send(packet(120, r.seq, 1, "Info Panggonan", 5, "roominfo?", 6, 3));
		s.send(packet(120, r.seq, 1, "Info Kontak", 5, "chatinfo?", 6, 1));
		DataRecord reply = packet(100, r.seq, 10, 200, 37, u.activated ? 1 : 0, 32, u.phone, 89, "inbox", 90, String.join(" ", hotkeys), 91, String.join(" ", imageKeys));
		if (notice != null && notice.startsWith("page:")) reply.add(new AccountField((short) 13, "notice"));
		else if (notice != null) reply.add(new AccountField((short) 11, notice));
		for (int key : accountKeys) reply.add(new AccountField((short) key, u.accounts.get(key)));
		s.send(reply);
		changed(u);
	}

	private void logout(Session s) {
		synchronized (this) {
			User u = s.user;
			if (u == null || u.session != s) return;
			u.session = null;
			u.presence = 99;
			u.imOnline.clear();
			s.user = null;
			for (Room room : rooms.values()) room.members.remove(u.name);
			changed(u);
		}
	}

	private void handleUser(Session s, User me, DataRecord r) {
		String text = r.getString((short) 11);
		switch (r.type) {
			case 206:
			case 302: {
				int proto = r.getInt((short) 45), index = indexOf(protocols, proto);
				String account = me.accounts.get(accountKeys[index]);
				if (r.type == 206 && account == null) {
					error(s, r, "Durung ono akun IM kuwi");
					return;
				}
				// an IM account is online for one user at a time
				if (r.type == 206 && users.values().stream().anyMatch(u -> u != me && account.equals(u.accounts.get(accountKeys[index])) && u.imOnline.contains(proto))) {
					error(s, r, "Akun IM kuwi lagi dienggo");
					return;
				}
				me.imOnline.remove(Integer.valueOf(proto));
				if (r.type == 206) me.imOnline.add(proto);
				sendContacts(s, me);
				ack(s, r, "OK");
				changed(me);
				break;
			}
			case 300:
				ack(s, r, "Sugeng tindak");
				logout(s);
				break;
			case 301:
				me.presence = r.getInt((short) 54);
				ack(s, r, "OK");
				changed(me);
				break;
			case 400: addContact(s, me, r); break;
			case 401:
			case 402: {
				Entry e = find(me.contacts, r.getInt((short) 50));
				if (e == null) {
					error(s, r, "Kontak ora ketemu");
					return;
				}
				if (r.type == 401) {
					e.name = r.getString((short) 52);
					e.phone = r.getString((short) 53);
					e.user = r.getString((short) 57);
					for (int key : contactKeys) e.handles.put(key, r.getString((short) key));
				}
				if (find(me.groups, r.getInt((short) 51)) != null) e.groupId = r.getInt((short) 51);
				s.send(contactPacket(me, e, r.seq));
				ack(s, r, "OK");
				break;
			}
			case 406: {
				Entry e = find(me.contacts, r.getInt((short) 5));
				if (e != null) removeContact(s, me, e, r.seq);
				ack(s, r, "Kontak dibusak");
				break;
			}
			case 407:
			case 408: {
				Entry group = r.type == 408 ? find(me.groups, r.getInt((short) 51)) : new Entry();
				if (r.type == 407) {
					group.id = nextId++;
					me.groups.add(group);
				}
				group.name = r.getString((short) 56);
				s.send(groupPacket(group, r.seq));
				ack(s, r, "OK");
				break;
			}
			case 409: {
				Entry group = find(me.groups, r.getInt((short) 5));
				if (group == null || me.groups.size() < 2 || me.contacts.stream().anyMatch(e -> e.groupId == group.id)) {
					error(s, r, "Kelompok kudu kosong lan ora sing pungkasan");
					return;
				}
				me.groups.remove(group);
				DataRecord gone = groupPacket(group, r.seq);
				gone.add(new AccountField((short) 68, "1"));
				s.send(gone);
				ack(s, r, "Kelompok dibusak");
				break;
			}
			case 410:
			case 411: {
				String user = r.getString((short) 41);
				if (r.type == 410 && r.getInt((short) 71) == 1) {
					if (!me.blocked.contains(user)) me.blocked.add(user);
					ack(s, r, user + " diblok");
					break;
				}
				me.blocked.remove(user);
				for (String name : me.blocked) s.send(packet(120, r.seq, 1, name));
				ack(s, r, "Daftar blok kosong");
				break;
			}
			case 413:
			case 414: {
				String from = r.type == 413 ? r.getString((short) 41) : r.getString((short) 5);
				me.requests.remove(from);
				if (r.type == 413 && r.getInt((short) 72) == 1 && me.contacts.stream().noneMatch(e -> from.equals(e.user))) {
					Entry e = newContact(me, from, null, r.getInt((short) 51));
					e.user = from;
					s.send(contactPacket(me, e, r.seq));
				}
				ack(s, r, "OK");
				break;
			}
			case 500: message(s, me, r); break;
			case 501: roomMessage(s, me, r); break;
			case 600:
			case 601:
				if (!me.activated) {
					error(s, r, "Uripke sik acountmu");
				}else if (r.type == 601) {
					me.balance += 5;
					print("[sms " + r.getString((short) 53) + "] " + r.getString((short) 52) + " ngundang kowe");
					ack(s, r, "Undangan dikirim. Kreditmu saiki " + me.balance);
				}else if (r.getInt((short) 47) == 1) {
					ack(s, r, "Telpon " + r.getString((short) 49) + " soko " + r.getString((short) 41) + ": 5 kredit semenit. Lanjut?");
				}else {
					print("[call] " + r.getString((short) 41) + " -> " + r.getString((short) 49));
					ack(s, r, "Telpon lagi disambungke");
				}
				break;
			case 700: roomList(s, r); break;
			case 703:
			case 705: {
				String name = r.getString((short) 5);
				Room room = rooms.get(name);
				if (r.type == 705) {
					if (room != null || name == null) {
						error(s, r, "Panggonan iku wis ono");
						return;
					}
					room = new Room();
					room.owner = me.name;
					rooms.put(name, room);
				}
				if (room == null) error(s, r, "Panggonan ora ketemu");
				else if (room.members.size() >= room.max) error(s, r, "Panggonan kebak");
				else {
					if (!room.members.contains(me.name)) room.members.add(me.name);
					s.send(packet(134, r.seq, 42, name, 43, 3, 48, 1));
					ack(s, r, "OK");
				}
				break;
			}
			case 704:
			case 753: {
				String id = r.getString((short) 5);
				List<String> members = members(r.type == 704, id);
				if (members != null) members.remove(me.name);
				s.send(packet(134, r.seq, 42, id, 43, r.type == 704 ? 3 : 2, 48, 0));
				ack(s, r, "OK");
				break;
			}
			case 706: {
				Room room = rooms.get(r.getString((short) 42));
				String user = r.getString((short) 41);
				if (room == null || !me.name.equals(room.owner)) {
					error(s, r, "Sing iso ndupak mung sing duwe panggonan");
					return;
				}
				room.members.remove(user);
				Session other = session(user);
				if (other != null) {
					other.send(packet(134, 0, 42, r.getString((short) 42), 43, 3, 48, 0));
					other.send(packet(133, 0, 88, 1, 11, "Kowe didupak soko " + r.getString((short) 42)));
				}
				ack(s, r, user + " didupak");
				break;
			}
			case 707:
			case 754: {
				List<String> members = members(r.type == 707, r.getString((short) 5));
				if (members == null) {
					error(s, r, "Ora ketemu");
					return;
				}
				for (String name : members) s.send(packet(120, r.seq, 1, name));
				ack(s, r, "OK");
				break;
			}
			case 750: {
				String id = r.getString((short) 42), invitee = r.getString((short) 49);
				List<String> members = id == null ? null : groupChats.get(id);
				if (id == null) {
					id = "Kelompok" + nextId++;
					members = new ArrayList<>();
					members.add(me.name);
					members.add(r.getString((short) 41));
					groupChats.put(id, members);
				}
				if (members == null) {
					error(s, r, "Ora ketemu");
					return;
				}
				if (!members.contains(invitee)) members.add(invitee);
				for (String name : members) {
					Session other = session(name);
					if (other != null && other != s) other.send(packet(134, 0, 42, id, 43, 2, 48, 1));
				}
				s.send(packet(134, r.seq, 42, id, 43, 2, 48, 1));
				ack(s, r, "OK");
				break;
			}
			case 900: {
				int kind = r.getInt((short) 81);
				String[] urls = { "", "album", "profile?user=" + r.getString((short) 41), "profile?user=" + me.name, "wallet", "community", "pick" };
				ack(s, r, "OK", 13, urls[kind]);
				break;
			}
			case 905: {
				DataRecord reply = packet(100, r.seq, 10, 905);
				for (int key = 15; key <= 26; key++) reply.add(new AccountField((short) key, me.accounts.get(key)));
				s.send(reply);
				break;
			}
			case 906:
				for (int i = 0; i < accountKeys.length; i++) {
					String user = r.getString((short) accountKeys[i]);
					if (user == null) continue;
					for (int key = accountKeys[i]; key < accountKeys[i] + 3; key++) me.accounts.put(key, user.length() == 0 ? null : r.getString((short) key));
					if (user.length() > 0) continue;
					me.imOnline.remove(Integer.valueOf(protocols[i]));
					// a removed IM takes its contacts along: its handles go, and a contact left with nothing
					for (Entry e : new ArrayList<>(me.contacts)) {
						if (e.handles.remove(contactKeys[i]) != null && e.user == null && e.phone == null && e.handles.values().stream().allMatch(h -> h == null)) removeContact(s, me, e, 0);
					}
				}
				sendContacts(s, me);
				ack(s, r, "Akun IM disimpen");
				changed(me);
				break;
			case 910:
				photos.add(r.getBytes((short) 14));
				me.album.add(photos.size() - 1);
				ack(s, r, "Poto wis mlebu album");
				break;
			case 913: {
				int index = indexOf(imageKeys, r.getString((short) 5));
				if (index == -1) error(s, r, "Ora ono");
				else ack(s, r, "OK", 14, picture(hotkeys[index]));
				break;
			}
			case 998: page(s, me, r); break;
			default: error(s, r, "Ora dingerteni: " + r.type);
		}
	}

	private void addContact(Session s, User me, DataRecord r) {
		String user = r.getString((short) 57), name = r.getString((short) 52), phone = r.getString((short) 53);
		String handle = null;
		for (int key : contactKeys) handle = handle != null ? handle : r.getString((short) key);
		if (user != null && (!users.containsKey(user) || user.equals(me.name))) {
			error(s, r, "User " + user + " ora ono");
			return;
		}
		if (user == null && phone == null && handle == null) {
			error(s, r, "Jeneng, nomer utawa user kudu diisi");
			return;
		}
		Entry e = newContact(me, name != null ? name : user != null ? user : handle != null ? handle : phone, phone, r.getInt((short) 51));
		e.user = user;
		for (int key : contactKeys) e.handles.put(key, r.getString((short) key));
		s.send(contactPacket(me, e, r.seq));
		ack(s, r, "Kontak ditambahke");
		User other = user == null ? null : users.get(user);
		if (other != null && !other.blocked.contains(me.name) && !other.requests.contains(me.name)) {
			other.requests.add(me.name);
			if (other.session != null) other.session.send(packet(132, 0, 41, me.name, 13, "profile?user=" + me.name));
		}
	}

	private Entry newContact(User owner, String name, String phone, int groupId) {
		Entry e = new Entry();
		e.id = nextId++;
		e.name = name;
		e.phone = phone;
		e.groupId = find(owner.groups, groupId) != null ? groupId : owner.groups.get(0).id;
		owner.contacts.add(e);
		return e;
	}

	private void message(Session s, User me, DataRecord r) {
		int imType = r.getInt((short) 40), type = Math.max(1, r.getInt((short) 44));
		String to = r.getString((short) 41), text = r.getString((short) 11);
		if (imType == 2 || imType == 9) {
			if (!me.activated) {
				error(s, r, "Uripke sik acountmu");
			}else if (imType == 2) {
				print("[sms " + to + "] " + me.name + ": " + text);
				ack(s, r, "SMS dikirim ning " + to);
			}else if (!users.containsKey(to)) {
				error(s, r, "User " + to + " ora ono");
			}else {
				users.get(to).mails.add(me.name + ": " + text);
				ack(s, r, "Layang dikirim ning " + to);
			}
			return;
		}
		User target = null;
		String from = me.name;
		if (imType == 1) {
			target = users.get(to);
		}else {
			int index = indexOf(imTypes, imType);
			for (User u : users.values()) {
				if (to != null && to.equals(u.accounts.get(accountKeys[index])) && u.imOnline.contains(protocols[index])) target = u;
			}
			from = me.accounts.get(accountKeys[index]);
		}
		if (target == null || target.session == null || target.presence == 99 && imType == 1) {
			error(s, r, to + " ora online");
		}else if (target.blocked.contains(me.name)) {
			error(s, r, to + " ngeblok kowe");
		}else {
			deliver(target, me, packet(130, 0, 40, imType, 41, from, 43, 1, 11, text, 44, type), r);
			ack(s, r, "OK");
		}
	}

	private void roomMessage(Session s, User me, DataRecord r) {
		String id = r.getString((short) 42), text = r.getString((short) 11);
		int kind = r.getInt((short) 43);
		List<String> members = members(kind == 3, id);
		if (members == null || !members.contains(me.name)) {
			error(s, r, "Kowe ora ning " + id);
			return;
		}
		if (text != null && text.startsWith("/")) {
			if (text.startsWith("/me ")) {
				for (String name : members) deliver(users.get(name), me, packet(130, 0, 40, 1, 42, id, 43, kind, 11, "* " + me.name + " " + text.substring(4)), null);
			}else s.send(packet(130, 0, 40, 1, 42, id, 43, kind, 11, "Prentah ora dikenal: " + text));
			ack(s, r, "OK");
			return;
		}
		for (String name : members) {
			if (!name.equals(me.name)) deliver(users.get(name), me, packet(130, 0, 40, 1, 41, me.name, 42, id, 43, kind, 11, text, 44, Math.max(1, r.getInt((short) 44))), r);
		}
		ack(s, r, "OK");
	}

	/**
	 * Sends a chat line; a photo (type 2) is kept and offered as a file, a link (5) is offered
	 * as a file besides its line.
	 */
	private void deliver(User target, User from, DataRecord line, DataRecord request) {
		if (target == null || target.session == null) return;
		int type = request == null ? 1 : request.getInt((short) 44);
		String url = null;
		if (type == 2) {
			photos.add(request.getBytes((short) 14));
			url = "photo?id=" + (photos.size() - 1);
		}else if (type == 5) url = request.getString((short) 11);
		if (type != 2) target.session.send(line);
		if (url != null) target.session.send(packet(131, 0, 4, (type == 2 ? "Poto" : "Link") + " soko " + from.name + ". Bukak?", 5, url));
	}

	private void roomList(Session s, DataRecord r) {
		String recent = r.getString((short) 84), search = r.getString((short) 82);
		List<String> names = new ArrayList<>(rooms.keySet());
		names.sort((a, b) -> rooms.get(b).members.size() - rooms.get(a).members.size());
		if (recent != null) {
			for (String name : recent.split(";")) {
				if (rooms.containsKey(name)) s.send(roomItem(name, r.seq));
			}
			ack(s, r, "OK");
			return;
		}
		if (search != null) names.removeIf(name -> !name.toLowerCase().contains(search.toLowerCase()));
		int page = Math.max(1, r.getInt((short) 83)), first = (page - 1) * 5;
		if (first >= names.size()) {
			error(s, r, "Ra enek panggonan");
			return;
		}
		for (int i = first; i < Math.min(names.size(), first + 5); i++) s.send(roomItem(names.get(i), r.seq));
		ack(s, r, "OK", 85, first + 5 < names.size() ? 1 : 0);
	}

	private DataRecord roomItem(String name, int seq) {
		return packet(120, seq, 1, name, 3, rooms.get(name).max, 4, rooms.get(name).members.size());
	}

	/**
	 * Pages in the viewer's format, built from the state; "img:" asks for a stored photo.
	 */
	private void page(Session s, User me, DataRecord r) {
		String url = r.getString((short) 5), title = r.getString((short) 12);
		if (url.startsWith("img:")) {
			int id = number(url, "id=");
			if (id < 0 || id >= photos.size()) error(s, r, "Gambar ora ketemu");
			else ack(s, r, "OK", 14, photos.get(id), 86, 1);
			return;
		}
		String path = url.indexOf('?') == -1 ? url : url.substring(0, url.indexOf('?'));
		StringBuilder page = new StringBuilder();
		if (me == null && !path.equals("notice")) {
			error(s, r, "Mlebu disik");
			return;
		}
		switch (path) {
			case "notice":
				page.append("#Woro-Woro\n").append(notice == null ? "" : notice.substring(notice.indexOf(':') + 1)).append('\n');
				break;
			case "profile":
			case "chatinfo": {
				String user = path.equals("profile") ? parameter(url, "user") : null;
				if (user == null) {
					Entry e = find(me.contacts, number(url, "cid="));
					user = e == null ? null : e.user;
				}
				User u = users.get(user);
				if (u == null) {
					error(s, r, "Profil ora ketemu");
					return;
				}
				page.append("#Profil ").append(u.name).append("\nJeneng: ").append(u.name).append("\nStatus: ").append(u.session != null && u.presence != 99 ? "online" : "offline").append("\nPoto: ").append(u.album.size()).append('\n');
				for (int id : u.album) page.append("@photo?id=").append(id).append('\n');
				break;
			}
			case "album":
			case "pick":
				page.append(path.equals("album") ? "#Albumku\n>3 album Upload poto\n" : "#Soko Album\n");
				for (int id : me.album) {
					page.append("@photo?id=").append(id).append('\n');
					// code 2 sends into the open chat, so only the page asked for from a chat has it
					if (path.equals("pick")) page.append(">2 photo?id=").append(id).append(" Kirim poto ").append(id).append(" ning chat\n");
				}
				if (me.album.isEmpty()) page.append("Album isih kosong\n");
				break;
			case "photo":
				page.append("#Poto\n@photo?id=").append(number(url, "id=")).append('\n');
				break;
			case "wallet":
				page.append("#Duwitku\nKredit: ").append(me.balance).append("\nUndang konco kanggo entuk kredit.\n");
				break;
			case "community":
			case "search":
				page.append("#Komunitas\n?20 0 search Golek wong\n\nWong online:\n");
				for (User u : users.values()) {
					if (u.session != null && u.presence != 99 && (title == null || u.name.contains(title))) page.append(">1 profile?user=").append(u.name).append(' ').append(u.name).append('\n');
				}
				page.append("\nPanggonan:\n");
				for (String name : rooms.keySet()) page.append(name).append(" (").append(rooms.get(name).members.size()).append(")\n");
				page.append("\n>4 http://localhost:").append(port()).append("/ Bukak ning browser\n");
				break;
			case "inbox":
				page.append("#Layang\n");
				for (String mail : me.mails) page.append(mail).append('\n');
				if (me.mails.isEmpty()) page.append("Ra enek layang\n");
				break;
			case "toprooms":
				page.append("#Panggonan Rame\n");
				for (String name : rooms.keySet()) page.append(name).append(": ").append(rooms.get(name).members.size()).append(" wong\n");
				break;
			case "roominfo": {
				Room room = rooms.get(parameter(url, "roomName"));
				if (room == null) {
					error(s, r, "Panggonan ora ketemu");
					return;
				}
				page.append("#").append(parameter(url, "roomName")).append("\nSing duwe: ").append(room.owner).append("\nWong: ").append(String.join(", ", room.members)).append('\n');
				break;
			}
			default:
				error(s, r, "Kaca ora ketemu: " + url);
				return;
		}
		ack(s, r, "OK", 14, page.toString().getBytes(StandardCharsets.UTF_8), 86, 0);
	}

	private static String parameter(String url, String name) {
		int at = url.indexOf(name + "=");
		if (at == -1) return null;
		int end = url.indexOf('&', at);
		return url.substring(at + name.length() + 1, end == -1 ? url.length() : end);
	}

	private static int number(String url, String name) {
		try { return Integer.parseInt(parameter(url, name.substring(0, name.length() - 1))); }
		catch (Exception ex) { return -1; }
	}

	private static String help(int topic) {
		switch (topic) {
			case 1: return "Golek panggonan:\nTulis sebagian jeneng panggonan.";
			case 2: return "Gawe panggonan:\nJeneng panggonan kudu durung ono.";
			case 4: return "Telpon:\nIsi nomer tujuan lan nomermu.\nBiayane 5 kredit semenit.";
			default: return "Pendaftaran:\nIsi username, password lan nomer HP.\nKode aktivasi dikirim lewat SMS.";
		}
	}

	// A drawn emoticon: a yellow face with its hotkey.
	private static byte[] picture(String hotkey) {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 16, 16);
		g.setColor(Color.YELLOW);
		g.fillOval(0, 0, 15, 15);
		g.setColor(Color.BLACK);
		g.drawString(hotkey, 2, 12);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		}catch (IOException ex) {
			return new byte[0];
		}
	}

	// The members of a room or a group chat, null when there is none with that id.
	private List<String> members(boolean room, String id) {
		return room ? (rooms.containsKey(id) ? rooms.get(id).members : null) : groupChats.get(id);
	}

	private Session session(String user) {
		User u = users.get(user);
		return u == null ? null : u.session;
	}

	private static Entry find(List<Entry> entries, int id) {
		return entries.stream().filter(e -> e.id == id).findFirst().orElse(null);
	}

	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) if (values[i] == value) return i;
		return -1;
	}

	private static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) if (values[i].equals(value)) return i;
		return -1;
	}

	private DataRecord groupPacket(Entry group, int seq) {
		return packet(111, seq, 51, "" + group.id, 56, group.name);
	}

	private void sendContacts(Session s, User holder) {
		for (Entry contact : holder.contacts) s.send(contactPacket(holder, contact, 0));
	}

	private void removeContact(Session s, User holder, Entry e, int seq) {
		holder.contacts.remove(e);
		DataRecord gone = contactPacket(holder, e, seq);
		gone.add(new AccountField((short) 68, "1"));
		s.send(gone);
	}

	/**
	 * A contact as its holder sees it, with the live status of the user and IM names it carries:
	 * an IM name has its owner's presence while the holder is signed in to that IM, else 99.
	 */
	private DataRecord contactPacket(User holder, Entry e, int seq) {
		DataRecord record = packet(110, seq, 50, "" + e.id, 51, "" + e.groupId, 52, e.name, 53, e.phone, 57, e.user);
		User u = e.user == null ? null : users.get(e.user);
		int best = u != null && u.session != null ? u.presence : 99;
		record.add(new AccountField((short) 58, "" + best));
		for (int i = 0; i < contactKeys.length; i++) {
			String handle = e.handles.get(contactKeys[i]);
			if (handle == null) continue;
			int status = 99;
			for (User other : users.values()) {
				if (handle.equals(other.accounts.get(accountKeys[i])) && other.imOnline.contains(protocols[i]) && holder.imOnline.contains(protocols[i])) status = other.presence;
			}
			record.add(new AccountField((short) contactKeys[i], handle));
			record.add(new AccountField((short) (contactKeys[i] + 1), "" + status));
			if (rank(status) < rank(best)) best = status;
		}
		record.add(new AccountField((short) 54, "" + best));
		return record;
	}

	private static int rank(int status) {
		return status == 1 ? 0 : status == 4 ? 1 : status == 3 ? 2 : 3;
	}

	// Pushes the changed user's status to everyone who holds them as a contact.
	private void changed(User u) {
		for (User holder : users.values()) {
			if (holder.session == null) continue;
			for (Entry e : holder.contacts) {
				boolean carries = u.name.equals(e.user);
				for (int i = 0; i < contactKeys.length; i++) carries |= e.handles.get(contactKeys[i]) != null && e.handles.get(contactKeys[i]).equals(u.accounts.get(accountKeys[i]));
				if (carries) holder.session.send(contactPacket(holder, e, 0));
			}
		}
	}
}
