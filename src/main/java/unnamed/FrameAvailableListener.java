/*
 * On each new frame from the SurfaceTexture, calls set(true) on the stored scene renderer's field
 * a.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import com.google.android.exoplayer2.ui.spherical.SceneRenderer;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final SceneRenderer sceneRenderer;

    public FrameAvailableListener(SceneRenderer sceneRenderer) {
        this.sceneRenderer = sceneRenderer;
    }

    /**
     * The surfaceTexture argument is ignored; only the stored renderer is touched.
     */
    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.sceneRenderer.a.set(true);
    }
}
