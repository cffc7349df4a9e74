/*
 * Covers calls that need no printer: other methods are not implemented, and printInvoice without
 * invoices fails once and never connects.
 */
package dalnoren.flutter.waiter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launchedActivityAnswersOtherMethodsAndCallsWithoutInvoices() {
        val activity = launch()

        // This is read with no await, so the answer must come during send itself.
        assertEquals(listOf("notImplemented"), activity.call("getBatteryLevel", null).list)

        ServerSocket(9100, 1, InetAddress.getByName("127.0.0.5")).use { printer ->
            val answers = activity.call("printInvoice", hashMapOf<String, Any?>("ip" to "127.0.0.5")).list
            assertEquals(1, answers.size)
            // Every error entry starts with "error", so only the kind of answer is checked, not
            // its code.
            assertEquals("error", answers[0].substringBefore(' '))
            printer.soTimeout = 300
            assertThrows(SocketTimeoutException::class.java) { printer.accept() }
        }
    }
}
