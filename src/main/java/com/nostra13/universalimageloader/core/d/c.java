package com.nostra13.universalimageloader.core.d;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Implementation of {@link a} which does nothing, and an ImageLoadingListener that calls a() when
 * an image fails to load.
 */
public class c implements a, ImageLoadingListener
{
    /**
     * Does nothing, for places that need an a but no action.
     */
    @Override
    public void a()
    {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        a();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }
}
