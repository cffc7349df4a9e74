/*
 * Pins EscPosPrinter's output on Recorder devices: the constructor's ESC X, printText's image
 * writes by device kind, and getStatus's two status reads.
 */
package escpos.printer

import dalnoren.flutter.waiter.Recorder
import dalnoren.flutter.waiter.TimedRecorder
import dalnoren.flutter.waiter.bytes
import dalnoren.flutter.waiter.rasterSize
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EscPosPrinterTest {
    @Test
    fun constructorSendsEscXByEncoding() {
        val utf8 = Recorder().also { EscPosPrinter("utf-8", it) }
        val other = Recorder().also { EscPosPrinter(it) }
        val viscii = Recorder().also { EscPosPrinter("VISCII", it) }

        assertArrayEquals(bytes(0x1b, 0x58, 1), utf8.writes.single())
        assertArrayEquals(bytes(0x1b, 0x58, 0), other.writes.single())
        // VISCII gets no ESC X, unlike utf-8 (1) and the default (0).
        assertEquals(0, viscii.writes.size)
    }

    @Test
    fun printTextChunksTheImageOnlyForATimedDevice() {
        val timed = TimedRecorder()
        EscPosPrinter(timed).printText("a\nb\nc", 550, 48, 0)
        val plain = Recorder()
        EscPosPrinter(plain).printText("a\nb\nc", 550, 48, 0)

        // writes[0] is the constructor's ESC X; the 8-byte header comes next, alone.
        val header = timed.writes[1]
        val chunks = timed.writes.drop(2)
        assertArrayEquals(bytes(0x1d, 0x76, 0x30, 0), header.copyOf(4))
        assertEquals(8, header.size)
        // This image is over 4096 bytes, so a timed device gets several chunks no bigger than
        // that.
        assertTrue(chunks.size > 1 && chunks.all { it.size <= 4096 })
        assertEquals(rasterSize(header), chunks.sumOf { it.size })

        // A plain device gets header and data in one write.
        val image = plain.writes.drop(1).single()
        assertArrayEquals(header, image.copyOf(8))
        assertEquals(8 + rasterSize(image), image.size)
    }

    @Test
    fun getStatusMapsBothRepliesAndFailsWhenOneDoesNotCome() {
        // Each case pairs replies, in order to DLE EOT 2 and then DLE EOT 4, with the status
        // expected; 0xfb with 0x93 gives 0, and fewer than two replies give -1.
        val cases = listOf(listOf(0x04, 0x04) to 0x14, listOf(0xfb, 0x93) to 0, listOf(0x00, 0x20) to 0x20, listOf(0x04) to -1, listOf<Int>() to -1)
        for ((replies, status) in cases) {
            val device = TimedRecorder()
            device.replies.addAll(replies)

            assertEquals("replies $replies", status, EscPosPrinter(device).getStatus())
            // The timeout is 5000 whatever the replies.
            assertEquals(5000, device.timeoutSet)
        }
        val device = TimedRecorder().apply { replies.addAll(listOf(0, 0)) }
        EscPosPrinter(device).getStatus()
        assertArrayEquals(bytes(0x10, 4, 2), device.writes[1])
        assertArrayEquals(bytes(0x10, 4, 4), device.writes[2])
    }
}
