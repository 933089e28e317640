package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One packet of the chat protocol. A frame is: int length, short type, int seq, short count,
 * then count times (short key, int length, bytes).
 */
public class DataRecord {
	public short type;
	public int seq;
	public Vector fields = new Vector();

	public DataRecord(short type) {
		this.type = type;
	}

	/**
	 * Adds a field, replacing one with the same key.
	 */
	public void add(AccountField field) {
		fields.removeElement(get(field.key));
		fields.addElement(field);
	}

	public AccountField get(short key) {
		for (int i = 0; i < fields.size(); i++) {
			if (((AccountField) fields.elementAt(i)).key == key) return (AccountField) fields.elementAt(i);
		}
		return null;
	}

	public byte[] getBytes(short key) {
		return get(key) == null ? null : get(key).data;
	}

	public String getString(short key) {
		byte[] data = getBytes(key);
		if (data == null) return null;
		try { return new String(data, "UTF-8"); }
		catch (Exception ex) { return new String(data); }
	}

	// 0 when absent; a one-byte field is a byte value, a four-byte field an int.
	public int getInt(short key) {
		byte[] data = getBytes(key);
		if (data == null || data.length == 0) return 0;
		if (data.length == 1) return data[0];
		return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
	}

	public void write(DataOutputStream out) throws IOException {
		int length = 8, count = 0;
		for (int i = 0; i < fields.size(); i++) {
			AccountField field = (AccountField) fields.elementAt(i);
			if (field.data == null) continue;
			length += 6 + field.data.length;
			count++;
		}
		out.writeInt(length);
		out.writeShort(type);
		out.writeInt(seq);
		out.writeShort(count);
		for (int i = 0; i < fields.size(); i++) {
			AccountField field = (AccountField) fields.elementAt(i);
			if (field.data == null) continue;
			out.writeShort(field.key);
			out.writeInt(field.data.length);
			out.write(field.data);
		}
	}

	public static DataRecord read(DataInputStream in) throws IOException {
		in.readInt();
		DataRecord record = new DataRecord(in.readShort());
		record.seq = in.readInt();
		for (int count = in.readShort(); count > 0; count--) {
			short key = in.readShort();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			record.add(new AccountField(key, data));
		}
		return record;
	}
}
