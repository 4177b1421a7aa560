/*
 * Wraps another Drawable and forwards drawing, sizing, state and bounds to it. It also registers
 * itself as the inner drawable's callback, so invalidate and schedule requests from the inner
 * drawable are re-raised on the wrapper and reach whatever host holds the wrapper. Auto-mirror,
 * tint and hotspot calls go through CommonParams helpers, and the other calls go straight to the
 * wrapped drawable, which therefore has to be non-null for them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
    public Drawable wrappedDrawable;

    public DrawableWrapper(Drawable wrapped) {
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }

        // Registering as the callback is what routes the inner drawable's invalidateSelf and
        // scheduleSelf calls into the Callback methods at the end of this class.
        this.wrappedDrawable = wrapped;
        if (wrapped != null) {
            wrapped.setCallback(this);
        }
    }

    @Override
    public boolean isAutoMirrored() {
        // Auto-mirror, tint and hotspot handling are delegated to CommonParams with the wrapped
        // drawable as the target, rather than called on it directly.
        return CommonParams.isAutoMirrored(this.wrappedDrawable);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        CommonParams.setAutoMirrored(this.wrappedDrawable, mirrored);
    }

    @Override
    public void setTint(int tint) {
        CommonParams.setTint(this.wrappedDrawable, tint);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        CommonParams.setTintList(this.wrappedDrawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        CommonParams.setTintMode(this.wrappedDrawable, tintMode);
    }

    @Override
    public void setHotspot(float x, float y) {
        CommonParams.setHotspot(this.wrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        CommonParams.setHotspotBounds(this.wrappedDrawable, left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        this.wrappedDrawable.draw(canvas);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        this.wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        this.wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.wrappedDrawable.setColorFilter(cf);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public boolean isStateful() {
        return this.wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] state) {
        // State lives only in the wrapped drawable, which is why getState below also reads it from
        // there. The return value tells the framework whether the appearance changed.
        return this.wrappedDrawable.setState(state);
    }

    @Override
    public void jumpToCurrentState() {
        this.wrappedDrawable.jumpToCurrentState();
    }

    @Override
    public Drawable getCurrent() {
        // Returns the inner drawable's current drawable, for example the child selected by a state
        // list, rather than the wrapper itself.
        return this.wrappedDrawable.getCurrent();
    }

    @Override
    public boolean onLevelChange(int level) {
        // Passes the wrapper's new level to the inner drawable. The returned flag tells
        // Drawable.setLevel whether to invalidate.
        return this.wrappedDrawable.setLevel(level);
    }

    @Override
    public int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.wrappedDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return this.wrappedDrawable.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return this.wrappedDrawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return this.wrappedDrawable.getTransparentRegion();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Copies the wrapper's bounds onto the inner drawable so that it draws in the same
        // rectangle the host gave the wrapper.
        this.wrappedDrawable.setBounds(bounds);
    }

    @Override
    public int getOpacity() {
        return this.wrappedDrawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The argument is ignored: any invalidation from the inner drawable becomes an
        // invalidation of the wrapper, which the host redraws.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Re-issues the animation frame through the wrapper's own callback, since the host knows
        // only the wrapper.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

}
