/*
 * Logs a warning naming the call's ip argument; the job's result is left untouched.
 */
package dalnoren.flutter.waiter

import android.util.Log

/**
 * Posted when the printer's status can't be read: a notice only, since printing goes on and the
 * call is answered after it.
 */
class NotifyPrintFailed(private val thread: PrintInvoiceThread) : Runnable {
    override fun run() {
        // Arguments that aren't a HashMap throw ClassCastException here.
        Log.w("printInvoice", "printer status check failed for ${(thread.call.arguments as HashMap<*, *>)["ip"]}")
    }
}
