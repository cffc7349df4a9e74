/*
 * Holds text-style state for a printer (bold and underline flags, position, spacing, font size and
 * scale, a code index) together with the connection and command builder it was given, plus a
 * 256-entry table indexed by byte value. EscPosPrinter creates one per printer, choosing the
 * constructor by whether the charset is VISCII. The shown code only sets these fields in the
 * constructors and at their declarations; neither constructor writes anything to the printer.
 */
package escpos.printer;

import escpos.command.EscPosCommands;
import escpos.io.PrinterConnection;

/**
 * Package-private, so only classes in escpos.printer can create or extend it.
 */
class CodePageTable {
    protected boolean boldEnabled;
    protected boolean underlineEnabled;
    
    /**
     * Position, spacing and font fields start at fixed defaults; charSpacing has no initializer
     * and so starts at zero.
     */
    protected int xPosition = 0;
    protected int yPosition = 0;
    protected int charSpacing;
    protected int lineSpacing = 2;
    protected int fontSize = 40;
    protected int fontScale = 2;
    protected int codeIndex = 73;

    private PrinterConnection connection;
    private EscPosCommands commands;

    private final char escape = 0x1b;
    private final byte[] newline = {0x0a};
    /**
     * Stays null when the one-argument constructor is used, which is the path EscPosPrinter takes
     * for VISCII.
     */
    private String charsetName;

    /**
     * Each constructor makes its own EscPosCommands rather than sharing the printer's builder.
     */
    protected CodePageTable(PrinterConnection con) {
        boldEnabled = false;
        underlineEnabled = false;
    
        commands = new EscPosCommands();
        connection = con;
    }
    
    /**
     * Like the connection-only constructor but also records the charset name, stored as given,
     * null included.
     */
    protected CodePageTable(String charset, PrinterConnection cm) {
        boldEnabled = false;
        underlineEnabled = false;
        charsetName = charset;
        
        commands = new EscPosCommands();
        connection = cm;
    }
    
    
    // Maps VISCII byte values to Unicode code points.
    private final int[] charMap = {
        0, 1, 7858, 3, 4, 7860, 7850, 7, 8, 9, 10, 11, 12, 13, 14, 15,
        16, 17, 18, 19, 7926, 21, 22, 23, 24, 7928, 26, 27, 28, 29, 7924, 31,
        32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
        48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
        64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
        80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
        96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
        112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127,
        7840, 7854, 7856, 7862, 7844, 7846, 7848, 7852, 7868, 7864, 7870, 7872, 7874, 7876, 7878, 7888,
        7890, 7892, 7894, 7896, 7906, 7898, 7900, 7902, 7882, 7886, 7884, 7880, 7910, 360, 7908, 7922,
        213, 7855, 7857, 7863, 7845, 7847, 7849, 7853, 7869, 7865, 7871, 7873, 7875, 7877, 7879, 7889,
        7891, 7893, 7895, 7904, 416, 7897, 7901, 7903, 7883, 7920, 7912, 7914, 7916, 417, 7899, 431,
        192, 193, 194, 195, 7842, 258, 7859, 7861, 200, 201, 202, 7866, 204, 205, 296, 7923,
        272, 7913, 210, 211, 212, 7841, 7927, 7915, 7917, 217, 218, 7929, 7925, 221, 7905, 432,
        224, 225, 226, 227, 7843, 259, 7919, 7851, 232, 233, 234, 7867, 236, 237, 297, 7881,
        273, 7921, 242, 243, 244, 245, 7887, 7885, 7909, 249, 250, 361, 7911, 253, 7907, 7918
    };
}
