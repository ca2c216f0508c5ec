// Stand-in for the host application's messages: the message types.
package com.treestar.lib.i18n;

/**
 * A message shown to the user.
 */
public class FJMessage {

    /** The kinds of message. */
    public enum Type {
        /** An error. */
        ERROR
    }
}
