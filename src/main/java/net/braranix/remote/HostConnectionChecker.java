/*
 * Tests whether a TCP connection to the given address and port opens within one second, returning
 * false on any exception.
 */
package net.braranix.remote;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

public class HostConnectionChecker {

    public static boolean isHostReachable(final String address, final int port) {
        Log.i("RemoteVRManager", "CheckRemoteVRHostConnection(), address = " + address + ", port: " + port);
        Socket socket = new Socket();
        // A port outside 0 to 65535 makes InetSocketAddress throw before the try, so the exception
        // reaches the caller.
        InetSocketAddress endpoint = new InetSocketAddress(address, port);
        try {
            socket.connect(endpoint, 1000);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
