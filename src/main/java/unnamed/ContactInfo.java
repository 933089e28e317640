/*
 * Public request methods build DataRecords of AccountFields and hand them to post. post gives each
 * record a seq, keeps it in waiting (and in prompts while a kind-23 form is pending) and wakes
 * run. run writes the queue in batches on its own thread. Over TCP it keeps one socket per
 * server:port and starts a reader thread that dispatches each incoming record; over HTTP each
 * batch is one POST whose reply frames are dispatched in turn. dispatch matches ACK and ERROR
 * replies to waiting requests by seq for onAck and onError, and applies pushes to the roster, the
 * lists, the chat tabs and the canvas. ITEM rows (type 120, list kind 0) build up in items until
 * the next ACK or ERROR uses them and resets the list.
 */
package unnamed;

import com.projectgoth.Roshan.Main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The network layer: queues requests, carries them over TCP or HTTP as Main.connectionMode says,
 * and turns replies and pushes into changes of the canvas, roster and chat tabs. Every request
 * gets one ACK (100) or ERROR (101) with its seq; pushes have seq 0.
 */
public class ContactInfo implements Runnable {
	// [0] the user, [1] the password
	public static String[] accountNames = new String[2];
	private ChatCanvas canvas;
	private Main midlet;
	private Roster roster;
	private ContactNavigator contacts;
	/**
	 * Also the lock that guards seq, waiting and prompts in post and stop.
	 */
	private Vector queue = new Vector();
	// requests still waiting for their reply, by seq; prompts holds the back kind of prompted ones
	private Hashtable waiting = new Hashtable();
	private Hashtable prompts = new Hashtable();
	// ITEM rows of the reply in progress
	private Vector items = new Vector();
	/**
	 * Pre-incremented in post, so the first request gets 1 and seq 0 stays free for pushes.
	 */
	private int seq = 0;
	/**
	 * Set by the sign-in ACK and cleared by endSession or the logout ACK. It controls HTTP polling
	 * and the session-end alert.
	 */
	private boolean loggedIn = false;
	private StreamConnection socket = null;
	private DataOutputStream out = null;
	/**
	 * socketAddress is the server:port the open socket belongs to, so a changed address
	 * reconnects. session is the X-Session header of the last HTTP reply.
	 */
	private String socketAddress = null, session = null;

	public ContactInfo(ChatCanvas canvas, Main midlet, Roster roster, ContactNavigator contacts) {
		this.canvas = canvas;
		this.midlet = midlet;
		this.roster = roster;
		this.contacts = contacts;
		// Stored server settings 1 and 2 replace the ServerConfig values when they exist.
		if (ChatCanvas.readServerSetting(1) != null) ServerConfig.server = ChatCanvas.readServerSetting(1);
		if (ChatCanvas.readServerSetting(2) != null) ServerConfig.port = ChatCanvas.readServerSetting(2);
	}

	public void start() {
		new Thread(this).start();
	}

	/**
	 * Drops the replies of the requests waiting behind a prompt or the viewer; the session stays.
	 */
	public void stop() {
		// Only requests waiting behind a prompt or of type 998 are forgotten; their late replies
		// then fail the lookup in dispatch and are ignored.
		synchronized (queue) {
			Vector dropped = new Vector();
			for (Enumeration e = waiting.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (prompts.containsKey(key) || ((DataRecord) waiting.get(key)).type == 998) dropped.addElement(key);
			}
			for (int i = 0; i < dropped.size(); i++) waiting.remove(dropped.elementAt(i));
			prompts.clear();
		}
	}

