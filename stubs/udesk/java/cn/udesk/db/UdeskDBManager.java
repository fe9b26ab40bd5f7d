// Stand-in for the Udesk chat message store (cn.udesk.db.UdeskDBManager): the unread count. No chat service is
// reached, so no message arrives and the count stays 0.
package cn.udesk.db;

public class UdeskDBManager {
    private static UdeskDBManager instance;

    private int unReadMessageCount;

    public static synchronized UdeskDBManager getInstance() {
        if (instance == null) {
            instance = new UdeskDBManager();
        }
        return instance;
    }

    public int getUnReadMessageCount() {
        // Always 0, as nothing sets it; Udesk counts unread messages in its database.
        return unReadMessageCount;
    }
}
