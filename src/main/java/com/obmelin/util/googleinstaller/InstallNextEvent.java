package com.obmelin.util.googleinstaller;

/** Posted on the EventBus when a Google APK download has finished: the service installs the next item. */
public class InstallNextEvent {
}
