/*
 * Runs printInvoice under Robolectric on a JSON file: decoded turns it into the HashMap and
 * ArrayList values the handler casts to, then launch, call and await deliver it and collect the
 * answers.
 */
package dalnoren.flutter.waiter

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The example start: launches MainActivity as Android does, sends "printInvoice" with the
 * arguments in the JSON file named by -Dinvoices through the activity's channel as the Dart side
 * does, and prints the answer. Run it as the README says.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /** Lists and maps as Flutter's codec hands them: ArrayList and HashMap. */
    private fun decoded(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWithTo(HashMap()) { decoded(value.get(it)) }
        is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { decoded(value.get(it)) }
        // JSON null arrives as the JSONObject.NULL sentinel, so it is turned into a real null
        // here.
        JSONObject.NULL -> null
        else -> value
    }

    @Test
    fun printInvoices() {
        // An unset -Dinvoices gives null here, and File's constructor throws.
        val arguments = decoded(JSONObject(File(System.getProperty("invoices")).readText()))
        val answers = launch().call("printInvoice", arguments).await()
        println("printInvoice answered: $answers")
    }
}
