package escpos.io;

/**
 * Reads a status reply when the printer has no device to read it from, so no reply ever comes.
 */
public class StatusReader {
    private final int timeout;

    public StatusReader(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns -1: nothing arrives within the timeout without a device.
     */
    public int read(byte[] buffer) {
        return -1;
    }
}
