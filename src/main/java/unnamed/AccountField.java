package unnamed;

/**
 * One field of a packet: a key and its bytes (UTF-8 text, one byte, or a 4-byte int). A null
 * text leaves the field out of the frame.
 */
public class AccountField {
	short key;
	byte[] data;

	public AccountField(short key, String value) {
		this.key = key;
		if (value != null) {
			try { data = value.getBytes("UTF-8"); }
			catch (Exception ex) { data = value.getBytes(); }
		}
	}

	public AccountField(short key, byte value) {
		this(key, new byte[] { value });
	}

	public AccountField(short key, int value) {
		this(key, new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	public AccountField(short key, byte[] value) {
		this.key = key;
		data = value;
	}
}
