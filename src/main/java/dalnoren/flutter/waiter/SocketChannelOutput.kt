/*
 * Adapts one SocketChannel to both printer interfaces: getConnection returns this same object, so
 * commands and status replies share the channel.
 */
package dalnoren.flutter.waiter

import device.port.TimedPrinterDevice
import escpos.io.PrinterConnection
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

/**
 * The printer's device and connection over a SocketChannel: writes send every byte, and reads
 * wait at most the timeout last set.
 */
class SocketChannelOutput(private val channel: SocketChannel) : TimedPrinterDevice, PrinterConnection {

    override fun getConnection(): PrinterConnection = this

    override fun write(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        // channel.write may send only part of the buffer, so it repeats until no bytes remain.
        while (buffer.hasRemaining()) {
            channel.write(buffer)
        }
    }

    override fun write(data: ByteArray, flag: Boolean) = write(data)

    override fun setTimeout(timeout: Int) {
        // SO_TIMEOUT bounds reads on the socket's input stream, not channel.read, so read goes
        // through getInputStream; 0 means no limit.
        channel.socket().soTimeout = timeout
    }

    /**
     * Returns how many bytes came, or -1 when none came in time or the printer closed the
     * connection.
     */
    override fun read(buffer: ByteArray): Int = try {
        channel.socket().getInputStream().read(buffer)
    } catch (e: SocketTimeoutException) {
        -1
    }
}
