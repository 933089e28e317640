package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The contact list of screen 10: the rooms row first, the messages row once there is an inbox,
 * then each group header followed by its contacts. Contacts of a collapsed header stay in the
 * list but are skipped by paint and the keys.
 */
public class Roster {
	private ChatCanvas canvas;
	private Vector rows = new Vector();
	private Vector groups = new Vector();
	private Vector people = new Vector();
	private Contact roomsRow = new Contact("Panggon Ngobrol", 3, 1, 0);
	private Contact messagesRow = new Contact("Pesan", 4, 1, 0);
	private int selected = 0, top = 0;

	public Roster(ChatCanvas canvas) {
		this.canvas = canvas;
		rows.addElement(roomsRow);
	}

	public Contact getContact(int index) { return (Contact) rows.elementAt(index); }
	public int getSelectedIndex() { return selected; }
	public int size() { return rows.size(); }

	public Vector getGroups() {
		Vector result = new Vector();
		for (int i = 0; i < groups.size(); i++) result.addElement(groups.elementAt(i));
		return result;
	}

	public void paint(Graphics g) {
		g.setFont(ChatCanvas.smallFont);
		int rowHeight = ChatCanvas.smallFont.getHeight() + 2;
		Vector visible = visibleRows();
		int y = ChatCanvas.panelTop + 3;
		for (int i = top; i < visible.size() && i < top + pageSize(); i++) {
			int index = ((Integer) visible.elementAt(i)).intValue();
			Contact c = getContact(index);
			if (index == selected) {
				g.setColor(188, 212, 246);
				g.fillRect(3, y, ChatCanvas.screenWidth - 6, rowHeight);
			}
			g.setColor(0, 0, 0);
			int x = 5;
			String text = c.name;
			if (c.kind == 0) {
				text = (c.collapsed ? "+ " : "- ") + c.groupName + " (" + onlineCount(c.groupId) + "/" + c.memberCount + ")";
				g.setColor(51, 85, 153);
			}else if (c.kind == 1 || c.kind == 3) {
				g.drawRGB(ChatCanvas.loadTile(c.kind == 3 ? 40 : presenceTile(c.presence)), 0, 12, x, y + (rowHeight - 12) / 2, 12, 12, true);
				x += 15;
			}
			g.drawString(ChatCanvas.fitText(text == null ? "" : text, ChatCanvas.screenWidth - x - 12, g), x, y + 1, Graphics.LEFT | Graphics.TOP);
			y += rowHeight;
		}
		if (top > 0) ChatCanvas.drawArrowUp(g, ChatCanvas.screenWidth - 10, ChatCanvas.panelTop + 5);
		if (top + pageSize() < visible.size()) ChatCanvas.drawArrowDown(g, ChatCanvas.screenWidth - 10, ChatCanvas.screenHeight - 5);
	}

	public void moveUp() { move(-1); }
	public void moveDown() { move(1); }

	public void pageUp() {
		move(-pageSize());
		canvas.repaint();
	}

	public void pageDown() {
		move(pageSize());
		canvas.repaint();
	}

	public void jumpTop() {
		move(-rows.size());
		canvas.repaint();
	}

	public void jumpBottom() {
		move(rows.size());
		canvas.repaint();
	}

	/**
	 * Collapses or expands a header and keeps the selection on it.
	 */
	public void setHidden(boolean hide, int index) {
		getContact(index).collapsed = hide;
		save(true);
	}

	/**
	 * Recounts the groups and rebuilds the rows; with persist the collapsed group ids are stored
	 * for the next login.
	 */
	public void save(boolean persist) {
		Contact current = selected < rows.size() ? getContact(selected) : null;
		rows.removeAllElements();
		rows.addElement(roomsRow);
		if (ChatCanvas.messageUrl != null) rows.addElement(messagesRow);
		String collapsed = ";";
		for (int i = 0; i < groups.size(); i++) {
			Contact group = (Contact) groups.elementAt(i);
			rows.addElement(group);
			group.memberCount = 0;
			for (int j = 0; j < people.size(); j++) {
				if (((Contact) people.elementAt(j)).groupId == group.groupId) {
					rows.addElement(people.elementAt(j));
					group.memberCount++;
				}
			}
			if (group.collapsed) collapsed += group.groupId + ";";
		}
		// A replaced contact is a new object; its row keeps the old place.
		selected = rows.indexOf(current) >= 0 ? rows.indexOf(current) : Math.min(selected, rows.size() - 1);
		move(0);
		if (persist) {
			RecordStore store = null;
			try {
				store = RecordStore.openRecordStore("Ingkupke", true);
				byte[] bytes = collapsed.getBytes();
				if (store.getNumRecords() == 0) store.addRecord(bytes, 0, bytes.length);
				else store.setRecord(1, bytes, 0, bytes.length);
			}catch (Exception ex) {}
			finally { ChatCanvas.closeStore(store); }
		}
	}

