/*
 * Keeps two background tints for a view and decides which one to draw. The internal tint comes
 * from the background resource through DrawableManager. The explicit tint comes from
 * setBackgroundTintList and setBackgroundTintMode. loadFromAttributes reads the XML attributes.
 * Every setter and reset ends in applySupportBackgroundTint, which uses the view's own platform
 * tint when it applies and otherwise prefers the explicit tint over the internal one.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;

public class ViewBackgroundHelper
{
    /**
     * -1 means no background resource is recorded; reset restores this value.
     */
    public int backgroundResId = -1;
    /**
     * Held only while DrawableManager returns a non-null tint list for the current background
     * resource; otherwise it is null.
     */
    public TintInfo internalBackgroundTint;
    /**
     * Both getters read this field, and applySupportBackgroundTint prefers it over the internal
     * tint.
     */
    public TintInfo backgroundTint;
    /**
     * A scratch object reused on each apply so no new TintInfo is created per call. Its contents
     * only mean something during that call.
     */
    public TintInfo tmpTintInfo;
    public final DrawableManager drawableManager;
    public final View view;

    public ViewBackgroundHelper(View view)
    {
        this.view = view;
        drawableManager = DrawableManager.get();
    }

    public void applySupportBackgroundTint()
    {
        Drawable bg = view.getBackground();
        if (bg != null)
        {
            final int version = Build.VERSION.SDK_INT;
            // The tint set on the view itself is used first where the platform supports it
            boolean useViewTint = version > 21 ? internalBackgroundTint != null : version == 21;

            if (useViewTint)
            {
                if (tmpTintInfo == null)
                {
                    tmpTintInfo = new TintInfo();
                }
                final TintInfo info = tmpTintInfo;
                // Every field is cleared because the object is reused, and values from the
                // previous call would otherwise carry over.
                info.tintList = null;
                info.hasTintList = false;
                info.tintMode = null;
                info.hasTintMode = false;

                // Check the view for it's background tint
                final ColorStateList tintList;
                if (version >= 21)
                {
                    tintList = view.getBackgroundTintList();
                } else if (view instanceof BackgroundTintable)
                {
                    tintList = ((BackgroundTintable) view).getSupportBackgroundTintList();
                } else
                {
                    tintList = null;
                }
                if (tintList != null)
                {
                    info.hasTintList = true;
                    info.tintList = tintList;
                }

                // Check the view for it's background tint mode
                PorterDuff.Mode mode = null;
                if (version >= 21)
                {
                    mode = view.getBackgroundTintMode();
                } else if (view instanceof BackgroundTintable)
                {
                    mode = ((BackgroundTintable) view).getSupportBackgroundTintMode();
                }
                if (mode != null)
                {
                    info.hasTintMode = true;
                    info.tintMode = mode;
                }

                // Returning here lets a tint on the view override both stored tints. If the view
                // has neither a list nor a mode, the code falls through to the stored ones.
                if (info.hasTintList || info.hasTintMode)
                {
                    DrawableManager.tintDrawable(bg, info, view.getDrawableState());
                    return;
                }
            }
            // The explicit tint wins over the resource-derived one. With neither set, the
            // background drawable is left untouched.
            if (backgroundTint != null)
            {
                DrawableManager.tintDrawable(bg, backgroundTint, view.getDrawableState());
            } else if (internalBackgroundTint != null)
            {
                DrawableManager.tintDrawable(bg, internalBackgroundTint, view.getDrawableState());
            }
        }
    }

    public ColorStateList getSupportBackgroundTintList()
    {
        // Only the explicit tint is reported, never the internal one. Null means no list was set,
        // or null itself was set.
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode()
    {
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        final int version = Build.VERSION.SDK_INT;
        // The attribute array is recycled in the finally block, so nothing read lazily from it may
        // be used after this method returns.
        final StyledAttributes attributes = StyledAttributes.obtain(view.getContext(),
                attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);

        try
        {
            if (attributes.hasValue(R.styleable.ViewBackgroundHelper_android_background))
            {
                // The -1 default matches the no-resource value of backgroundResId. The internal
                // tint is set only when the resource has a tint list.
                backgroundResId = attributes.getResourceId(R.styleable.ViewBackgroundHelper_android_background, -1);
                final ColorStateList tint = drawableManager.getTintList(view.getContext(), backgroundResId);
                if (tint != null)
                {
                    setInternalBackgroundTintList(tint);
                }
            }
            if (attributes.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint))
            {
                final ColorStateList tintList = attributes.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
                // From API 21 the platform view stores the tint itself, and
                // applySupportBackgroundTint later reads it back. Below 21 only a
                // BackgroundTintable view receives it, and other views ignore the attribute.
                if (version >= 21)
                {
                    view.setBackgroundTintList(tintList);
                    if (version == 21)
                    {
                        // If we're running on L, manually force the background's
                        // state to
                        // force the tint to be applied
                        final Drawable bg = view.getBackground();
                        final boolean hasTint = view.getBackgroundTintList() != null
                                || view.getBackgroundTintMode() != null;
                        if (bg != null && hasTint)
                        {
                            if (bg.isStateful())
                            {
                                bg.setState(view.getDrawableState());
                            }
                            view.setBackground(bg);
                        }
                    }
                } else if (view instanceof BackgroundTintable)
                {
                    ((BackgroundTintable) view).setSupportBackgroundTintList(tintList);
                }
            }
            if (attributes.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode))
            {
                final PorterDuff.Mode tintMode = TintModeUtils.parseTintMode(
                        attributes.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null);
                // The mode follows the same split as the tint list: the platform setter from API
                // 21, BackgroundTintable below that.
                if (version >= 21)
                {
                    view.setBackgroundTintMode(tintMode);
                    if (version == 21)
                    {
                        // If we're running on L, manually force the background's
                        // state to
                        // force the tint to be applied
                        final Drawable bg = view.getBackground();
                        final boolean hasTint = view.getBackgroundTintList() != null
                                || view.getBackgroundTintMode() != null;
                        if (bg != null && hasTint)
                        {
                            if (bg.isStateful())
                            {
                                bg.setState(view.getDrawableState());
                            }
                            view.setBackground(bg);
                        }
                    }
                } else if (view instanceof BackgroundTintable)
                {
                    ((BackgroundTintable) view).setSupportBackgroundTintMode(tintMode);
                }
            }
        } finally
        {
            // The array is recycled even when reading an attribute throws.
            attributes.typedArray.recycle();
        }
    }

    /**
     * Clears the resource id and the internal tint but keeps any explicit tint, then redraws with
     * what remains.
     */
    public void reset()
    {
        backgroundResId = -1;
        setInternalBackgroundTintList(null);
        applySupportBackgroundTint();
    }

    public void setBackgroundResource(int backgroundResId)
    {
        this.backgroundResId = backgroundResId;
        // The internal tint is derived from the new resource. A resource without a tint list, or a
        // missing manager, clears internalBackgroundTint and leaves only an explicit tint, if any.
        setInternalBackgroundTintList(drawableManager != null ? drawableManager.getTintList(view.getContext(),
                backgroundResId) : null);
        applySupportBackgroundTint();
    }

    public void setInternalBackgroundTintList(ColorStateList tint)
    {
        // A null list discards the whole TintInfo rather than keeping an empty one, so a null
        // field in applySupportBackgroundTint always means no internal tint.
        if (tint != null)
        {
            if (internalBackgroundTint == null)
            {
                internalBackgroundTint = new TintInfo();
            }
            internalBackgroundTint.tintList = tint;
            internalBackgroundTint.hasTintList = true;
        } else
        {
            internalBackgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    public void setBackgroundTintList(ColorStateList tint)
    {
        // Created on first use and shared with setBackgroundTintMode, so the list and mode combine
        // in one TintInfo. hasTintList is set even when tint is null.
        if (backgroundTint == null)
        {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintList = tint;
        backgroundTint.hasTintList = true;

        applySupportBackgroundTint();
    }

    public void setBackgroundTintMode(PorterDuff.Mode tintMode)
    {
        // Setting only a mode still creates the explicit TintInfo, so it then takes precedence
        // over the internal tint even though its list is null.
        if (backgroundTint == null)
        {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;

        applySupportBackgroundTint();
    }
}
