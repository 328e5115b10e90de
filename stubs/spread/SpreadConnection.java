/*
 * Stand-in for spread.SpreadConnection of the Spread group-messaging client, which no registry
 * serves (nor is its daemon rebuilt): the members com.jalverel.catalina.SpreadLogger calls. Each
 * multicast message goes to standard error as one line per group: "spread <group>: <text>".
 */
package spread;

import java.net.InetAddress;

public class SpreadConnection {

    private String privateName = null;

    public void connect(InetAddress address, int port, String privateName,
                        boolean priority, boolean groupMembership) throws SpreadException {
        this.privateName = privateName;
    }

    public void disconnect() throws SpreadException {
        if (privateName == null)
            throw new SpreadException("Not connected.");
        privateName = null;
    }

    public void multicast(SpreadMessage message) throws SpreadException {
        if (privateName == null)
            throw new SpreadException("Not connected.");
        String text = new String(message.getData());
        if (text.endsWith("\n"))
            text = text.substring(0, text.length() - 1);
        String[] groups = message.getGroups();
        for (int i = 0; i < groups.length; i++)
            System.err.println("spread " + groups[i] + ": " + text);
    }
}
