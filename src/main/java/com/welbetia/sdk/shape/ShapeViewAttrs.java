/*
 * Supplies, for the ShapeAttrsProvider interface it implements, the attribute indices of the
 * hx_ShapeView styleable. Each getter returns one fixed R.styleable constant, with no state, so
 * every call gives the same value. Code reading attributes through the interface therefore gets
 * the positions of this view's attributes in a TypedArray built from that styleable.
 */
package com.welbetia.sdk.shape;

import com.welbetia.sdk.R;
import com.welbetia.sdk.shapeattr.ShapeAttrsProvider;

public final class ShapeViewAttrs implements ShapeAttrsProvider {
    /**
     * These values are positions in the hx_ShapeView attribute array. They are valid only with a
     * TypedArray obtained for that same array; used on a TypedArray from another styleable, they
     * would read unrelated entries.
     */
    @Override public int getStrokePressedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokePressedColor; }
    @Override public int getHeightStyleable() { return R.styleable.hx_ShapeView_hx_shape_height; }
    /**
     * Stroke colour has plain, state-specific (pressed, disabled, selected, focused) and gradient
     * forms, and each form gets its own index.
     */
    @Override public int getStrokeGradientColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeGradientColor; }
    @Override public int getLineGravityStyleable() { return R.styleable.hx_ShapeView_hx_shape_lineGravity; }
    @Override public int getSolidGradientCenterXStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientCenterX; }
    @Override public int getSolidDisabledColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidDisabledColor; }
    @Override public int getStrokeGradientStartColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeGradientStartColor; }
    @Override public int getStrokeSelectedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeSelectedColor; }
    @Override public int getSolidPressedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidPressedColor; }
    /**
     * Besides the single radius, corner radii come in two sets, one named by left and right and
     * one by start and end. This class maps every one of them and does not choose between the
     * sets.
     */
    @Override public int getRadiusStyleable() { return R.styleable.hx_ShapeView_hx_shape_radius; }
    @Override public int getStrokeSizeStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeSize; }
    @Override public int getRadiusInTopStartStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInTopStart; }
    @Override public int getStrokeDisabledColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeDisabledColor; }
    /**
     * The solid fill has its own gradient indices for start, center and end colour, centre
     * position, radius, orientation and type.
     */
    @Override public int getSolidGradientStartColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientStartColor; }
    @Override public int getSolidGradientOrientationStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientOrientation; }
    /**
     * The ring's inner radius and thickness each come as both a ratio and a size attribute, under
     * separate indices.
     */
    @Override public int getRingInnerRadiusRatioStyleable() { return R.styleable.hx_ShapeView_hx_shape_ringInnerRadiusRatio; }
    @Override public int getSolidGradientCenterColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientCenterColor; }
    /**
     * Shadow colour, size and both offsets map to separate indices.
     */
    @Override public int getShadowColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_shadowColor; }
    @Override public int getSolidGradientCenterYStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientCenterY; }
    @Override public int getRadiusInBottomLeftStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInBottomLeft; }
    @Override public int getRadiusInBottomEndStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInBottomEnd; }
    @Override public int getStrokeGradientOrientationStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeGradientOrientation; }
    @Override public int getRingThicknessRatioStyleable() { return R.styleable.hx_ShapeView_hx_shape_ringThicknessRatio; }
    @Override public int getStrokeColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeColor; }
    @Override public int getStrokeDashGapStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeDashGap; }
    @Override public int getShadowOffsetXStyleable() { return R.styleable.hx_ShapeView_hx_shape_shadowOffsetX; }
    @Override public int getSolidColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidColor; }
    @Override public int getRadiusInBottomStartStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInBottomStart; }
    @Override public int getStrokeDashSizeStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeDashSize; }
    @Override public int getRadiusInTopEndStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInTopEnd; }
    @Override public int getShadowSizeStyleable() { return R.styleable.hx_ShapeView_hx_shape_shadowSize; }
    @Override public int getShadowOffsetYStyleable() { return R.styleable.hx_ShapeView_hx_shape_shadowOffsetY; }
    @Override public int getStrokeGradientCenterColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeGradientCenterColor; }
    /**
     * Shape type and explicit width and height are looked up like every other attribute, through a
     * fixed constant.
     */
    @Override public int getTypeStyleable() { return R.styleable.hx_ShapeView_hx_shape_type; }
    @Override public int getRadiusInBottomRightStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInBottomRight; }
    @Override public int getSolidGradientRadiusStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientRadius; }
    @Override public int getSolidFocusedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidFocusedColor; }
    @Override public int getSolidSelectedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidSelectedColor; }
    @Override public int getStrokeFocusedColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_strokeFocusedColor; }
    @Override public int getRingInnerRadiusSizeStyleable() { return R.styleable.hx_ShapeView_hx_shape_ringInnerRadiusSize; }
    @Override public int getWidthStyleable() { return R.styleable.hx_ShapeView_hx_shape_width; }
    @Override public int getRadiusInTopRightStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInTopRight; }
    @Override public int getSolidGradientEndColorStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientEndColor; }
    @Override public int getRadiusInTopLeftStyleable() { return R.styleable.hx_ShapeView_hx_shape_radiusInTopLeft; }
    @Override public int getRingThicknessSizeStyleable() { return R.styleable.hx_ShapeView_hx_shape_ringThicknessSize; }
    @Override public int getSolidGradientTypeStyleable() { return R.styleable.hx_ShapeView_hx_shape_solidGradientType; }
}