	/**
	 * Loads the stored account into accountNames and says whether a user is stored.
	 */
	public static boolean hasAccounts() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Akun", true);
			if (store.getNumRecords() > 0) {
				// Record 1 holds "user\npassword". Example: "ali\n" loads user "ali" and a null
				// password. A record without a newline throws, and the catch leaves accountNames
				// as it was.
				String account = new String(store.getRecord(1), "UTF-8");
				accountNames[0] = account.substring(0, account.indexOf('\n'));
				accountNames[1] = account.indexOf('\n') + 1 < account.length() ? account.substring(account.indexOf('\n') + 1) : null;
			}
		}catch (Exception ex) {}
		finally { ChatCanvas.closeStore(store); }
		// Also true when a user was set earlier in this run, because accountNames is static.
		return accountNames[0] != null;
	}

	// The password is kept only while setting 1 ("Simpan Pass") is on.
	private static void saveAccount(String user, String password) {
		accountNames[0] = user;
		accountNames[1] = password;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Akun", true);
			// With setting 1 off the record becomes "user\n", so hasAccounts later loads a null
			// password. The password stays in accountNames for this run either way.
			byte[] bytes = (user + "\n" + (ChatCanvas.readIntSetting(1) == 1 ? password : "")).getBytes("UTF-8");
			// The store keeps a single record: the first save adds record 1 and later saves
			// overwrite it.
			if (store.getNumRecords() == 0) store.addRecord(bytes, 0, bytes.length);
			else store.setRecord(1, bytes, 0, bytes.length);
		}catch (Exception ex) {}
		finally { ChatCanvas.closeStore(store); }
	}

	public void send(short type) {
		post(new DataRecord(type));
	}

	public void send(short type, String value) {
		send(type, value, null);
	}

	public void send(short type, String value, String title) {
		DataRecord record = new DataRecord(type);
		record.add(new AccountField((short) 5, value));
		// A null title gives a field with no data, which the AccountField rule leaves out of the
		// frame.
		record.add(new AccountField((short) 12, title));
		post(record);
	}

	public void send(short type, int value) {
		DataRecord record = new DataRecord(type);
		record.add(new AccountField((short) 5, value));
		post(record);
	}

	public void login(String user, String password) {
		// The roster and all seven ChatCanvas lists are emptied before the request, so the reply's
		// pushes fill them again from scratch.
		synchronized (roster) { roster.clear(); }
		ChatCanvas.friendList.removeAllElements();
		ChatCanvas.groupList.removeAllElements();
		ChatCanvas.adminList.removeAllElements();
		ChatCanvas.blockedList.removeAllElements();
		ChatCanvas.staffList.removeAllElements();
		ChatCanvas.guestList.removeAllElements();
		ChatCanvas.memberList.removeAllElements();
		// Field 36 is 1 when setting 13 is 1 or appearOffline is set.
		post(record(200, new short[] { 30, 31 }, new String[] { user, password }, (short) 36, ChatCanvas.readIntSetting(13) == 1 || ChatCanvas.appearOffline ? 1 : 0));
	}

	public void register(String user, String password, String phone) {
		post(record(201, new short[] { 30, 31, 32 }, new String[] { user, password, phone }, (short) 0, 0));
	}

	public void requestPassword(String phone) {
		post(record(202, new short[] { 32 }, new String[] { phone }, (short) 0, 0));
	}

	public void requestHelp(int topic) {
		post(record(203, new short[0], new String[0], (short) 80, topic));
	}

	public void sendImCommand(short type, int protocol, int status, boolean invisible) {
		DataRecord record = record(type, new short[0], new String[0], (short) 45, protocol);
		record.add(new AccountField((short) 46, status));
		record.add(new AccountField((short) 36, invisible ? 1 : 0));
		post(record);
	}

	public void saveImAccount() {
		// Posts the record that the 905 ACK built; post gives it a new seq on each send.
		post(canvas.accountRecord);
	}

	public void setPresence(int presence) {
		post(record(301, new short[0], new String[0], (short) 54, presence));
	}

	public void addContact(String name, String phone, String user, String aim, String msn, String yahoo, String gtalk, int groupId, boolean shareMobile) {
		DataRecord record = record(400, new short[] { 52, 53, 57, 63, 59, 61, 65 }, new String[] { name, phone, user, aim, msn, yahoo, gtalk }, (short) 51, groupId);
		record.add(new AccountField((short) 70, shareMobile ? 1 : 0));
		post(record);
	}

	public void updateContact(String name, String phone, String user, String msn, String yahoo, String aim, String gtalk, int contactId, int groupId) {
		DataRecord record = record(401, new short[] { 52, 53, 57, 59, 61, 63, 65 }, new String[] { name, phone, user, msn, yahoo, aim, gtalk }, (short) 50, contactId);
		record.add(new AccountField((short) 51, groupId));
		post(record);
	}

	public void moveContact(int contactId, int groupId) {
		DataRecord record = record(402, new short[0], new String[0], (short) 50, contactId);
		record.add(new AccountField((short) 51, groupId));
		post(record);
	}

	public void addGroup(String name) {
		post(record(407, new short[] { 56 }, new String[] { name }, (short) 0, 0));
	}

	public void renameGroup(String name, int groupId) {
		post(record(408, new short[] { 56 }, new String[] { name }, (short) 51, groupId));
	}

	public void setBlocked(String user, boolean block) {
		post(record(410, new short[] { 41 }, new String[] { user }, (short) 71, block ? 1 : 0));
	}

	public void fetchBlockList() {
		send((short) 411);
	}

	public void acceptContact(String user, boolean addBack, boolean shareMobile, int groupId) {
		DataRecord record = record(413, new short[] { 41 }, new String[] { user }, (short) 51, groupId);
		record.add(new AccountField((short) 72, addBack ? 1 : 0));
		record.add(new AccountField((short) 70, shareMobile ? 1 : 0));
		post(record);
	}

	public void sendMessage(short imType, String to, int contactId, String text, byte[] image, short type) {
		DataRecord record = record(500, new short[] { 41, 11 }, new String[] { to, text }, (short) 40, imType);
		record.add(new AccountField((short) 50, contactId));
		record.add(new AccountField((short) 14, image));
		// The short type widens to the int constructor, so field 44 is sent as 4 bytes.
		record.add(new AccountField((short) 44, type));
		post(record);
	}

	public void sendRoomMessage(short imType, String chatId, String text, int kind, byte[] image, short type) {
		DataRecord record = record(501, new short[] { 42, 11 }, new String[] { chatId, text }, (short) 40, imType);
		record.add(new AccountField((short) 43, kind));
		record.add(new AccountField((short) 14, image));
		record.add(new AccountField((short) 44, type));
		post(record);
	}

	public void placeCall(String from, String to, int mode) {
		post(record(600, new short[] { 41, 49 }, new String[] { from, to }, (short) 47, mode));
	}

	public void inviteContact(String phone, String name) {
		post(record(601, new short[] { 53, 52 }, new String[] { phone, name }, (short) 0, 0));
	}

	public void fetchChatRooms(String search, int page, String recent) {
		post(record(700, new short[] { 82, 84 }, new String[] { search, recent }, (short) 83, page));
	}

	public void kickUser(String user, String room) {
		post(record(706, new short[] { 41, 42 }, new String[] { user, room }, (short) 0, 0));
	}

	public void inviteToChat(String member, String invitee, String chatId) {
		post(record(750, new short[] { 41, 49, 42 }, new String[] { member, invitee, chatId }, (short) 0, 0));
	}

	public void requestUrl(byte kind, String user) {
		// record takes the kind as an int, so field 81 is sent as 4 bytes, not one.
		post(record(900, new short[] { 41 }, new String[] { user }, (short) 81, kind));
	}

	public void uploadPhoto(short album, byte[] image, short type) {
		// Set before the request is queued; the ACK or ERROR for type 910 clears it.
		ChatCanvas.uploadBusy = true;
		DataRecord record = record(910, new short[0], new String[0], (short) 5, album);
		record.add(new AccountField((short) 14, image));
		record.add(new AccountField((short) 44, type));
		post(record);
	}

	// A request with text fields and one int field (key 0 adds none).
	private static DataRecord record(int type, short[] keys, String[] values, short intKey, int value) {
		DataRecord record = new DataRecord((short) type);
		for (int i = 0; i < keys.length; i++) record.add(new AccountField(keys[i], values[i]));
		if (intKey != 0) record.add(new AccountField(intKey, value));
		return record;
	}

	/**
	 * Queues a request; the network thread writes it. A request sent behind a prompt remembers
	 * the prompt's back kind for the error alert.
	 */
	private void post(DataRecord record) {
		synchronized (queue) {
			record.seq = ++seq;
			waiting.put(new Integer(record.seq), record);
			// Types 913 and 998 are not tied to the prompt, so their replies do not close
			// notifyMenu or clear the pending form.
			if (canvas.getPendingFormKind() == 23 && record.type != 913 && record.type != 998)
				prompts.put(new Integer(record.seq), new Integer(canvas.notifyMenu.getBackKind()));
			queue.addElement(record);
			// Wakes run from its queue.wait.
			queue.notify();
		}
	}

	/**
	 * Writes the queued requests; over HTTP it also polls every two seconds while logged in or
	 * waiting. A failed link fails the requests it carried.
	 */
	public void run() {
		while (true) {
			Vector batch = new Vector();
			synchronized (queue) {
				if (queue.isEmpty()) {
					// Waits at most 2000 ms, which is the HTTP poll interval; a queue that is not
					// empty is taken at once.
					try { queue.wait(2000); } catch (InterruptedException e) {}
				}
				// Copied and cleared under the lock, so requests posted while this batch is
				// written go into the next batch.
				for (int i = 0; i < queue.size(); i++) batch.addElement(queue.elementAt(i));
				queue.removeAllElements();
			}
			boolean http = Main.connectionMode == Main.httpMode;
			// Over TCP an empty batch does nothing. Over HTTP an empty batch still makes a round
			// trip while logged in or while replies are outstanding, which is how pushes arrive.
			if (batch.isEmpty() && !(http && (loggedIn || !waiting.isEmpty()))) continue;
			try {
				if (http) exchange(batch);
				else {
					connect();
					for (int i = 0; i < batch.size(); i++) ((DataRecord) batch.elementAt(i)).write(out);
					out.flush();
				}
			}catch (Exception ex) {
				// Each request in the failed batch gets its own ERROR with its seq, routed through
				// dispatch so that onError handles it like a server error.
				disconnect();
				for (int i = 0; i < batch.size(); i++) {
					DataRecord error = new DataRecord((short) 101);
					error.seq = ((DataRecord) batch.elementAt(i)).seq;
					error.add(new AccountField((short) 11, "Ra iso nyambung ning " + ServerConfig.server + ":" + ServerConfig.port));
					dispatch(error);
				}
				// An empty batch fails only on an HTTP poll, so a lost link while idle ends the
				// session.
				if (batch.isEmpty() && loggedIn) endSession("Sambungan putus");
			}
		}
	}

	private void connect() throws IOException {
		String address = ServerConfig.server + ":" + ServerConfig.port;
		// The open socket is reused while the address is unchanged.
		if (socket != null && address.equals(socketAddress)) return;
		disconnect();
		// The final locals let the reader thread keep its own link, so the link == socket test
		// below can tell when a newer link has replaced it.
		final StreamConnection link = (StreamConnection) Connector.open("socket://" + address);
		final DataInputStream in = link.openDataInputStream();
		out = link.openDataOutputStream();
		socket = link;
		socketAddress = address;
		// In TCP mode dispatch runs on this reader thread; in HTTP mode it runs on the run thread.
		new Thread() {
			public void run() {
				try {
					while (true) dispatch(DataRecord.read(in));
				}catch (Exception ex) {
					// Only the link in use ends the session.
					if (link == socket) {
						disconnect();
						if (loggedIn) endSession("Sambungan putus");
					}
				}
			}
		}.start();
	}

	private void disconnect() {
		try { if (socket != null) socket.close(); }
		catch (Exception ex) {}
		// A null socket makes the next connect open a new link.
		socket = null;
	}

	// One HTTP round trip: the queued frames go up, the frames queued for this session come back.
	private void exchange(Vector batch) throws IOException {
		HttpConnection link = (HttpConnection) Connector.open("http://" + ServerConfig.server + ":" + ServerConfig.port + "/");
		try {
			link.setRequestMethod(HttpConnection.POST);
			// The session header is sent once known, and each reply's header replaces it, null if
			// absent.
			if (session != null) link.setRequestProperty("X-Session", session);
			DataOutputStream body = link.openDataOutputStream();
			for (int i = 0; i < batch.size(); i++) ((DataRecord) batch.elementAt(i)).write(body);
			body.close();
			// A status other than 200 throws, so run fails every request of the batch.
			if (link.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException("HTTP " + link.getResponseCode());
			session = link.getHeaderField("X-Session");
			DataInputStream in = link.openDataInputStream();
			// Frames are dispatched until EOFException ends the body; any other read error goes up
			// to run.
			try {
				while (true) dispatch(DataRecord.read(in));
			}catch (EOFException ex) {}
			in.close();
		}finally {
			link.close();
		}
	}

	private void endSession(String text) {
		loggedIn = false;
		canvas.showAlert(text, ChatCanvas.formContext, "Error", -1, ChatCanvas.screenId, 21);
		canvas.repaint();
	}

	private void dispatch(DataRecord record) {
		Integer key = new Integer(record.seq);
		// An ERROR with seq 0 is pushed by the server and ends the session with its text.
		if (record.type == 101 && record.seq == 0) {
			endSession(record.getString((short) 11));
			return;
		}
		DataRecord request = (DataRecord) waiting.get(key);
		// a reply to a cancelled request
		if (record.seq != 0 && request == null) return;
		switch (record.type) {
			case 100:
			case 101:
				waiting.remove(key);
				// A request sent behind a prompt closes notifyMenu and clears the pending form
				// kind when its reply arrives.
				Integer prompt = (Integer) prompts.remove(key);
				if (prompt != null) {
					canvas.notifyMenu.close();
					canvas.setPendingFormKind(0);
				}
				if (record.type == 100) onAck(request, record);
				else onError(request, record, prompt == null ? 0 : prompt.intValue());
				// Reset after every reply, so onAck sees only the ITEM rows that came since the
				// previous ACK or ERROR.
				items = new Vector();
				break;
			case 110:
			case 111: {
				// Type 111 builds a group header (kind 0) and 110 a person, both starting offline
				// (99).
				Contact c = new Contact(null, record.type == 111 ? 0 : 1, 99, 0);
				for (int i = 0; i < record.fields.size(); i++) {
					AccountField field = (AccountField) record.fields.elementAt(i);
					c.setField(field.key, record.getString(field.key));
				}
				synchronized (roster) {
					// Field 68, whatever its value, means removal from the roster.
					if (record.get((short) 68) != null) roster.remove(c);
					else roster.put(c);
				}
				break;
			}
			case 120: {
				RoomEntry entry = new RoomEntry(record.getString((short) 1), record.getInt((short) 2), record.getString((short) 5));
				// List kind 0 collects whole records for the coming reply; kinds 1 and 3 to 8 fill
				// ChatCanvas lists, and any other kind is dropped.
				switch (record.getInt((short) 6)) {
					case 0: items.addElement(record); break;
					case 1: ChatCanvas.adminList.addElement(entry); break;
					case 3: ChatCanvas.friendList.addElement(entry); break;
					case 4: ChatCanvas.blockedList.addElement(entry); break;
					case 5: ChatCanvas.staffList.addElement(entry); break;
					case 6: ChatCanvas.guestList.addElement(entry); break;
					case 7: ChatCanvas.groupList.addElement(entry); break;
					case 8: ChatCanvas.memberList.addElement(entry); break;
				}
				break;
			}
			case 130:
				onMessage(record);
				break;
			case 131:
				canvas.addPendingDisplay(record);
				break;
			case 132:
				canvas.pendingRequests.addElement(new String[] { record.getString((short) 41), record.getString((short) 13) });
				break;
			case 133:
				ChatCanvas.pendingKind = (byte) record.getInt((short) 88);
				// Kind 1 takes the URL from field 11, any other kind from field 13.
				ChatCanvas.pendingUrl = record.getString(ChatCanvas.pendingKind == 1 ? (short) 11 : (short) 13);
				break;
			case 134: {
				Contact chat = new Contact(record.getString((short) 42), record.getInt((short) 43), 1, 0);
				synchronized (contacts) {
					// Field 48 equal to 0 closes the tab named by field 42.
					if (record.getInt((short) 48) == 0) contacts.closeChat(chat.name);
					// a chat this user opened is selected; one opened by others only gets a tab
					else if (record.seq != 0) contacts.openChat(chat, 1, chat.kind);
					else contacts.getChat(chat, 1, chat.kind);
				}
				break;
			}
		}
		canvas.repaint();
	}

	/**
	 * An incoming chat line: its tab is opened without being selected.
	 */
	private void onMessage(DataRecord record) {
		// A missing or zero kind (field 43) counts as one-to-one.
		int imType = record.getInt((short) 40), kind = Math.max(1, record.getInt((short) 43));
		String from = record.getString((short) 41), text = record.getString((short) 11);
		Contact c = new Contact(record.getString((short) 42), kind, 1, 0);
		if (kind == 1) {
			// One-to-one lines are matched to the roster by IM type and sender; group and room
			// lines use a Contact named by the chat id in field 42.
			c = roster.find(imType, from);
			if (c == null) {
				c = new Contact(from, 1, 1, 0);
				// An unknown sender gets its handle in the field of its IM type (4 MSN, 6 Yahoo, 5
				// AIM, 8 GTalk, else mig33), the same choice ChatTarget.getMemberId reads back.
				c.setField(imType == 4 ? 59 : imType == 6 ? 61 : imType == 5 ? 63 : imType == 8 ? 65 : 57, from);
			}
		}
		short type = (short) Math.max(1, record.getInt((short) 44));
		ChatTarget target;
		synchronized (contacts) { target = contacts.getChat(c, imType, kind); }
		// A line with no sender is drawn as a system line (kind 2); emoticon tokens are built only
		// for type 1.
		target.addMessage(from == null ? 2 : 1, from, text, type == 1 ? canvas.chatSidebar.measure(text) : null, type);
		// Setting 2 equal to 1 plays the INFO sound for each incoming line.
		if (ChatCanvas.readIntSetting(2) == 1) AlertType.INFO.playSound(canvas.display);
	}

	private void onError(DataRecord request, DataRecord record, int prompt) {
		if (request.type == 998) {
			// A failed media request shows no alert; onMediaData gets null data, 1 when the key in
			// field 5 starts with "img:" and 0 otherwise, and 1 as its last argument.
			canvas.onMediaData(null, request.getString((short) 5).startsWith("img:") ? 1 : 0, 1);
			return;
		}
		if (request.type == 913) {
			// A failed emoticon image request clears the pending send with no alert.
			canvas.clearPendingSend();
			return;
		}
		// The Back chain of a failed sign-in reads the failed IM from imType.
		if (request.type == 206 && canvas.loginPhase == 1) canvas.imType = imCode(request.getInt((short) 45));
		if (request.type == 910) ChatCanvas.uploadBusy = false;
		canvas.showAlert(record.getString((short) 11), ChatCanvas.formContext, "Error", prompt, ChatCanvas.screenId, 21);
	}

	private void onAck(DataRecord request, DataRecord record) {
		String text = record.getString((short) 11);
		// After contact and chat actions the screen goes back to 10 when no chat is selected, and
		// to 6 otherwise.
		int back = contacts.getSelectedIndex() == -1 ? 10 : 6;
		switch (request.type) {
			case 2:
				// The server address is stored only when the request was made from screen 13.
				if (ChatCanvas.screenId == 13) {
					ChatCanvas.saveServerSetting(1, ServerConfig.server);
					ChatCanvas.saveServerSetting(2, ServerConfig.port);
				}
				ChatCanvas.screenId = 43;
				break;
			case 200:
				saveAccount(request.getString((short) 30), request.getString((short) 31));
				loggedIn = true;
				ChatCanvas.hasAccount = record.getInt((short) 37) == 1;
				ChatCanvas.myNumber = record.getString((short) 32);
				ChatCanvas.messageUrl = record.getString((short) 89);
				// the server notice: a text for an alert, or a page for the viewer
				ChatCanvas.noticeText = text;
				ChatCanvas.noticeUrl = record.getString((short) 13);
				// noticeKind is 1 when the ACK carries text (field 11) and 2 when it does not.
				ChatCanvas.noticeKind = (byte) (text != null ? 1 : 2);
				// Each IM's stored-account flag is set when the ACK carries that IM's field 15,
				// 18, 21 or 24.
				ChatCanvas.msnAccountSaved = record.getString((short) 15) != null;
				ChatCanvas.yahooAccountSaved = record.getString((short) 18) != null;
				ChatCanvas.aimAccountSaved = record.getString((short) 21) != null;
				ChatCanvas.gtalkAccountSaved = record.getString((short) 24) != null;
				canvas.splitWords(record.getString((short) 90), record.getString((short) 91));
				synchronized (roster) { roster.save(false); }
				canvas.loginPhase = 0;
				canvas.setPendingFormKind(0);
				canvas.handleConnectStep(0);
				break;
			case 201:
				saveAccount(request.getString((short) 30), request.getString((short) 31));
				canvas.showAlert(text, 12, "Info", 0, 30, 20);
				break;
			case 202:
				canvas.showAlert(text, 12, "Info", 0, 14, 20);
				break;
			case 203: {
				int topic = request.getInt((short) 80);
				// Topic 2 gives screen 12, 1 gives 35, 5 gives 36 and any other topic 18.
				int screen = topic == 2 ? 12 : topic == 1 ? 35 : topic == 5 ? 36 : 18;
				canvas.alertForm = new MenuPanel(record.getString((short) 12), screen, text);
				ChatCanvas.screenId = screen;
				break;
			}
			case 204:
				ChatCanvas.hasAccount = true;
				canvas.showAlert(text, 18, "Info", 0, 41, 20);
				break;
			case 205:
				canvas.showAlert(text, 23, "Info", 0, 40, 20);
				break;
			case 206: {
				int code = imCode(request.getInt((short) 45));
				setImState(code, true, true);
				if (canvas.loginPhase == 1) {
					// During the phase-1 sign-in chain, imType moves to the next code after the IM
					// that just connected, and connectNextIm goes on from there.
					canvas.imType = code + 1;
					canvas.connectNextIm();
				}else ChatCanvas.screenId = 10;
				break;
			}
			case 302:
				setImState(imCode(request.getInt((short) 45)), false, true);
				canvas.showAccountMenu();
				break;
			case 300:
				loggedIn = false;
				// The logout ACK ends the MIDlet.
				midlet.exitApp();
				break;
			case 400:
			case 401:
			case 704:
			case 753:
				ChatCanvas.screenId = back;
				break;
			case 410:
				// A block is confirmed with an alert; an unblock falls through to the block-list
				// handling below.
				if (request.getInt((short) 71) == 1) {
					canvas.showAlert(text, 16, "Info", 0, ChatCanvas.screenId, 20);
					break;
				}
				// an unblock answers with the list that is left, as 411 does
			case 411:
				// With no ITEM rows the server text is shown; otherwise each row's field 1 becomes
				// an item of the block-list menu.
				if (items.isEmpty()) {
					canvas.showAlert(text, 19, "Info", 0, ChatCanvas.screenId, 20);
					break;
				}
				canvas.dynamicMenu = new MenuScreen(canvas, 34, "Daftar Blok", 3);
				for (int i = 0; i < items.size(); i++) canvas.dynamicMenu.addItem(-1, ((DataRecord) items.elementAt(i)).getString((short) 1), (byte) 1, null, -1);
				canvas.setPendingFormKind(34);
				break;
			case 413:
			case 414:
				// Removes the oldest pending contact request, the one at index 0.
				if (!canvas.pendingRequests.isEmpty()) canvas.pendingRequests.removeElementAt(0);
				ChatCanvas.screenId = back;
				break;
			case 500:
			case 501:
				// mail (9) and SMS (2) are confirmed; chat lines are not
				if (request.getInt((short) 40) == 9 || request.getInt((short) 40) == 2) canvas.showAlert(text, 16, "Info", 0, 10, 20);
				break;
			case 600:
				if (request.getInt((short) 47) == 1) {
					ChatCanvas.lastInput = request.getString((short) 41);
					ChatCanvas.secondInput = request.getString((short) 49);
					canvas.showAlert(text, 29, "Telpon", 0, 17, 20);
				}else canvas.showAlert(text, 16, "Info", 0, 10, 20);
				break;
			case 601:
				canvas.showAlert(text, 16, "Info", 0, 10, 20);
				break;
			case 700:
				// A request with field 84 adds the rooms to recentChats and shows the chat list
				// instead of the room menu.
				if (request.getString((short) 84) != null) {
					for (int i = 0; i < items.size(); i++) canvas.recentChats.addElement(items.elementAt(i));
					canvas.showChatList();
					break;
				}
				canvas.dynamicMenu = new MenuScreen(canvas, 7, "Panggon Ngobrol", 0);
				for (int i = 0; i < items.size(); i++) {
					DataRecord room = (DataRecord) items.elementAt(i);
					// Each room shows its fields 4 and 3 as "(4/3)".
					canvas.dynamicMenu.addItem(40, room.getString((short) 1), (byte) 1, "(" + room.getInt((short) 4) + "/" + room.getInt((short) 3) + ")", -1);
				}
				// A reply with field 85 equal to 1 adds an item with action 4, and a requested
				// page above 1 adds one with action 5.
				if (record.getInt((short) 85) == 1) canvas.dynamicMenu.addItem(-1, "Lanjut", (byte) 1, null, 4);
				if (request.getInt((short) 83) > 1) canvas.dynamicMenu.addItem(-1, "Sakdurunge", (byte) 1, null, 5);
				ChatCanvas.screenId = 10;
				canvas.setPendingFormKind(7);
				break;
			case 706:
				ChatCanvas.screenId = 6;
				break;
			case 707:
			case 754: {
				int context = ChatCanvas.formContext;
				// formContext 41 gives kind 31, 39 gives 30, 42 gives 35 and any other context 33;
				// only kind 31 gets an extra first item.
				int kind = context == 41 ? 31 : context == 39 ? 30 : context == 42 ? 35 : 33;
				canvas.dynamicMenu = new MenuScreen(canvas, kind, "Daftar Wong", 29);
				if (kind == 31) canvas.dynamicMenu.addItem(-1, "Lebokke Jeneng", (byte) 1, null, -1);
				for (int i = 0; i < items.size(); i++) {
					String name = ((DataRecord) items.elementAt(i)).getString((short) 1);
					// The user's own name is left out of the list unless the context is 44.
					if (context == 44 || !name.equals(accountNames[0])) canvas.dynamicMenu.addItem(-1, name, (byte) 1, null, -1);
				}
				canvas.setPendingFormKind(kind);
				break;
			}
			case 900: {
				String url = record.getString((short) 13);
				// Kinds 1, 3, 4, 5 and 6 store the URL; any other kind only loads it.
				switch (request.getInt((short) 81)) {
					case 1: ChatCanvas.albumUrl = url; break;
					case 3: ChatCanvas.profileUrl = url; break;
					case 4: ChatCanvas.walletUrl = url; break;
					case 5: ChatCanvas.communityUrl = url; break;
					case 6: ChatCanvas.photoAlbumUrl = url; break;
				}
				canvas.startMediaLoad(url, null, 48);
				break;
			}
			case 905:
				canvas.accountRecord = new DataRecord((short) 906);
				// Fields 15 to 26 that are present are copied into a new 906 record, which
				// saveImAccount later posts.
				for (short key = 15; key <= 26; key++) {
					if (record.get(key) != null) canvas.accountRecord.add(record.get(key));
				}
				canvas.setPendingFormKind(24);
				break;
			case 906:
				// In phase 0 the account is marked saved and the connect steps go on at step 3.
				if (canvas.loginPhase == 0) {
					setImState(canvas.imType, true, false);
					canvas.handleConnectStep(3);
					break;
				}
				if (canvas.loginPhase == 3) {
					setImState(canvas.imType, false, false);
					setImState(canvas.imType, false, true);
					// Phase 3 clears both flags and zeroes a setting chosen by imType: 85 gives 4,
					// 86 gives 5, 87 gives 3 and any other 7.
					ChatCanvas.saveIntSetting(canvas.imType == 85 ? 4 : canvas.imType == 86 ? 5 : canvas.imType == 87 ? 3 : 7, 0);
				}else setImState(canvas.imType, true, false);
				canvas.loginPhase = 4;
				ChatCanvas.screenId = 10;
				canvas.showAccountMenu();
				break;
			case 910:
				ChatCanvas.uploadBusy = false;
				canvas.showAlert(text, 43, "Info", 0, 48, 20);
				break;
			case 913:
				try {
					byte[] image = record.getBytes((short) 14);
					// The image is cached under the key in chatSidebar.pending; a decode failure
					// is ignored and the pending send is cleared either way.
					ChatCanvas.imageCache.put(canvas.chatSidebar.pending, Image.createImage(image, 0, image.length));
				}catch (Exception ex) {}
				canvas.clearPendingSend();
				break;
			case 998:
				canvas.onMediaData(record.getBytes((short) 14), record.getInt((short) 86), 0);
				break;
		}
	}

	// IM protocol numbers 2, 4, 6 and 3 are the codes 85 to 88.
	private static int imCode(int protocol) {
		// Any protocol other than 2, 4 and 6 gives 88. Example: protocol 4 gives 86, which
		// setImState treats as Yahoo.
		return protocol == 2 ? 85 : protocol == 4 ? 86 : protocol == 6 ? 87 : 88;
	}

	/**
	 * Sets the chat flag (chat) or the stored-account flag of the IM with this code.
	 */
	private static void setImState(int code, boolean on, boolean chat) {
		// Code 85 is MSN, 86 Yahoo and 87 GTalk; any other code sets the AIM flags.
		if (code == 85) {
			if (chat) ChatCanvas.msnChatEnabled = on; else ChatCanvas.msnAccountSaved = on;
		}else if (code == 86) {
			if (chat) ChatCanvas.yahooChatEnabled = on; else ChatCanvas.yahooAccountSaved = on;
		}else if (code == 87) {
			if (chat) ChatCanvas.gtalkChatEnabled = on; else ChatCanvas.gtalkAccountSaved = on;
		}else if (chat) ChatCanvas.aimChatEnabled = on;
		else ChatCanvas.aimAccountSaved = on;
	}
}
