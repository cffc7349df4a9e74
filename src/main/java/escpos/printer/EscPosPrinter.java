/*
 * Drives a printer over a PrinterConnection and a PrinterDevice. The constructor picks the byte
 * encoding and, for any charset other than VISCII, immediately writes a UTF-8 mode command.
 * printText renders text into an Android bitmap, converts it to luminance values with a midpoint
 * threshold, packs darker pixels into a 1-bit raster and sends it either in chunks or as one frame
 * depending on the device type. getStatus issues two status queries through the device-specific
 * read path and folds the reply bits into flags; wake, partialCut and feedLines write fixed
 * commands. The sleeping flag gates getStatus and wake.
 */
package escpos.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import device.port.DirectPrinterDevice;
import device.port.PrinterDevice;
import device.port.TimedPrinterDevice;
import escpos.command.EscPosCommands;
import escpos.io.PrinterConnection;
import escpos.io.StatusReader;
import escpos.raster.RasterEncoder;
import escpos.raster.ThresholdBitmapConverter;
import image.threshold.BitmapBinarizer;

public class EscPosPrinter {
    private final String model = "ESC/POS";
    
    protected EscPosCommands commands;
    protected PrinterConnection connection;
    private PrinterDevice device;
    
    /**
     * Handed to StatusReader and to TimedPrinterDevice.setTimeout on every status read, so a
     * change takes effect on the next read.
     */
    private int timeout = 5000;
    private int lastStatus;
    
    private CodePageTable codePage;
    
    private final byte[] lineFeedBytes = {0x0a};

    /**
     * Largest single write sendRasterImage makes for raster data.
     */
    private final int maxChunkSize = 4096;
    private final int fontWidth = 4;
    private final int fontHeight = 4;
    private final int maxLineChars = 12;
    private final int printWidthDots = 96;
    private int charCount = 0;
    
    private byte fontMode = 0x00;
    
    private int lineCount = 0;
    
    private boolean doubleHeight = false;
    private boolean doubleWidth = false;
    private boolean underlined = false;
    private boolean reversed = false;
    
    private byte[] cutHeader = new byte[] {0x1b, 0x5b, 0x49, 0x01};
    private byte[] statusHeader = new byte[] {0x1b, 0x5b, 0x49, 0x00};
    
    private String encoding;
    private boolean viscii;
    private boolean autoCut = false;
    private boolean sleeping;
    
    /**
     * Defaults to ISO-8859-1, which takes the non-VISCII branch and so writes the mode command
     * with flag byte 0x00.
     */
    public EscPosPrinter(PrinterDevice dev) {
        this("ISO-8859-1", dev);
    }
    
    /**
     * Picks the read path by device type: no device uses a new StatusReader with the current
     * timeout, a DirectPrinterDevice reads directly, a TimedPrinterDevice has the timeout set
     * first, and any other type returns -1, which getStatus treats as a failed read.
     * DirectPrinterDevice is tested first, so a device that matches both checks is read without
     * setting the timeout.
     */
    private int read(byte[] buffer) {
        if (device == null) {
            StatusReader sr = new StatusReader(timeout);
            return sr.read(buffer);
        } else if (device instanceof DirectPrinterDevice) {
            return device.read(buffer);
        } else if (device instanceof TimedPrinterDevice) {
            device.setTimeout(timeout);
            
            return device.read(buffer);
        } else {
            return -1;
        }
    }
    
    /**
     * Wraps text to width pixels at text size fontSize and draws it black on a white RGB_565
     * bitmap as tall as the layout. align must be 0, 1 or 2; any other value leaves textLayout
     * null and the getHeight call throws NullPointerException.
     */
    private Bitmap renderText(String text, int width, int fontSize, int align) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(fontSize);
        
        StaticLayout textLayout = null;
        
        // 0 = left, 1 = center, 2 = right
        switch (align) {
            case 0:
                textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                break;
                
            case 1:
                textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                break;
                
            case 2:
                textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
                break;
        }
        
        Bitmap bitmap = Bitmap.createBitmap(width, textLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        
        // Filling the whole canvas white first means every pixel the text does not cover is at the
        // top of the luminance range.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPaint(paint);
        
        canvas.save();
        canvas.translate(0, 0);
        textLayout.draw(canvas);
        canvas.restore();
        
        return bitmap;
    }
    
    /**
     * Sends buildDleCommand(0x02) and reads one byte, then buildDleCommand(0x04) and reads
     * another, and maps bits into a flag word: bit 2 of the first byte sets 0x10, bits 2 or 3 of
     * the second set 0x04, bits 5 or 6 set 0x20. Returns -1 while sleeping or when either read
     * returns a negative count. Example: bytes 0x04 and 0x08 give 0x10 | 0x04 = 0x14, since 0x08 &
     * 0x60 is zero.
     */
    public int getStatus() {
        byte[] statusOne = new byte[1];
        byte[] statusTwo = new byte[1];
        
        if (!sleeping) {
            connection.write(commands.buildDleCommand(0x02), false);
            int iRead = read(statusOne);
            
            if (iRead < 0) {
                return -1;
            }
            
            connection.write(commands.buildDleCommand(0x04), false);
            iRead = read(statusTwo);
            
            if (iRead < 0) {
                return -1;
            } else {
                int status = 0;
                
                if ((statusOne[0] & 4) > 0) {
                    status |= 0x10;
                }
                
                if ((statusTwo[0] & 0xC) > 0) {
                    status |= 0x04;
                }
                
                if ((statusTwo[0] & 0x60) > 0) {
                    status |= 0x20;
                }
                
                return status;
            }
        } else {
            return -1;
        }
    }
    
