package de.greenrobot.event;

/**
 * Stand-in for the event bus's thread modes: where a subscriber method runs.
 */
public enum ThreadMode {
    /** On the posting thread. */
    PostThread,
    /** On the main thread. */
    MainThread
}
