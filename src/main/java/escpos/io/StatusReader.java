/*
 * Every read returns -1 at once, without waiting or touching the buffer, so callers always see a
 * missing reply.
 */
package escpos.io;

/**
 * Reads a status reply when the printer has no device to read it from, so no reply ever comes.
 */
public class StatusReader {
    /**
     * The timeout has nothing to wait on, so it isn't kept.
     */
    public StatusReader(int timeout) {
    }

    /**
     * Returns -1: nothing arrives within the timeout without a device.
     */
    public int read(byte[] buffer) {
        return -1;
    }
}
