/*
 * Request for the message count on the main base URL, with a read flag choosing which messages are
 * counted.
 */
package com.zalvelio.simpleRent.http.msg;

public class UnreadMessageCountReq extends DdzBaseRequest {
    public UnreadMessageCountReq() {
        url = DomainManager.sharedInstance().getBaseURL() + "message/messageCount";
    }

    /**
     * Defaults to "0", the unread setting, per the values noted beside it.
     */
    private String readFlag = "0"; // 是否已读,0-未读,1-已读

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    @Override
    protected void enCode() {

    }
}
