/*
 * Stand-in for spread.SpreadMessage of the Spread group-messaging client, which no registry
 * serves: the members com.jalverel.catalina.SpreadLogger calls.
 */
package spread;

import java.util.Vector;

public class SpreadMessage {

    private Vector groups = new Vector();
    private byte[] data = new byte[0];

    public void setReliable() {
    }

    public void addGroup(String group) {
        groups.add(group);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    String[] getGroups() {
        String[] a = new String[groups.size()];
        groups.copyInto(a);
        return a;
    }

    byte[] getData() {
        return data;
    }
}
