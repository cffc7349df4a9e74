/*
 * Checks RasterEncoder's bit packing of a binarized bitmap and its split of sizes into low and
 * high bytes.
 */
package escpos.raster

import android.graphics.Bitmap
import android.graphics.Color
import image.threshold.BitmapBinarizer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RasterEncoderTest {
    @Test
    fun darkPixelsBecomeSetBitsMsbFirstInRowsOfWholeBytes() {
        val bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for ((x, y) in listOf(0 to 0, 9 to 0, 7 to 1, 8 to 1)) bitmap.setPixel(x, y, Color.BLACK)
        val binarizer = BitmapBinarizer()
        val encoder = RasterEncoder()

        val raster = encoder.encodeRaster(binarizer.binarize(bitmap), binarizer.threshold)

        // In row 0, x=0 and x=9 give 0x80 and 0x40; in row 1, x=7 and x=8 give 0x01 and 0x80. Each
        // 10-dot row fills two bytes.
        assertArrayEquals(byteArrayOf(0x80.toByte(), 0x40, 0x01, 0x80.toByte()), raster)
        assertEquals(listOf(2, 0, 2, 0), listOf(encoder.widthLow, encoder.widthHigh, encoder.heightLow, encoder.heightHigh))
    }

    @Test
    fun sizesSplitIntoLowAndHighBytesWithTheWidthsHighByteClamped() {
        val encoder = RasterEncoder()

        encoder.setSize(70000, 300)

        // 70000 = 273 * 256 + 112, so the high byte 273 is clamped to 255; 300 = 256 + 44.
        assertEquals(listOf(112, 255, 44, 1), listOf(encoder.widthLow, encoder.widthHigh, encoder.heightLow, encoder.heightHigh))
    }
}
