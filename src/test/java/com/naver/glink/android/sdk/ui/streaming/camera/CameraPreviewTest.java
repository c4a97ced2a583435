/*
 * Runs CameraPreview and CameraSizeChooser against Robolectric's camera shadows. The class-wide
 * SessionOnCallingLooper shadow records, in a static list, each device that got a session request,
 * and the opening test polls that list because the request is made off the test thread. cameraView
 * sets up an activity with the camera permission, a back camera "0", a front camera "1" and a
 * laid-out 1920x1080 TextureView with a surface. The private fields backgroundHandler,
 * captureSession and cameraOpenCloseLock are read by name through reflection, so renaming them
 * breaks these tests.
 */
package com.naver.glink.android.sdk.ui.streaming.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPreviewTest.SessionOnCallingLooper.class)
public class CameraPreviewTest {

    /** Android answers a session asked with no handler on the calling thread's looper; Robolectric's shadow needs one. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class SessionOnCallingLooper extends ShadowCameraDeviceImpl {
        /**
         * Copy-on-write because devices are added on the camera thread while the test thread reads
         * the list. It is static, so it outlives a test and must be cleared before use.
         */
        static final List<CameraDevice> previewing = new CopyOnWriteArrayList<>();
        /**
         * The real device behind this shadow, which is recorded once its session is requested.
         */
        @RealObject CameraDevice device;

        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            // The device is recorded only after super returns, so a request that throws leaves the
            // list unchanged.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
            previewing.add(device);
        }
    }

    /** Another app holds the camera: opening it throws. */
    @Implements(CameraManager.class)
    public static class CameraInUse extends ShadowCameraManager {
        @Implementation
        protected void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
            // Every open fails, so the preview never gets a device in the test that uses this
            // shadow.
            throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
        }
    }

    /**
     * Builds characteristics with the given lens facing and a stream configuration map that lists
     * each given size as an output size, in order.
     */
    private static CameraCharacteristics camera(int facing, Size... sizes) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            map.addOutputSize(size);
        }
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        return c;
    }

    /** A 1920x1080 view, ready, in an activity allowed the camera, with a back and a front camera. */
    private static TextureView cameraView(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // The back camera offers only 640x480, and the front camera offers 1920x1080, 1280x720 and
        // 640x480. The test expects the front one, id 1, to be chosen.
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, new Size(640, 480)));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT,
                new Size(1920, 1080), new Size(1280, 720), new Size(640, 480)));
        TextureView view = new TextureView(activity);
        // Laying out gives the view its 1920x1080 size, and setting a surface texture makes the
        // view report itself as available.
        view.layout(0, 0, 1920, 1080);
        view.setSurfaceTexture(new SurfaceTexture(0));
        return view;
    }

    @Test
    public void opensTheFrontCameraOnTheViewAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A quarter turn of the display is the case the transform check covers.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        TextureView view = cameraView(activity);
        // Clears any devices that earlier tests left in the static list.
        SessionOnCallingLooper.previewing.clear();

        CameraPreview preview = new CameraPreview(activity, view);
        preview.startPreview();
        // Waits up to five seconds for the session request, which is made off the test thread.
        long end = System.currentTimeMillis() + 5000;
        while (SessionOnCallingLooper.previewing.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the session is configured on the camera thread: let it finish before closing
        shadowOf(((Handler) ReflectionHelpers.getField(preview, "backgroundHandler")).getLooper()).idle();
        assertNotNull(ReflectionHelpers.getField(preview, "captureSession"));
        CameraDevice front = SessionOnCallingLooper.previewing.get(0);
        // Id 1 is the front camera added by cameraView.
        assertEquals("1", front.getId());
        // turned a quarter, the 16:9 preview (1280x720: the widest 16:9 within 1280) covers the 16:9 view exactly
        RectF shown = new RectF(0, 0, 1920, 1080);
        view.getTransform(null).mapRect(shown);
        // The mapped rect must stay within half a pixel of the view's bounds.
        assertArrayEquals(new float[]{0, 0, 1920, 1080}, new float[]{shown.left, shown.top, shown.right, shown.bottom}, 0.5f);

        // Once the camera is closed, the device rejects a new request with IllegalStateException;
        // the empty catch is the passing path.
        preview.closeCamera();
        try {
            front.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            fail("the camera is still open");
        } catch (IllegalStateException closed) {
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void aCameraThatFailsToOpenGivesThePermitBackForClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(activity, cameraView(activity));
        preview.startPreview();
        // One available permit shows that the lock was released after the failed open. The
        // closeCamera call that follows is expected to return.
        assertEquals(1, ((Semaphore) ReflectionHelpers.getField(preview, "cameraOpenCloseLock")).availablePermits());
        preview.closeCamera();
    }

    @Test
    public void sizeChoice() {
        Size[] sizes = {new Size(1920, 1080), new Size(1280, 720), new Size(960, 540), new Size(640, 480)};
        Size wide = new Size(16, 9);
        // the smallest of the right shape that covers the view
        assertEquals(new Size(960, 540), CameraSizeChooser.chooseOptimalSize(sizes, 900, 500, 1280, 1280, wide));
        // none covers it within the bounds: the largest smaller one
        assertEquals(new Size(1280, 720), CameraSizeChooser.chooseOptimalSize(sizes, 1920, 1080, 1280, 1280, wide));
        // none of the shape: the first
        assertEquals(new Size(1920, 1080), CameraSizeChooser.chooseOptimalSize(sizes, 100, 100, 1280, 1280, new Size(1, 1)));
    }
}
