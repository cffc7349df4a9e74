/*
 * Holds one java.net.Socket: create gives an unconnected instance, connect opens the socket,
 * status reads its state and close releases it.
 */
package printing.pos.io.connection;

import java.io.IOException;
import java.net.Socket;

/**
 * A plain socket connection to a network printer.
 */
public class NetworkPrinter {
    private Socket socket;

    public static NetworkPrinter create() {
        return new NetworkPrinter();
    }

    /**
     * Throws UnknownHostException for a name that can't be resolved, and an IOException when the
     * connection is refused.
     */
    public void connect(String host, int port) throws IOException {
        // Resolves and connects at once, blocking with no connect timeout.
        socket = new Socket(host, port);
    }

    /**
     * After connect: "connected" while the socket is open, then "closed".
     */
    public String status() {
        // Before connect the socket is null, so this throws.
        return socket.isClosed() ? "closed" : "connected";
    }

    /**
     * Does nothing when connect failed.
     */
    public void close() throws IOException {
        if (socket != null) socket.close();
    }
}
