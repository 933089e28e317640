/*
 * Keeps a box of wrapped message lines followed by selectable rows, and draws it centred in the
 * panel. Both lists share one scroll position, top, which counts message lines first and rows
 * after them; the selection counts rows only. Adding a row or setting a message recomputes the box
 * height through layout, so the canvas can read width and height after either change. Moving the
 * selection skips separators. When no labelled row is left in that direction, the box instead
 * scrolls one line if there is more to show, and keepInView then pulls the selected row back into
 * sight.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An overlay menu or message box drawn inside the panel. Rows hold an icon, a label (null for a
 * separator), a kind (2 is greyed), text drawn at the right, an id and a value. backKind, given
 * at construction, is the pending kind that Back returns to.
 */
public class MenuScreen {
	// width and height are read by the canvas to centre and clip the box
	public int width, height;
	private ChatCanvas canvas;
	private int backKind;
	private String title;
	private Vector rows = new Vector();
	private Vector lines = new Vector();
	/**
	 * selected indexes rows alone, while top indexes the combined sequence of message lines then
	 * rows.
	 */
	private int selected = 0, top = 0;
	private boolean closed = false;
	private Font font = ChatCanvas.smallFont;
	private int lineHeight = font.getHeight() + 2;

	private static class Row {
		int icon, id;
		byte kind;
		String label, right, value;
	}

	public MenuScreen(ChatCanvas canvas, int kind, String title, int backKind) {
		this.canvas = canvas;
		this.title = title;
		this.backKind = backKind;
		// Keeps the 3-pixel shadow on screen.
		width = ChatCanvas.screenWidth - 16;
		// With no rows or message yet, the height is just the title bar plus 4 pixels.
		layout();
	}

	public void addItem(int icon, String label, byte kind, String right, int id) {
		addEntry(icon, label, id, kind, null);
		// addEntry passes a null right text to updateItem, so the right text is only set here,
		// after the row exists.
		rowAt(rows.size() - 1).right = right;
	}

	/**
	 * A server-sent row: its value is a URL that Select opens.
	 */
	public void addEntry(int icon, String label, int id, byte kind, String value) {
		Row row = new Row();
		rows.addElement(row);
		updateItem(rows.size() - 1, icon, label, kind, null, id, value);
		// If the current selection sits on a separator, for example when the first row added was
		// one, the first labelled row added takes the selection. A greyed row can take it too.
		// rowAt is safe here because a row was just added.
		if (label != null && rowAt(selected).label == null) selected = rows.size() - 1;
		layout();
	}

	public void updateItem(int index, int icon, String label, byte kind, String right, int id, String value) {
		Row row = rowAt(index);
		row.icon = icon;
		row.label = label;
		row.kind = kind;
		row.right = right;
		row.id = id;
		row.value = value;
	}

	public int itemCount() { return rows.size(); }
	public int getSelectedId() { return selected; }
	public int getBackKind() { return backKind; }

	public String getItemLabel(int index) {
		return index < 0 || index >= rows.size() ? null : rowAt(index).label;
	}

	public String getItemValue(int index) {
		return index < 0 || index >= rows.size() ? null : rowAt(index).value;
	}

	public int getItemId(int index) {
		return index < 0 || index >= rows.size() ? -1 : rowAt(index).id;
	}

	public boolean isItemEnabled(int index) {
		return getItemLabel(index) != null && rowAt(index).kind != 2;
	}

	public void selectNext() {
		int next = selected + 1;
		while (next < rows.size() && rowAt(next).label == null) next++;
		if (next < rows.size()) selected = next;
		else if (top + visibleLines() < lines.size() + rows.size()) top++;
		keepInView();
		canvas.repaint();
	}

	public void selectPrevious() {
		int previous = selected - 1;
		while (previous >= 0 && rowAt(previous).label == null) previous--;
		if (previous >= 0) selected = previous;
		else if (top > 0) top--;
		keepInView();
	}

	/**
	 * Selects the first row that is not a separator, greyed or not.
	 */
	public void resetSelection() {
		selected = 0;
		while (selected < rows.size() - 1 && rowAt(selected).label == null) selected++;
		top = 0;
	}

	public void setMessage(String text) {
		lines.removeAllElements();
		if (text != null) wrap(text);
		top = 0;
		layout();
	}

	public void show() {
		if (!closed) canvas.repaint();
	}

	// A closed prompt no longer repaints; the pending kind is left to the caller.
	public void close() {
		closed = true;
	}

