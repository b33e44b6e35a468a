/*
 * Holds one server message with its id, imei and dates; sorts by newness, then id, and compares
 * equal by msgId alone.
 */
package com.obmelin.data.to;

import java.util.Date;

public class ServerMessageTO extends ResourceTO implements Comparable<ServerMessageTO> {

    private static final long serialVersionUID = 1L;

    public Long msgId;

    public String imei;

    public Date createdDate;

    public Date expiredDate;

    public boolean isNew;

    /**
     * New messages sort before old ones, then higher msgId first, e.g. ids 9 and 4 put 9 first.
     * With equal isNew and either id null it returns 0; a null argument sorts after this one.
     */
    @Override
    public int compareTo(ServerMessageTO another) {
        if (another == null) {
            return -1;
        }
        if (isNew && !(another.isNew)) {
            return -1;
        } else if (!isNew && another.isNew) {
            return 1;
        }

        if (msgId != null && another.msgId != null) {
            if (msgId.longValue() > another.msgId.longValue()) {
                return -1;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerMessageTO ) {
            Long otherId = ((ServerMessageTO) o).msgId;
            return msgId == null ? otherId == null : msgId.equals(otherId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }
}
