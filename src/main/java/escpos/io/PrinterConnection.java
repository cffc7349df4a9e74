/*
 * Both overloads send bytes; the implementations shown write the same either way and ignore the
 * flag.
 */
package escpos.io;

/**
 * The byte stream to the printer that EscPosPrinter writes its commands through.
 */
public interface PrinterConnection {
    void write(byte[] data);

    /**
     * EscPosPrinter passes false for the status and wake commands.
     */
    void write(byte[] data, boolean flag);
}
