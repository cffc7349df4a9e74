/*
 * Routes channel calls: "printInvoice" starts a PrintInvoiceThread that prints in the background
 * and replies later, and any other method is answered as not implemented.
 */
package dalnoren.flutter.waiter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class PrintInvoiceHandler(val activity: MainActivity) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == "printInvoice") {
            // Fails early when the arguments carry no invoice list
            val invoices = (call.arguments as HashMap<String, Any?>)["invoices"] as List<HashMap<String, Any?>>

            // onMethodCall returns without replying. The thread reads the arguments again itself,
            // and its posted tasks use the stored result.
            PrintInvoiceThread(this, call, result).start()


        } else {
            result.notImplemented()
        }
    }
}
