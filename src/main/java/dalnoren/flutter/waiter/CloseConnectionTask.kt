/*
 * A Runnable holding a job's thread, channel and printer connection; the thread is needed only for
 * its result.
 */
package dalnoren.flutter.waiter

import printing.pos.io.connection.NetworkPrinter
import java.nio.channels.SocketChannel

/**
 * Closes both printer connections once printing is done, then answers the call with success.
 */
class CloseConnectionTask(private val thread: PrintInvoiceThread, private val channel: SocketChannel, private val networkPrinter: NetworkPrinter) : Runnable {
    override fun run() {
        channel.close()
        networkPrinter.close()
        // Reached only if neither close threw.
        thread.result.success(null)
    }
}
