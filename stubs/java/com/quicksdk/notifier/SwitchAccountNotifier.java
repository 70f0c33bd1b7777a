/* Stand-in for the QuickSDK framework, the host of the channel adapter: only the members the adapter calls. */
package com.quicksdk.notifier;

/** A switch of account ends like a login: verified by Connect, then reported here. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
