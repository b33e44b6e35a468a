package com.obmelin.ffshare.model;

import java.util.ArrayList;
import java.util.List;

/** The receivers of the running share, and whether the share is paused. */
public final class ShareState {

    private static final List<UserEntry> users = new ArrayList<UserEntry>();
    private static boolean paused;

    private ShareState() {
    }

    public static synchronized int getUserCount() {
        return users.size();
    }

    public static synchronized UserEntry[] getUsers() {
        return users.toArray(new UserEntry[users.size()]);
    }

    /** The entry for this device, added on first contact. */
    public static synchronized UserEntry getOrAddUser(String deviceName) {
        for (UserEntry user : users) {
            if (user.getDeviceName().equals(deviceName)) {
                return user;
            }
        }
        UserEntry user = new UserEntry(deviceName);
        users.add(user);
        return user;
    }

    public static synchronized boolean isPaused() {
        return paused;
    }

    public static synchronized void setPaused(boolean value) {
        paused = value;
    }

    public static synchronized void clear() {
        users.clear();
        paused = false;
    }
}