	/**
	 * Adds or replaces a group (kind 0) or a contact. A group new to this login takes its stored
	 * collapsed state.
	 */
	public void put(Contact c) {
		Vector list = c.kind == 0 ? groups : people;
		Contact old = c.kind == 0 ? findGroup(c.groupId) : find(c.id);
		if (old != null) {
			if (c.kind == 0) c.collapsed = old.collapsed;
			list.setElementAt(c, list.indexOf(old));
		}else {
			if (c.kind == 0) c.collapsed = storedCollapsed().indexOf(";" + c.groupId + ";") != -1;
			list.addElement(c);
		}
		save(false);
	}

	public void remove(Contact c) {
		if (c.kind == 0) groups.removeElement(findGroup(c.groupId));
		else people.removeElement(find(c.id));
		save(false);
	}

	/**
	 * Drops every group and contact; the rooms row stays.
	 */
	public void clear() {
		groups.removeAllElements();
		people.removeAllElements();
		save(false);
	}

	public Contact find(int id) {
		for (int i = 0; i < people.size(); i++) {
			if (((Contact) people.elementAt(i)).id == id) return (Contact) people.elementAt(i);
		}
		return null;
	}

	/**
	 * The contact whose handle on the given network (imType 1, 4, 6, 8 or 5) matches.
	 */
	public Contact find(int imType, String handle) {
		for (int i = 0; i < people.size(); i++) {
			Contact c = (Contact) people.elementAt(i);
			if (handle != null && handle.equals(imType == 4 ? c.msnName : imType == 6 ? c.yahooName : imType == 8 ? c.gtalkName : imType == 5 ? c.aimName : c.mig33Name)) return c;
		}
		return null;
	}

	private Contact findGroup(int groupId) {
		for (int i = 0; i < groups.size(); i++) {
			if (((Contact) groups.elementAt(i)).groupId == groupId) return (Contact) groups.elementAt(i);
		}
		return null;
	}

	private String storedCollapsed() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Ingkupke", true);
			if (store.getNumRecords() > 0) return new String(store.getRecord(1));
		}catch (Exception ex) {}
		finally { ChatCanvas.closeStore(store); }
		return ";";
	}

	private int onlineCount(int groupId) {
		int count = 0;
		for (int i = 0; i < people.size(); i++) {
			Contact c = (Contact) people.elementAt(i);
			if (c.groupId == groupId && c.presence != 99) count++;
		}
		return count;
	}

	private static int presenceTile(int presence) {
		return presence == 1 ? 8 : presence == 4 ? 9 : presence == 3 ? 10 : 11;
	}

	private int pageSize() {
		return Math.max(1, (ChatCanvas.panelHeight - 6) / (ChatCanvas.smallFont.getHeight() + 2));
	}

	// Indexes of the rows not hidden under a collapsed header.
	private Vector visibleRows() {
		Vector visible = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			Contact c = getContact(i);
			if (c.kind != 1 || findGroup(c.groupId) == null || !findGroup(c.groupId).collapsed) visible.addElement(new Integer(i));
		}
		return visible;
	}

	// Moves the selection by steps visible rows, clamped, and keeps it in view.
	private void move(int steps) {
		Vector visible = visibleRows();
		int position = Math.max(0, visible.indexOf(new Integer(selected)));
		position = Math.max(0, Math.min(visible.size() - 1, position + steps));
		selected = ((Integer) visible.elementAt(position)).intValue();
		if (position < top) top = position;
		else if (position >= top + pageSize()) top = position - pageSize() + 1;
		top = Math.max(0, Math.min(top, visible.size() - 1));
	}
}
