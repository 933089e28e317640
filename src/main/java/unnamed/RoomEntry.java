package unnamed;

/**
 * A menu row sent by the server; value is the URL it opens.
 */
public class RoomEntry {
	public String name;
	public int id;
	public String value;

	public RoomEntry(String name, int id, String value) {
		this.name = name;
		this.id = id;
		this.value = value;
	}
}