    /**
     * For VISCII the bytes go out as ISO-8859-1, CodePageTable gets no charset name and no mode
     * command is written; any other name becomes the encoding, goes to CodePageTable and is sent
     * through setUtf8Mode, so construction writes to the connection. A null enc throws at the
     * first comparison.
     */
    public EscPosPrinter(String enc, PrinterDevice dev) {
        if (enc.equalsIgnoreCase("VISCII")) {
            encoding = "ISO-8859-1";
            commands = new EscPosCommands();
            connection = dev.getConnection();
            device = dev;
            codePage = new CodePageTable(connection);
            viscii = true;
        } else {
            encoding = enc;
            commands = new EscPosCommands();
            connection = dev.getConnection();
            device = dev;
            codePage = new CodePageTable(enc, connection);
            setUtf8Mode(enc);
            viscii = false;
        }
        
        lastStatus = -1;
    }
    
    /**
     * The last byte is 0x01 only for UTF-8 in any letter case; every other name sends 0x00.
     */
    public void setUtf8Mode(String encoding) {
        byte[] commandBytes = new byte[3];
        commandBytes[0] = 0x1b;
        commandBytes[1] = 0x58;
        
        if (encoding.equalsIgnoreCase("UTF-8")) {
            commandBytes[2] = 0x01;
        } else {
            commandBytes[2] = 0x00;
        }
        
        connection.write(commandBytes);
    }
    
    // Sends the raster header, then the image data in chunks of at most maxChunkSize bytes.
    private int sendRasterImage(int mode, int xl, int xh, int yl, int yh, byte[] rasterData) {
        // Same header as EscPosCommands.buildRasterImage, but written on its own so the data can
        // follow in separate writes.
        byte[] header = new byte[] {0x1d, 0x76, 0x30, (byte) mode, (byte) xl, (byte) xh, (byte) yl, (byte) yh};
        connection.write(header);
        
        if (rasterData.length <= maxChunkSize) {
            connection.write(rasterData);
            return 0;
        } else {
            int bytesLeft;
            
            // Example: 10000 bytes go out as 4096, 4096 and 1808; bytesLeft is recomputed from
            // offset after each write, so the loop ends exactly at zero. The method returns 0 on
            // every path.
            if (rasterData.length > maxChunkSize) {
                bytesLeft = rasterData.length;
                
                int offset = 0;
                byte[] chunk;
                
                while (bytesLeft > 0) {
                    if (bytesLeft > maxChunkSize) {
                        chunk = new byte[maxChunkSize];
                        System.arraycopy(rasterData, offset, chunk, 0, maxChunkSize);
                        connection.write(chunk);
                        offset += maxChunkSize;
                        bytesLeft = rasterData.length - offset;
                    } else {
                        chunk = new byte[bytesLeft];
                        System.arraycopy(rasterData, offset, chunk, 0, bytesLeft);
                        connection.write(chunk);
                        offset += bytesLeft;
                        bytesLeft = rasterData.length - offset;
                    }
                }
            }
            
            return 0;
        }
    }
    
    /**
     * Written whatever the sleeping flag, with no status read afterwards.
     */
    public void partialCut() {
        connection.write(new byte[]{0x1b, 0x6d});
    }
    
    /**
     * Returns -1 only when binarize gives null, otherwise 0. For a blank rendering every luminance
     * equals the maximum, the threshold equals that value, and since encodeRaster sets bits for
     * pixels at or below the threshold, every bit is set.
     */
    public int printText(String text, int width, int fontSize, int align) {
        Bitmap textBitmap = renderText(text, width, fontSize, align);
        BitmapBinarizer tp = new ThresholdBitmapConverter();
        RasterEncoder re = new RasterEncoder();
        int[][] pixels = tp.binarize(textBitmap);
        
        byte[] raster;
        
        if (pixels != null) {
            raster = re.encodeRaster(pixels, tp.getThreshold());
            
            // A TimedPrinterDevice gets the header and chunked data through sendRasterImage; every
            // other device gets one array from buildRasterImage holding header and data together.
            if (device instanceof TimedPrinterDevice) {
                sendRasterImage(0x00, re.getWidthLow(), re.getWidthHigh(), re.getHeightLow(), re.getHeightHigh(), raster);
            } else {
                connection.write(commands.buildRasterImage(0x00, re.getWidthLow(), re.getWidthHigh(), re.getHeightLow(), re.getHeightHigh(), raster));
            }
        } else {
            return -1;
        }
        
        return 0;
    }
    
    /**
     * One line-feed byte per write; a count of zero or less writes nothing.
     */
    public void feedLines(int count) {
        for (int i = 0; i < count; ++i) {
            connection.write(lineFeedBytes);
        }
    }
    
    /**
     * Acts only when sleeping is set: sends buildGsCommand(0x00), clears the flag and returns 0,
     * after which getStatus queries again; otherwise writes nothing and returns -1.
     */
    public int wake() {
        if (sleeping) {
            connection.write(commands.buildGsCommand(0x00), false);
            sleeping = false;
            
            return 0;
        } else {
            return -1;
        }
    }
}
