/*
 * Shared helpers: launch starts the app from its launch intent, and call delivers a method call
 * through the activity's FlutterView. Answers records what comes back, and await pumps the main
 * looper until something does. Recorder and TimedRecorder replace the printer device, and
 * PrinterListener replaces a network printer.
 */
package dalnoren.flutter.waiter

import android.content.Intent
import android.os.Looper
import device.port.PrinterDevice
import device.port.TimedPrinterDevice
import escpos.io.PrinterConnection
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

/** The data size that the GS v 0 header at offset gives: width in bytes times height in dots. */
fun rasterSize(b: ByteArray, offset: Int = 0): Int {
    val u = { k: Int -> b[offset + k].toInt() and 0xff }
    // Bytes 4 and 5 give the width and bytes 6 and 7 the height, low byte first: 44, 1, 20, 0
    // gives 300 * 20 = 6000.
    return (u(4) + 256 * u(5)) * (u(6) + 256 * u(7))
}

/** A device that records each write and answers reads from a queue of one-byte replies. */
open class Recorder : PrinterDevice, PrinterConnection {
    val writes = mutableListOf<ByteArray>()
    val replies = ArrayDeque<Int>()
    var timeoutSet = 0

    override fun getConnection() = this
    override fun write(data: ByteArray) { writes += data }
    override fun write(data: ByteArray, flag: Boolean) { writes += data }
    override fun setTimeout(timeout: Int) { timeoutSet = timeout }
    /**
     * Each read takes one queued reply into buffer[0]; an empty queue gives -1, as a read that
     * timed out would.
     */
    override fun read(buffer: ByteArray): Int = replies.removeFirstOrNull()?.let { buffer[0] = it.toByte(); 1 } ?: -1
}

/**
 * Records the same way but is marked TimedPrinterDevice, which EscPosPrinter answers with timeouts
 * and chunked images.
 */
class TimedRecorder : Recorder(), TimedPrinterDevice

/** The answers that the host got for one call. */
class Answers : MethodChannel.Result {
    val list = mutableListOf<String>()

    override fun success(result: Any?) { list += "success" }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { list += "error $errorCode: $errorMessage" }
    override fun notImplemented() { list += "notImplemented" }

    /** Runs the main looper until the call is answered, then a little longer to catch a second answer. */
    fun await(): List<String> {
        val end = System.currentTimeMillis() + 30_000
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            // The sleep gives worker threads time; idleFor then runs main-looper tasks due within
            // 100 ms of looper time.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return list
    }
}

/** Starts the app as Android does, from its launch intent. */
fun launch(): MainActivity {
    val context = RuntimeEnvironment.getApplication()
    val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<MainActivity>
    // setup runs create, start and resume, so onCreate has made the FlutterView before any call.
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}

/** Delivers a call through the activity's channel as the Dart side does. */
fun MainActivity.call(method: String, arguments: Any?) = Answers().also {
    // The name must match the channel the activity registers, or send answers notImplemented.
    flutterView.send("samples.flutter.dev/battery", MethodCall(method, arguments), it)
}

/**
 * A printer of the test's own at address:9100: takes the app's two connections and keeps what the
 * second one sends, answering its first two DLE EOT commands with a ready status when asked to.
 */
class PrinterListener(address: String, answerStatus: Boolean = true) {
    /**
     * Bound before the worker starts, so the app's connections queue in the backlog of 2 even
     * before accept runs.
     */
    private val server = ServerSocket(9100, 2, InetAddress.getByName(address))
    private val received = ByteArrayOutputStream()
    private val worker = thread {
        server.use {
            it.accept().use { _ ->
                it.accept().use { socket ->
                    val input = socket.getInputStream()
                    // Three 3-byte commands: ESC X with its parameter, then two status commands,
                    // each answered once read.
                    if (answerStatus) repeat(3) { i ->
                        received.write(input.readNBytes(3))
                        if (i > 0) socket.getOutputStream().write(0x12)
                    }
                    // Returns at the end of the stream, when the app closes this connection.
                    received.write(input.readAllBytes())
                }
            }
        }
    }

    fun bytes(): ByteArray {
        worker.join(10_000)
        // Closing frees the port even if the worker is still waiting in accept.
        server.close()
        return received.toByteArray()
    }
}
