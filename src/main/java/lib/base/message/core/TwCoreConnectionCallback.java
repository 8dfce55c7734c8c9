/*
 * Receives the connected messenger, either at once or when the binding completes.
 */
package lib.base.message.core;

/**
 * Told once the head unit's com.tw.core service is connected.
 */
public interface TwCoreConnectionCallback {
    void onConnected(TwCoreMessenger client);
}
