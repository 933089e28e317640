package unnamed;

/**
 * One roster row: a group header (kind 0), a person (1), the rooms row (3) or the messages row
 * (4). Statuses use 1 online, 4 away, 3 busy and 99 offline.
 */
public class Contact {
	public int kind;
	public String name;
	public int id = -1;
	public int groupId;
	public String groupName;
	public int memberCount;
	// headers only: true while the group is collapsed
	public boolean collapsed = false;
	public int presence;
	public String phoneNumber;
	public String mig33Name, msnName, yahooName, aimName, gtalkName;
	public int mig33Status = 99, msnStatus = 99, yahooStatus = 99, aimStatus = 99, gtalkStatus = 99;

	public Contact(String name, int kind, int presence, int groupId) {
		this.name = name;
		this.kind = kind;
		this.presence = presence;
		this.groupId = groupId;
	}

	/**
	 * Sets a member from a field of a contact or group packet; unknown keys are ignored.
	 */
	public void setField(int key, String value) {
		switch (key) {
			case 50: id = Integer.parseInt(value); break;
			case 51: groupId = Integer.parseInt(value); break;
			case 52: name = value; break;
			case 53: phoneNumber = value; break;
			case 54: presence = Integer.parseInt(value); break;
			case 56: groupName = value; break;
			case 57: mig33Name = value; break;
			case 58: mig33Status = Integer.parseInt(value); break;
			case 59: msnName = value; break;
			case 60: msnStatus = Integer.parseInt(value); break;
			case 61: yahooName = value; break;
			case 62: yahooStatus = Integer.parseInt(value); break;
			case 63: aimName = value; break;
			case 64: aimStatus = Integer.parseInt(value); break;
			case 65: gtalkName = value; break;
			case 66: gtalkStatus = Integer.parseInt(value); break;
			case 67: memberCount = Integer.parseInt(value); break;
		}
	}

	public boolean isActive() {
		return mig33Name != null;
	}
}
