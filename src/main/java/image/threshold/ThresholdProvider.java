/*
 * A single-method interface, so a lambda can supply the threshold.
 */
package image.threshold;

/**
 * Gives the luminance at or below which a pixel counts as dark.
 */
public interface ThresholdProvider {
    int getThreshold();
}
