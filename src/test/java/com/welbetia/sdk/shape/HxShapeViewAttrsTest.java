/*
 * Checks ShapeViewAttrs as a ShapeAttrsProvider, whose getters return indices into the
 * hx_ShapeView styleable. Attributes are built as strings and read through obtainStyledAttributes
 * at the indices the provider returns. Each provider getter is then checked by reflection against
 * the attribute whose name it carries.
 */
package com.welbetia.sdk.shape;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import com.welbetia.sdk.R;
import com.welbetia.sdk.shapeattr.ShapeAttrsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HxShapeViewAttrsTest {

    @Test
    public void readsShapeAttributesThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Values are given as text and converted by type when read: "6px" as a dimension,
        // "#FF00FF00" as a color and "2.5" as a float.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hx_shape_type, "3")
                .addAttribute(R.attr.hx_shape_radiusInTopEnd, "6px")
                .addAttribute(R.attr.hx_shape_solidPressedColor, "#FF00FF00")
                .addAttribute(R.attr.hx_shape_ringThicknessRatio, "2.5")
                .build();
        ShapeAttrsProvider provider = new ShapeViewAttrs();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hx_ShapeView);
        assertEquals(3, a.getInt(provider.getTypeStyleable(), 0));
        assertEquals(6f, a.getDimension(provider.getRadiusInTopEndStyleable(), 0f), 0f);
        assertEquals(0xFF00FF00, a.getColor(provider.getSolidPressedColorStyleable(), 0));
        assertEquals(2.5f, a.getFloat(provider.getRingThicknessRatioStyleable(), 0f), 0f);
        // The TypedArray is recycled before the reflective pass, which needs no attribute values.
        a.recycle();

        // every getter points at the attribute of its own name
        for (Method m : ShapeAttrsProvider.class.getMethods()) {
            // Cuts "get" and "Styleable" off the method name: getRadiusInTopEndStyleable gives
            // RadiusInTopEnd, which becomes hx_shape_radiusInTopEnd once its first letter is
            // lowered.
            String name = m.getName().substring(3, m.getName().length() - "Styleable".length());
            String attr = "hx_shape_" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
            // For an interface, getMethods lists only its public methods and none of Object's, so
            // every entry is a getter returning an Integer index.
            int index = (Integer) m.invoke(provider);
            // R.styleable.hx_ShapeView holds attribute ids in index order, so the id at the
            // returned index must equal the R.attr field of the derived name; the attribute name
            // serves as the failure message.
            assertEquals(attr, R.attr.class.getField(attr).getInt(null), R.styleable.hx_ShapeView[index]);
        }
    }
}
