/*
 * Sends the job's result an error whose message joins the ip argument with a fixed :9100; details
 * stay null.
 */
package dalnoren.flutter.waiter

/**
 * Answers the call with an error when the printer at the address can't be reached or the
 * connection breaks.
 */
class ReportConnectionError(private val thread: PrintInvoiceThread) : Runnable {
    override fun run() {
        thread.result.error("CONNECTION_ERROR", "Can't print to ${(thread.call.arguments as HashMap<*, *>)["ip"]}:9100", null)
    }
}
