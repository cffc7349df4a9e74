/*
 * Checks which lines printInvoices draws for each invoice without a network: EscPosPrinter writes
 * into a Recorder, and the recorded writes are read back as a string of images, feeds and cuts.
 */
package dalnoren.flutter.waiter

import escpos.printer.EscPosPrinter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrintInvoicesRulesTest {
    /**
     * Pairs passed in come after the defaults, so they replace count or name when given.
     */
    private fun item(vararg values: Pair<String, Any?>) = hashMapOf("count" to 1, "name" to "شاي", *values)

    private fun invoice(status: String, vararg items: HashMap<String, Any?>) =
        hashMapOf<String, Any?>("status" to status, "category" to "مشروبات", "tables" to "3", "items" to arrayListOf(*items))

    @Test
    fun statusesAndItemFieldsDecideTheLinesOfEachTicket() {
        val device = Recorder()
        val printer = EscPosPrinter(device)
        // Drops the ESC X that the constructor wrote, so that only the invoices' writes are
        // classified.
        device.writes.clear()

        val result = MainActivity().printInvoices(printer, listOf(
            invoice("old", item()),
            invoice("canceled", item()),
            invoice("new").apply { remove("items") },
            invoice("new",
                item("status" to "edited", "additions" to "ليمون", "notes" to "null"),
                item("additions" to "", "notes" to "")),
            invoice("edited", item("notes" to "ساخن"))))

        // I: a line of text as one image, F: a line feed, C: a partial cut.
        val lines = device.writes.joinToString("") {
            when {
                it[0] == 0x1d.toByte() && it[1] == 0x76.toByte() -> "I"
                it.contentEquals(byteArrayOf(0x0a)) -> "F"
                it.contentEquals(byteArrayOf(0x1b, 0x6d)) -> "C"
                else -> "?"
            }
        }
        // Each cut closes a ticket; whatever follows the last cut is dropped, and each ticket
        // becomes its image count and its last five writes.
        val tickets = lines.split("C").dropLast(1).map { it.count { c -> c == 'I' } to it.takeLast(5) }

        assertEquals(0, result)
        // canceled: header of 4 lines, cancel line, "\n"; new with no items list: type line,
        // header, "\n"; new: type line, header, an edited item
        // with marker, count, gap, additions and 2 rules, an item of count, gap and 2 rules, "\n";
        // edited: type line, header, an item with notes, "\n".
        assertEquals(listOf(6 to "IFFFF", 6 to "IFFFF", 16 to "IFFFF", 11 to "IFFFF"), tickets)
    }
}
