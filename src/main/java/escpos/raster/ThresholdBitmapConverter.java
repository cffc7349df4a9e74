/*
 * Adds nothing to BitmapBinarizer; printText uses it only through that type.
 */
package escpos.raster;

import image.threshold.BitmapBinarizer;

public class ThresholdBitmapConverter extends BitmapBinarizer {
    
}
