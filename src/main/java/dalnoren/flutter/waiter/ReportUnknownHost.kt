/*
 * Sends the job's result an UNKNOWN_HOST error quoting the ip argument as given; details stay
 * null.
 */
package dalnoren.flutter.waiter

/**
 * Answers the call with an error when the printer's host name can't be resolved.
 */
class ReportUnknownHost(private val thread: PrintInvoiceThread) : Runnable {
    override fun run() {
        thread.result.error("UNKNOWN_HOST", "Unknown printer host: ${(thread.call.arguments as HashMap<*, *>)["ip"]}", null)
    }
}
