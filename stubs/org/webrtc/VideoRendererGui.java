package org.webrtc;

import android.opengl.GLSurfaceView;

/**
 * Plain stand-in for the WebRTC media engine's GL renderer (org.webrtc), which this machine can't run: it keeps
 * the view and where each picture sits in it (in percent of the view), and draws nothing, having no media.
 */
public class VideoRendererGui {

    private static GLSurfaceView view;

    /** A picture's place in the view. */
    static final class Picture implements VideoRenderer.Callbacks {
        int x;
        int y;
        int width;
        int height;
    }

    public static synchronized void setView(GLSurfaceView surface) {
        view = surface;
    }

    public static VideoRenderer.Callbacks create(int x, int y, int width, int height) {
        Picture picture = new Picture();
        update(picture, x, y, width, height);
        return picture;
    }

    public static synchronized void update(VideoRenderer.Callbacks render, int x, int y, int width, int height) {
        Picture picture = (Picture) render;
        picture.x = x;
        picture.y = y;
        picture.width = width;
        picture.height = height;
        if (view != null) {
            view.requestRender();
        }
    }
}
