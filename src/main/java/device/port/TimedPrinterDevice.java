package device.port;

/**
 * A device whose reads wait at most the timeout set on it; it takes raster images in chunks.
 */
public interface TimedPrinterDevice extends PrinterDevice {
}
