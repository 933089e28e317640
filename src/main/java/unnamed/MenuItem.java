package unnamed;

/**
 * One row of a MenuPanel. For check rows value is the key the canvas reads and label the text
 * drawn; for input rows value is the typed text and label the caption.
 */
public class MenuItem {
	int type;
	boolean selectable, checked;
	String value, label;

	MenuItem(boolean selectable, String value, int type, String label) {
		this(selectable, false, value, type, label);
	}

	MenuItem(boolean selectable, boolean checked, String value, int type, String label) {
		this.selectable = selectable;
		this.checked = checked;
		this.value = value;
		this.type = type;
		this.label = label;
	}
}
