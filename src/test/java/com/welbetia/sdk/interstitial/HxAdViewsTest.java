/*
 * Robolectric tests that inflate three ad views into a real activity and check what each one
 * binds. Each case builds a model with ad(), hands it and the shared container to show(), which
 * sets the view's adModel and container fields before calling inflateLayout, and then reads the
 * view's fields. The checks cover the inflated layout resource, the height a ratio layout measures
 * for a fixed width, the bound texts, button and compliance visibility, and the Glide request left
 * on each image view. The interstitial case also clicks close and expects the container to be
 * emptied.
 */
package com.welbetia.sdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbetia.sdk.R;
import com.welbetia.sdk.adview.BaseAdView;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.nativead.NativeExpressAdView;
import com.welbetia.sdk.nativead.NativeUnifiedAdView;
import com.welbetia.sdk.widget.RatioFrameLayout;
import com.welbetia.sdk.widget.RatioRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HxAdViewsTest {

    // a 1x1 PNG, so that no image is fetched from a network
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * A set-up activity gives the views a context that can inflate layouts and resolve strings
     * such as hx_download_now.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Host layout passed to every view shown through show(); the interstitial case reads its
     * children to see what was attached and removed.
     */
    private final FrameLayout container = new FrameLayout(activity);

    /**
     * Builds a model with a fixed title, description, download type 1 and a single image, varying
     * only the template id and the content type. The content type is the fifth argument of the
     * AdTemplate set through setAddC; every other template argument is zero or null.
     */
    private static AdModel ad(int template, int contentType) {
        AdModel ad = new AdModel();
        ad.setAdTemp(template);
        ad.setTitle("Title");
        ad.setDesc("Description");
        ad.setDownloadType(1);
        AdModel.AdImage image = new AdModel.AdImage();
        image.setUrl(IMAGE);
        ArrayList<AdModel.AdImage> images = new ArrayList<>();
        images.add(image);
        ad.setImages(images);
        ad.setAddC(new AdModel.AdTemplate(0, 0, null, null, contentType, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, null, 0, 0));
        return ad;
    }

    /**
     * The model and the container are assigned before inflateLayout runs, because the assertions
     * expect inflation to attach the root view to this container and to bind the model's texts and
     * images.
     */
    private <T extends BaseAdView<?>> T show(T view, AdModel ad) {
        view.adModel = ad;
        view.container = container;
        view.inflateLayout();
        return view;
    }

    /**
     * Glide's custom view targets keep their request in the view tag under this id, and the string
     * form of that request is expected to include the data URL. A missing tag becomes the text
     * "null", which fails the check and is shown as the message.
     */
    private static void assertImageRequested(View imageView) {
        Object request = imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(request), String.valueOf(request).contains(IMAGE));
    }

    /**
     * Measures with an exact width and an unspecified height, so a ratio layout must choose its
     * own height; dividing the result by the width gives the ratio, as in 1600 for 900.
     */
    private static int heightFor(View ratioLayout, int width) {
        ratioLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return ratioLayout.getMeasuredHeight();
    }

    @Test
    public void interstitialInflatesItsTemplateAndBindsTheAd() {
        InterstitialAdView view = show(new InterstitialAdView(activity), ad(30002, 50));
        assertSame(view.rootView, container.getChildAt(0));
        // getSourceLayoutResId is Robolectric's record of the layout resource the view was
        // inflated from, so template 30002 must map to its own interstitial layout.
        assertEquals(R.layout.hx_layout_ad_interstitial_30002, view.rootView.getSourceLayoutResId());
        assertTrue(view.contentLayout instanceof RatioFrameLayout);
        // A width of 900 measuring to 1600 means this template's content is 16 tall for every 9
        // wide.
        assertEquals(1600, heightFor(view.contentLayout, 900));
        assertEquals("Title", view.titleView.getText().toString());
        assertEquals("Description", view.descView.getText().toString());
        // On template 30002, content type 50 still keeps the button visible with the download
        // text, unlike template 30001 below.
        assertEquals(activity.getString(R.string.hx_download_now), ((TextView) view.buttonView).getText().toString());
        assertEquals(View.VISIBLE, view.buttonView.getVisibility());
        assertImageRequested(view.imageView);
        assertImageRequested(view.bgView);

        // template 30001 hides the button for a content type outside 0/10/20/30/40
        InterstitialAdView other = show(new InterstitialAdView(activity), ad(30001, 50));
        assertTrue(other.contentLayout instanceof RatioRelativeLayout);
        assertEquals(View.GONE, other.buttonView.getVisibility());

        // Only the second view's close button is clicked, yet the container is expected to hold no
        // children afterwards.
        other.closeView.performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeExpressPicksTheLayoutAndRatioByTemplate() {
        NativeExpressAdView left = show(new NativeExpressAdView(activity), ad(10005, 0));
        assertEquals(R.layout.hx_layout_ad_native_left_img, left.rootView.getSourceLayoutResId());
        // Template 10005 uses the left-image layout, whose fl_container is 9/16 as tall as it is
        // wide: 900 * 9 / 16.0 = 506.25, which rounds to 506.
        assertEquals(Math.round(900 * 9 / 16.0), heightFor(left.rootView.findViewById(R.id.fl_container), 900));
        assertEquals("Description", left.descView.getText().toString());
        // This layout allows a two-line description and hides both the button and the compliance
        // view.
        assertEquals(2, left.descView.getMaxLines());
        assertEquals(View.GONE, left.buttonView.getVisibility());
        assertEquals(View.GONE, left.complianceView.getVisibility());
        assertImageRequested(left.imageView);

        NativeExpressAdView vertical = show(new NativeExpressAdView(activity), ad(10001, 0));
        // Template 10001 measures 900 wide to 1600 tall, the same upright 9:16 shape as
        // interstitial 30002.
        assertEquals(1600, heightFor(vertical.rootView.findViewById(R.id.fl_container), 900));

        // An unmapped template id falls back to the above-image layout, with a one-line
        // description and a visible button.
        NativeExpressAdView unknown = show(new NativeExpressAdView(activity), ad(12345, 0));
        assertEquals(R.layout.hx_layout_ad_native_above_img, unknown.rootView.getSourceLayoutResId());
        assertEquals(1, unknown.descView.getMaxLines());
        assertEquals(View.VISIBLE, unknown.buttonView.getVisibility());
    }

    @Test
    public void nativeUnifiedBindsItsImages() {
        NativeUnifiedAdView view = new NativeUnifiedAdView(activity);
        // Only the model is set here, not the container, and the root view still gets layout
        // params whose width is MATCH_PARENT.
        view.adModel = ad(0, 0);
        view.inflateLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.rootView.getLayoutParams().width);
        assertImageRequested(view.imageView);
        assertImageRequested(view.bgView);
    }
}
