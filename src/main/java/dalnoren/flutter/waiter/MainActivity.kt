/*
 * Registers the invoice-printing channel handler when the activity is created, and turns invoice
 * maps into printed tickets on an EscPosPrinter. PrintInvoiceThread calls printInvoices from a
 * background thread. Each invoice that is printed ends with a line feed and a partial cut, so
 * every invoice becomes its own ticket.
 */
package dalnoren.flutter.waiter

import android.os.Bundle
import android.util.Log
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import escpos.printer.EscPosPrinter

class MainActivity : FlutterActivity() {
    private val channelName: String = "samples.flutter.dev/battery"


    /**
     * Invoices are handled in list order. Always returns 0, so the result carries no count of
     * printed tickets.
     */
    fun printInvoices(posPtr: EscPosPrinter, invoices: List<HashMap<String, Any?>>): Int {
        for (invoice in invoices) {

            // toString turns a missing status into the text "null", which matches none of the
            // branches below. Such an invoice prints with no header line but still prints its
            // items.
            var type = invoice["status"].toString()

            Log.v("status: ", "status")

            if (type == "old") {
                continue
            }

            if (type == "new") {
                posPtr.printText("نوع الطلب : محلى", 550, 48, 1);
            }

            if (type == "edited") {
                posPtr.printText("نوع الطلب : محلى (معدل)", 550, 48, 1);
            }


            posPtr.printText(" القسم : ${invoice["category"]}", 550, 36, 1);
            posPtr.printText("", 550, 18, 1);
            posPtr.printText("الطاولات : ${invoice["tables"]}   ", 550, 36, 0);

            posPtr.printText("------------------------------------------------------", 550, 36, 2);


            // This check comes after the header block, so a canceled ticket still shows category,
            // tables and the dashed rule. For example, a "canceled" invoice prints category,
            // tables and the rule, then the cancel notice, and is cut without any items.
            if (type == "canceled") {
                posPtr.printText(" تم الغاء الطلب", 550, 48, 1);
                posPtr.printText("\n", 550, 32, 2);
                posPtr.feedLines(4)
                posPtr.partialCut()
                continue
            }

            // A missing or non-list "items" value prints no items.
            var items = invoice["items"] as? List<HashMap<String, Any?>> ?: emptyList()



            for (item in items) {
                // The value is compared with equals, so only a String "edited" gets the marker
                // line.
                if (item["status"] == "edited") {
                    posPtr.printText("(الصنف المعدل)", 550, 28, 0);

                }

                posPtr.printText("عدد : ( ${item["count"]} )   ${item["name"]}", 550, 32, 0);
                posPtr.printText("", 550, 10, 1);

                if (item.containsKey("additions")) {
                    if (item["additions"] != "")
                        posPtr.printText("   الإضافات :  ( ${item["additions"]} )  ", 550, 24, 0);
                }

                // An item's notes are skipped when the key is absent, when the value is empty, or
                // when it is the literal text "null".
                if (item.containsKey("notes")) {
                    if (item["notes"] != "" && item["notes"] != "null")
                        posPtr.printText("   ملاحظة   :  ( ${item["notes"]} )  ", 550, 24, 0);

                }

                // Two thin rule lines separate one item from the next.
                posPtr.printText("_________________________________________________________________________________________________________________________", 550, 8, 2);
                posPtr.printText("_________________________________________________________________________________________________________________________", 550, 8, 2);

            }
            posPtr.printText("\n", 550, 32, 2);

            posPtr.feedLines(4)


            posPtr.partialCut()
        }



        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)



        // The handler is given this activity so that the print thread can reach printInvoices
        // through it.
        MethodChannel(flutterView, channelName).setMethodCallHandler(PrintInvoiceHandler(this))

    }
}
