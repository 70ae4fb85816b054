/*
 * Each getter returns the position of one shape attribute inside a styleable int array, for code
 * that reads those attributes from a TypedArray. The attributes cover the shape type and size, the
 * corner radii, solid and stroke colors for each view state, solid and stroke gradients, dashed
 * strokes, ring geometry, line gravity and shadow.
 */
package com.welbetia.sdk.shapeattr;

/**
 * Indexes of the shape attributes in a styleable array, one getter per attribute.
 */
public interface ShapeAttrsProvider {
    int getStrokePressedColorStyleable();
    int getHeightStyleable();
    int getStrokeGradientColorStyleable();
    int getLineGravityStyleable();
    int getSolidGradientCenterXStyleable();
    int getSolidDisabledColorStyleable();
    int getStrokeGradientStartColorStyleable();
    int getStrokeSelectedColorStyleable();
    int getSolidPressedColorStyleable();
    int getRadiusStyleable();
    int getStrokeSizeStyleable();
    /**
     * Start and end corner getters sit beside the left and right ones, so an implementation
     * supplies both the layout-direction corners and the fixed corners.
     */
    int getRadiusInTopStartStyleable();
    int getStrokeDisabledColorStyleable();
    int getSolidGradientStartColorStyleable();
    int getSolidGradientOrientationStyleable();
    /**
     * Ring geometry comes both as a ratio and as an absolute size, for the inner radius and for
     * the thickness.
     */
    int getRingInnerRadiusRatioStyleable();
    int getSolidGradientCenterColorStyleable();
    int getShadowColorStyleable();
    int getSolidGradientCenterYStyleable();
    int getRadiusInBottomLeftStyleable();
    int getRadiusInBottomEndStyleable();
    int getStrokeGradientOrientationStyleable();
    int getRingThicknessRatioStyleable();
    int getStrokeColorStyleable();
    int getStrokeDashGapStyleable();
    int getShadowOffsetXStyleable();
    int getSolidColorStyleable();
    int getRadiusInBottomStartStyleable();
    int getStrokeDashSizeStyleable();
    int getRadiusInTopEndStyleable();
    int getShadowSizeStyleable();
    int getShadowOffsetYStyleable();
    int getStrokeGradientCenterColorStyleable();
    int getTypeStyleable();
    int getRadiusInBottomRightStyleable();
    int getSolidGradientRadiusStyleable();
    int getSolidFocusedColorStyleable();
    int getSolidSelectedColorStyleable();
    int getStrokeFocusedColorStyleable();
    int getRingInnerRadiusSizeStyleable();
    int getWidthStyleable();
    int getRadiusInTopRightStyleable();
    int getSolidGradientEndColorStyleable();
    int getRadiusInTopLeftStyleable();
    int getRingThicknessSizeStyleable();
    int getSolidGradientTypeStyleable();
}
