/*
 * Runs printInvoice end to end: a PrinterListener plays the printer, the launched activity takes
 * the call, and the tests check the answers and the bytes sent. Each test uses its own 127.0.0.x,
 * so no two listeners compete for port 9100.
 */
package dalnoren.flutter.waiter

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrintInvoiceTest {
    /**
     * Three invoices, new, old and canceled; only the old one should leave no ticket.
     */
    private fun arguments(ip: String) = hashMapOf<String, Any?>("ip" to ip, "invoices" to arrayListOf(
        hashMapOf<String, Any?>("status" to "new", "category" to "مشويات", "tables" to "4", "items" to arrayListOf(
            hashMapOf<String, Any?>("status" to "edited", "count" to 2, "name" to "كباب", "additions" to "بصل", "notes" to "بدون ملح"))),
        hashMapOf<String, Any?>("status" to "old", "category" to "حلويات", "tables" to "4", "items" to arrayListOf<Any?>()),
        hashMapOf<String, Any?>("status" to "canceled", "category" to "مشروبات", "tables" to "7", "items" to arrayListOf<Any?>())))

    /** Counts the partial cuts and the set and all dots of the GS v 0 images after offset. */
    private fun tickets(b: ByteArray, offset: Int): Triple<Int, Int, Int> {
        var i = offset
        var cuts = 0
        var dots = 0
        var total = 0
        while (i < b.size) {
            // Image data is stepped over by its header's size, so data bytes that look like a cut
            // are not counted as one.
            if (b[i] == 0x1d.toByte() && b[i + 1] == 0x76.toByte()) {
                val size = rasterSize(b, i)
                for (k in i + 8 until i + 8 + size) dots += Integer.bitCount(b[k].toInt() and 0xff)
                total += size * 8
                i += 8 + size
            } else {
                if (b[i] == 0x1b.toByte() && b[i + 1] == 0x6d.toByte()) cuts++
                i++
            }
        }
        return Triple(cuts, dots, total)
    }

    @Test
    fun printsEachInvoiceThatIsNotOldAsItsOwnCutTicket() {
        val printer = PrinterListener("127.0.0.2")
        val answers = launch().call("printInvoice", arguments("127.0.0.2")).await()
        val sent = printer.bytes()

        assertEquals(listOf("success"), answers)
        // ESC X 0, then the two status commands, DLE EOT 2 and DLE EOT 4, each answered by the
        // listener.
        assertArrayEquals(bytes(0x1b, 0x58, 0, 0x10, 4, 2, 0x10, 4, 4), sent.copyOf(9))
        val (cuts, dots, total) = tickets(sent, 9)
        assertEquals(2, cuts)
        // Some text was drawn, yet fewer than a quarter of all dots are dark.
        assertTrue("text drawn in dots: $dots of $total", dots in 1 until total / 4)
    }

    @Test
    fun printerThatGivesNoStatusReplyStillPrintsAndIsAnsweredOnce() {
        val printer = PrinterListener("127.0.0.3", answerStatus = false)
        val answers = launch().call("printInvoice", arguments("127.0.0.3")).await()
        val sent = printer.bytes()

        assertEquals(listOf("success"), answers)
        // With no reply to DLE EOT 2, DLE EOT 4 isn't sent, and the first GS v 0 image starts at
        // offset 6.
        assertArrayEquals(bytes(0x1b, 0x58, 0, 0x10, 4, 2, 0x1d, 0x76), sent.copyOf(8))
        assertEquals(2, tickets(sent, 6).first)
    }

    @Test
    fun refusedConnectionAndUnknownHostAreAnsweredWithAnError() {
        val activity = launch()

        val refused = activity.call("printInvoice", arguments("127.0.0.4")).await()
        val unknown = activity.call("printInvoice", arguments("no-such-printer.invalid")).await()

        assertEquals(listOf("error CONNECTION_ERROR: Can't print to 127.0.0.4:9100"), refused)
        assertEquals(listOf("error UNKNOWN_HOST: Unknown printer host: no-such-printer.invalid"), unknown)
    }
}
