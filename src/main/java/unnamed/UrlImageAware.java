/*
 * Describes an image load by uri, size and scale type alone. Its overrides return null from d,
 * false from a, and true from b and g without drawing anything.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

// Image target without a view: it only carries the uri, the size and the scale type.
public class UrlImageAware implements vb {
    public final String uri;
    public final nb size;
    public final ViewScaleType scaleType;

    /**
     * Only scale is checked. e and c read fields of size, so those calls need a non-null imgSize.
     */
    public UrlImageAware(String imgUri, nb imgSize, ViewScaleType scale) {
        if (scale == null) {
            throw new IllegalArgumentException("scaleType must not be null");
        }

        uri = imgUri;
        size = imgSize;
        scaleType = scale;
    }

    @Override
    public int getId() {
        // A null or empty uri falls back to this object's identity hash, so such targets get
        // distinct ids; equal non-empty uris share one id.
        return TextUtils.isEmpty(uri) ? hashCode() : uri.hashCode();
    }

    @Override
    public boolean b(Drawable drawable) {
        return true;
    }

    @Override
    public boolean g(Bitmap bitmap) {
        return true;
    }

    @Override
    public ViewScaleType f() {
        return scaleType;
    }

    @Override
    public int e() {
        return size.a;
    }

    @Override
    public int c() {
        return size.b;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public View d() {
        return null;
    }
}
