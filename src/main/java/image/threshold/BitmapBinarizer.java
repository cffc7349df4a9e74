package image.threshold;

import android.graphics.Bitmap;

/**
 * Turns a bitmap into luminance values and keeps a threshold for telling dark pixels from light
 * ones.
 */
public class BitmapBinarizer implements ThresholdProvider {
    private int threshold;
    
    public int getThreshold() {
        return threshold;
    }
    
    // Converts the bitmap to luminance values and sets the threshold to the midpoint of their range.
    public int[][] binarize(Bitmap bitmap) {
        int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Indexed [x][y], so the outer length is the width; RasterEncoder reads it in that order.
		int[][] p = new int[width][height];
		int min = 255;
        int max = 0;
		
		for (int x=0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                p[x][y] = luminance(bitmap.getPixel(x, y));
                if (p[x][y] < min) min = p[x][y];
                if (p[x][y] > max) max = p[x][y];
            }
        }
        
        // Example: min 0 and max 3570 give a threshold of 1785.
        threshold = (min + max) / 2;

		return p;
    }
    
    // Weighted sum of the colour channels.
    private int luminance(int color) {
		int r = (0x00FF0000 & color) >> 16;
		int g = (0x0000FF00 & color) >> 8;
		int b = (0x000000FF & color);
        
		// The result ranges from 0 to 3570 (14 × 255); the masks above drop the alpha bits.
		return 3 * r + 10 * g + b;
	}
}