	public void paint(Graphics g) {
		int x = (ChatCanvas.screenWidth - width) / 2;
		int y = (ChatCanvas.panelHeight - height) / 2 + ChatCanvas.panelTop;
		g.setFont(font);
		g.setColor(255, 255, 255);
		g.fillRect(x, y, width, height);
		int rowY = y + 2;
		if (title != null) {
			g.setColor(142, 179, 231);
			g.fillRect(x, y, width, lineHeight + 2);
			g.setColor(0, 0, 0);
			g.drawString(ChatCanvas.fitText(title, width - 8, g), x + 4, y + 2, Graphics.LEFT | Graphics.TOP);
			rowY += lineHeight + 2;
		}
		// Counts the slots left from top, capped at what fits. Slot i is message line i while i is
		// below lines.size(), and row i - lines.size() after that.
		int count = Math.min(visibleLines(), lines.size() + rows.size() - top);
		for (int i = top; i < top + count; i++) {
			if (i < lines.size()) {
				g.setColor(0, 0, 0);
				g.drawString((String) lines.elementAt(i), x + 4, rowY, Graphics.LEFT | Graphics.TOP);
			}else paintRow(g, i - lines.size(), x, rowY);
			rowY += lineHeight;
		}
		g.setColor(51, 85, 153);
		g.drawRect(x, y, width - 1, height - 1);
		if (top > 0) ChatCanvas.drawArrowUp(g, x + width - 10, y + 3);
		if (top + count < lines.size() + rows.size()) ChatCanvas.drawArrowDown(g, x + width - 10, y + height - 3);
	}

	private void paintRow(Graphics g, int index, int x, int y) {
		Row row = rowAt(index);
		if (row.label == null) {
			g.setColor(188, 212, 246);
			g.drawLine(x + 4, y + lineHeight / 2, x + width - 5, y + lineHeight / 2);
			return;
		}
		if (index == selected) {
			g.setColor(188, 212, 246);
			g.fillRect(x + 2, y, width - 4, lineHeight);
		}
		int textX = x + 4;
		if (row.icon >= 0 && ChatCanvas.loadTile(row.icon) != null) {
			// The tile is read as 12 by 12 pixels with scan length 12 and alpha. The label then
			// moves 14 pixels right: the icon plus a 2-pixel gap.
			g.drawRGB(ChatCanvas.loadTile(row.icon), 0, 12, textX, y + (lineHeight - 12) / 2, 12, 12, true);
			textX += 14;
		}
		int rightWidth = row.right == null ? 0 : font.stringWidth(row.right) + 4;
		if (row.kind == 2) g.setColor(150, 150, 150);
		else g.setColor(0, 0, 0);
		// The label gets the space from textX to the right edge, less a 6-pixel margin and the
		// right text's width.
		g.drawString(ChatCanvas.fitText(row.label, x + width - 6 - rightWidth - textX, g), textX, y + 1, Graphics.LEFT | Graphics.TOP);
		if (row.right != null) g.drawString(row.right, x + width - 6, y + 1, Graphics.RIGHT | Graphics.TOP);
	}

	private Row rowAt(int index) {
		return (Row) rows.elementAt(index);
	}

	// Greedy word wrap of the message; a word wider than the box stays whole on its own line.
	private void wrap(String text) {
		String line = "";
		int start = 0;
		// Using <= lets an empty last word after a trailing separator still pass once; an empty
		// final line is then dropped below.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			int newline = text.indexOf('\n', start);
			// end becomes the nearer of the next space and the next newline.
			if (end == -1 || (newline != -1 && newline < end)) end = newline;
			if (end == -1) end = text.length();
			String word = text.substring(start, end);
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width - 8) {
				lines.addElement(line);
				line = word;
			}else line = line.length() > 0 ? line + " " + word : word;
			// A newline pushes the line even when it is empty, so "a\n\nb" gives the lines "a",
			// "", "b".
			if (end < text.length() && text.charAt(end) == '\n') {
				lines.addElement(line);
				line = "";
			}
			start = end + 1;
		}
		if (line.length() > 0) lines.addElement(line);
	}

	private int visibleLines() {
		// With panelHeight 200, lineHeight 14 and a title, this is (200 - 8 - 16 - 4) / 14 = 12
		// lines.
		return Math.max(1, (ChatCanvas.panelHeight - 8 - (title != null ? lineHeight + 2 : 0) - 4) / lineHeight);
	}

	private void keepInView() {
		// With no rows, the message keeps its scroll position. Otherwise row 0 would pull top to
		// the line after the message.
		if (rows.size() == 0) return;
		int line = lines.size() + selected;
		if (line < top) top = line;
		else if (line >= top + visibleLines()) top = line - visibleLines() + 1;
	}

	private void layout() {
		int count = Math.min(visibleLines(), lines.size() + rows.size());
		// Example: with a title, 2 message lines, 3 rows, lineHeight 14 and room for 12 lines, the
		// height is 16 + 5 * 14 + 4 = 90.
		height = (title != null ? lineHeight + 2 : 0) + count * lineHeight + 4;
	}
}
