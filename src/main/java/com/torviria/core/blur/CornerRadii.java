package com.torviria.core.blur;

/**
 * This class represents the radii for each corner of a view.
 * It is used to specify different radii for the four corners of a view.
 *
 * Fields:
 * - topLeft: The radius of the top-left corner.
 * - topRight: The radius of the top-right corner.
 * - bottomRight: The radius of the bottom-right corner.
 * - bottomLeft: The radius of the bottom-left corner.
 *
 * Note: This class is used by BlurParams.
 */
public class CornerRadii {
    // The radius of the top-left corner.
    public float topLeft;

    // The radius of the top-right corner.
    public float topRight;

    // The radius of the bottom-right corner.
    public float bottomRight;

    // The radius of the bottom-left corner.
    public float bottomLeft;

}
