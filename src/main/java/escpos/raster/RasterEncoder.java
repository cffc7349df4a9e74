/*
 * Packs a luminance array indexed [x][y] into a 1-bit raster and keeps the size of the last
 * encoded image as low and high bytes, which callers read through the getters after encodeRaster.
 */
package escpos.raster;

public class RasterEncoder {
    private int widthLow;
    private int widthHigh;
    private int heightLow;
    private int heightHigh;
    
    public int getWidthHigh() {
        return widthHigh;
    }
    
    public int getWidthLow() {
        return widthLow;
    }
    
    public int getHeightHigh() {
        return heightHigh;
    }
    
    public int getHeightLow() {
        return heightLow;
    }
    
    /**
     * Ceiling division by 8: 100 bits is 12 remainder 4, so 13 bytes.
     */
    public int bytesForBits(int bits) {
        int result = bits / 8;
        if (bits % 8 != 0) result++;
        
        return result;
    }
    
    /**
     * Splits each value into base-256 digits, e.g. 300 gives low 44 and high 1; only the width
     * high byte is capped at 255.
     */
    public void setSize(int width, int height) {
        widthLow = width % 256;
        widthHigh = width / 256;
        heightLow = height % 256;
        heightHigh = height / 256;
        
        if (widthHigh > 255) {
            widthHigh = 255;
        }
    }

    // Packs pixels at or below the threshold as set bits, eight pixels per byte, MSB first, row by row.
    public byte[] encodeRaster(int[][] pixels, int t) {
        // The outer length is the width in pixels; an empty outer array throws at pixels[0]. The
        // stored width is in bytes, so 100 pixels gives widthLow 13.
        int width = pixels.length;
        int height = pixels[0].length;
        
        int widthInBytes = bytesForBits(width);
        setSize(widthInBytes, height);
        byte[] raster = new byte[widthInBytes * height];
        int byteIndex = 0;
        
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Moves to the next byte at each multiple of 8 within a row; the increment after
                // the row steps past the row's last byte, so each row starts on a fresh byte.
                if (x != 0 && x % 8 == 0) byteIndex++;
                
                if (pixels[x][y] <= t) {
                    raster[byteIndex] |= pow(2, 7 - (x % 8));
                }
            }
            byteIndex++;
        }
        
        return raster;
    }

    /**
     * Integer power by repeated multiplication; pow(2, 7 - x % 8) runs from 128 at x % 8 = 0 down
     * to 1 at 7.
     */
    private int pow(int a, int b) {
        int result = 1;
        
        for (int i = 0; i < b; ++i) {
            result *= a;
        }
        
        return result;
    }
}
