/*
 * EscPosPrinter is built on this: it writes commands through getConnection and reads the printer's
 * replies through read, bounded by setTimeout.
 */
package device.port;

import escpos.io.PrinterConnection;

/**
 * A printer port: the connection that commands are written through, and the replies read back.
 */
public interface PrinterDevice {
    PrinterConnection getConnection();

    /**
     * Reads a reply into buffer; returns how many bytes came, or -1 when none came.
     */
    int read(byte[] buffer);

    /**
     * The longest a read waits for a reply, in milliseconds.
     */
    void setTimeout(int timeout);
}
