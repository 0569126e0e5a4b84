package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/** Wrapper for Android {@link android.widget.ImageView ImageView}. */
public final class b extends ViewAware
{
    /**
     * Wraps the ImageView through the base class, which every lookup below reads back with
     * viewRef.get().
     */
    public b(ImageView imageView)
    {
        super(imageView);
    }

    /** Width, falling back to the ImageView's max width. */
    @Override
    public int getWidth()
    {
        // A non-positive width from the base class falls back to the max width; the result stays
        // non-positive when neither is known.
        int width = super.getWidth();
        if (width <= 0)
        {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null)
            {
                width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
            }
        }
        return width;
    }

    /** Height, falling back to the ImageView's max height. */
    @Override
    public int getHeight()
    {
        // Same fallback as the width, using the max height.
        int height = super.getHeight();
        if (height <= 0)
        {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null)
            {
                height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
            }
        }
        return height;
    }

    @Override
    public ViewScaleType getScaleType()
    {
        ImageView imageView = (ImageView) viewRef.get();
        // When viewRef.get() yields null, the base class supplies the scale type.
        return imageView == null ? super.getScaleType() : ViewScaleType.fromImageView(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable d, View view)
    {
        ((ImageView) view).setImageDrawable(d);
    }

    @Override
    protected void setImageBitmapInto(Bitmap b, View view)
    {
        ((ImageView) view).setImageBitmap(b);
    }

    /** Reads a positive int field of ImageView by reflection; 0 if unset or unreadable. */
    private static int getImageViewFieldValue(Object imageView, String name)
    {
        try
        {
            // getDeclaredField sees only fields declared on ImageView itself, so subclasses still
            // work, but a renamed field throws and yields 0.
            Field field = ImageView.class.getDeclaredField(name);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(imageView);
            // Both 0 and Integer.MAX_VALUE count as unset and give 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE)
            {
                return fieldValue;
            }
        }
        catch (Exception e)
        {
            L.e(e);
        }
        return 0;
    }
}
