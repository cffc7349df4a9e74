/*
 * Runs one print job off the main thread. It reads the host from the "ip" argument and connects to
 * port 9100 both through NetworkPrinter and through a raw SocketChannel. The channel is wrapped in
 * an EscPosPrinter, which is passed with the invoice list to MainActivity.printInvoices. Every
 * outcome is posted to the main looper, where Flutter channel replies belong: delayed closing on
 * success, ReportUnknownHost, or ReportConnectionError.
 */
package dalnoren.flutter.waiter

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import escpos.printer.EscPosPrinter
import printing.pos.io.connection.NetworkPrinter
import java.io.IOException
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.nio.channels.SocketChannel

/**
 * Posted tasks receive this thread, which carries call and result for the reply.
 */
class PrintInvoiceThread internal constructor(private val handler: PrintInvoiceHandler, val call: MethodCall, val result: MethodChannel.Result) : Thread() {
    override fun run() {
        // Declared before the try so that a connection error can close what was opened.
        val networkPrinter = NetworkPrinter.create()
        var sc: SocketChannel? = null

        try {

            // A missing "ip" key becomes the host text "null".
            val host = (call.arguments as HashMap<String, Any?>)["ip"].toString()

            networkPrinter.connect(host, 9100)
            Log.v("status ", networkPrinter.status().toString())

            /*this will iterates all invoices and print them,
            * if the response was Canceled, it will only print a cancel type
            * */
            val invoices = (call.arguments as HashMap<String, Any?>)["invoices"] as List<HashMap<String, Any?>>


            sc = SocketChannel.open()


            /**
             * Creating man thing: connection, output, prnt
             */

            sc.connect(InetSocketAddress(host, 9100));

            var output = SocketChannelOutput(sc);


            val prntr = EscPosPrinter(output)


            // A failure here posts NotifyPrintFailed, but the job does not stop, and printing
            // below still runs.
            try{
                prntr.wake()
                prntr.getStatus()
            }catch (e:IOException ){
                Handler(Looper.getMainLooper()).postDelayed(
                        NotifyPrintFailed(this),0)
                e.printStackTrace()
            }


            var data = handler.activity.printInvoices(prntr, invoices)

            Log.v("data", data.toString())


            // Closing is posted with a 1000 ms delay rather than done here, so both connections
            // stay open for a second after printInvoices returns.
            Handler(Looper.getMainLooper()).postDelayed(CloseConnectionTask(this, sc, networkPrinter), 1000)

        } catch (ex: UnknownHostException) {

            ex.printStackTrace()

            // UnknownHostException is a subclass of IOException, so it must be caught before the
            // general handler below.
            Handler(Looper.getMainLooper()).postDelayed(ReportUnknownHost(this), 0)
        }  catch (e: IOException) {
            // The safe call is needed because sc is still null if the failure came before
            // SocketChannel.open.
            sc?.close()
            networkPrinter.close()
            Handler(Looper.getMainLooper()).postDelayed(ReportConnectionError(this), 0)
            e.printStackTrace()
        }
    }
}
