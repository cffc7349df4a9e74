package device.port;

/**
 * A device whose reads need no timeout set before them.
 */
public interface DirectPrinterDevice extends PrinterDevice {
}
