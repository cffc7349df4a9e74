/*
 * Builds ESC/POS command byte arrays: two three-byte commands that share one private builder, and
 * a raster-image frame of an eight-byte header followed by the pixel data, with no state kept
 * between calls.
 */
package escpos.command;

public class EscPosCommands {
    private byte[] prefixBytes = {0x1d, 0x53, 0x4d, 0x01, 0x31};
    
    public byte[] buildDleCommand(int arg) {
        return buildCommand((byte) 0x10, (char) 0x04, arg);
    }
    
    public byte[] buildGsCommand(int arg) {
        return buildCommand((byte) 0x1d, (char) 0x61, arg);
    }

    /**
     * Header layout is three fixed bytes, then mode and the low/high bytes of width and height,
     * each cut to its low eight bits by the casts; a null data array throws at data.length.
     */
    public byte[] buildRasterImage(int mode, int xl, int xh, int yl, int yh, byte[] data) {
        int dataLen = data.length;
        byte[] result = new byte[8 + dataLen];
        result[0] = 0x1d;
        result[1] = 0x76;
        result[2] = 0x30;
        result[3] = (byte) mode;
        result[4] = (byte) xl;
        result[5] = (byte) xh;
        result[6] = (byte) yl;
        result[7] = (byte) yh;
        System.arraycopy(data, 0, result, 8, dataLen);
        
        return result;
    }
    
    /**
     * The byte cast keeps only the low eight bits of value, so 0x102 is sent as 0x02.
     */
    private byte[] buildCommand(byte cmd, char key, int value) {
        return new byte[] {cmd, (byte) key, (byte) value};
    }
}
