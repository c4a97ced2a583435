/*
 * Shows a live front-camera preview on a TextureView through the camera2 API. startPreview starts
 * a background handler thread, then opens the camera at once if the view's surface exists, or else
 * when it becomes available. The open callback builds a capture session on that surface and starts
 * a repeating preview request. closeCamera closes the session and device under a one-permit
 * semaphore that a pending open also holds, then stops the thread, so it must follow startPreview.
 * The nested CameraInfo picks a front camera and fits its output to the view size and display
 * rotation.
 */
package com.naver.glink.android.sdk.ui.streaming.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CameraPreview {
    private static final String TAG = "CameraPreview";

    /**
     * Caps both the width and height of the chosen preview size, and the width of the buffer size
     * picked on older devices.
     */
    private static final int MAX_PREVIEW_SIZE = 1280;

    private Activity activity;

    private TextureView textureView;

    /**
     * One permit, taken before openCamera and given back by whichever device callback runs, so
     * closeCamera blocks until a pending open has finished.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);

    private CameraDevice cameraDevice;

    private CameraCaptureSession captureSession;

    /**
     * Device callbacks and repeating-request results run on this handler; it is replaced on each
     * startPreview and cleared when the thread stops.
     */
    private Handler backgroundHandler;

    private HandlerThread backgroundThread;

    /**
     * Set only by openCamera2, so surface size changes are ignored until a front camera has been
     * found.
     */
    private CameraInfo cameraInfo;

    CameraPreview(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    void startPreview() {
        startBackgroundThread();
        // If the view is already laid out, its surface already exists and the availability
        // callback will not fire for it, so the camera is opened straight away.
        if (textureView.isAvailable()) {
            openCamera2(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera2(width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (cameraInfo != null) {
                        cameraInfo.updateTransform(activity, textureView, width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    void closeCamera() {
        try {
            // Waits with no timeout, so a close issued while an open is pending proceeds only
            // after a device callback releases the permit.
            cameraOpenCloseLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "", e);
        } finally {
            cameraOpenCloseLock.release();
        }
        // Runs after the permit is released; it joins the thread, so the caller blocks until
        // queued camera work has drained.
        stopBackgroundThread();
    }

    /**
     * Returns silently, without requesting anything, when the activity is null, camera permission
     * is not granted, no front camera exists, or the permit is not free within 2.5 seconds.
     */
    private void openCamera2(int width, int height) {
        if (activity == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraInfo = CameraInfo.findFrontCamera(activity);
        if (cameraInfo == null) {
            return;
        }
        boolean locked = false;
        try {
            cameraInfo.updateTransform(activity, textureView, width, height);
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return;
            }
            // Records that this call holds the permit, so the catch below releases it only in that
            // case.
            locked = true;
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            manager.openCamera(cameraInfo.cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    // Stores the opened device, then starts the preview session on it from this
                    // background thread.
                    cameraOpenCloseLock.release();
                    cameraDevice = camera;
                    createCaptureSession();

                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Disconnection and errors both close the device and drop the reference,
                    // leaving no preview until startPreview opens it again.
                    cameraOpenCloseLock.release();
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    cameraOpenCloseLock.release();
                    camera.close();
                    cameraDevice = null;
                }
            }, backgroundHandler);
        } catch (Exception e) {
            Log.d(TAG, "", e);
            // openCamera threw, so no device callback will give the permit back.
            if (locked) {
                cameraOpenCloseLock.release();
            }
        }
    }

    private void createCaptureSession() {
        try {
            // Wraps the view's SurfaceTexture; the same Surface is the session's only output and
            // the request's only target.
            Surface surface = new Surface(this.textureView.getSurfaceTexture());
            // A null handler delivers session callbacks on the calling thread's looper, which here
            // is the background thread running onOpened.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // closeCamera may have cleared the device before configuration finished; the
                    // session is then neither stored nor started.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        CaptureRequest request = createCaptureRequest(surface);
                        // Repeats the preview request with no per-frame callback until the session
                        // is closed.
                        captureSession.setRepeatingRequest(request, null, backgroundHandler);
                    } catch (CameraAccessException e) {
                        Log.d(TAG, "", e);
                    }

                }

                // A failed configuration is dropped without a log, leaving the view without
                // frames.
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {

                }
            }, null);
        } catch (CameraAccessException e) {
            Log.d(TAG, "", e);
        }
    }

    private CaptureRequest createCaptureRequest(Surface surface) throws CameraAccessException {
        CaptureRequest.Builder builder;
        builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(surface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        return builder.build();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets already-queued messages run before the looper ends, and join waits for
        // that; if interrupted, both fields keep their values.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            Log.d(TAG, "", e);
        }
    }

    /**
     * Immutable pairing of a camera id with the sizes it can output to a SurfaceTexture.
     */
    private static class CameraInfo {
        final String cameraId;
        final Size[] outputSizes;

        private CameraInfo(String cameraId, Size[] outputSizes) {
            this.cameraId = cameraId;
            this.outputSizes = outputSizes;
        }

        /**
         * Picks the widest size no wider than 1280, taking the later entry on a width tie, and
         * sets it as the surface's default buffer size. For example, from 1920x1080, 1280x720 and
         * 1280x960 it picks 1280x960. Any failure, such as a missing surface texture, is printed
         * and ignored.
         */
        private void configureBufferSize(TextureView textureView) {
            try {
                Size maxXSize = null;
                for (Size size : outputSizes) {
                    if ((null == maxXSize || maxXSize.getWidth() <= size.getWidth()) && size.getWidth() <= MAX_PREVIEW_SIZE) {
                        maxXSize = new Size(size.getWidth(), size.getHeight());
                    }
                }
                if (maxXSize != null) {
                    textureView.getSurfaceTexture().setDefaultBufferSize(maxXSize.getWidth(), maxXSize.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void updateTransform(Activity activity, TextureView textureView, int w, int h) {
            if (activity == null || textureView == null) {
                return;
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            Matrix matrix = computeTransform(rotation, w, h);
            textureView.setTransform(matrix);
            // The buffer size is set explicitly only on API level 21 and below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                configureBufferSize(textureView);
            }
        }

        /**
         * Chooses a preview size through CameraSizeChooser, then builds a matrix for the view; at
         * ROTATION_0 the matrix stays identity.
         */
        private Matrix computeTransform(int rotation, int w, int h) {
            Size largestSize = CameraSizeChooser.chooseLargest(Arrays.asList(outputSizes));
            Size previewSize = CameraSizeChooser.chooseOptimalSize(outputSizes, w, h, MAX_PREVIEW_SIZE, MAX_PREVIEW_SIZE, largestSize);
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, w, h);
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // For landscape rotations it centers the swapped-size buffer on the view, maps the
            // view onto it, and scales by the larger ratio so the preview covers the view. It then
            // rotates by 90*(rotation-2), which is -90 for ROTATION_90 (1) and 90 for ROTATION_270
            // (3). For example, a 1920x1080 view with a 1280x720 preview gives a scale of
            // max(1080/720, 1920/1280) = 1.5.
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max((float) h / previewSize.getHeight(), (float) w / previewSize.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            } else if (rotation == Surface.ROTATION_180) {
                matrix.postRotate(180, centerX, centerY);
            }
            return matrix;
        }

        /**
         * Returns the first camera, in the manager's id order, that faces front and has a stream
         * configuration map. It returns null if none does or if camera access fails.
         */
        static CameraInfo findFrontCamera(Activity activity) {
            try {
                CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                for (String cameraId : manager.getCameraIdList()) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null || facing != CameraMetadata.LENS_FACING_FRONT) {
                        continue;
                    }
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }
                    // Sizes are queried for SurfaceTexture, the output type the preview draws
                    // into.
                    return new CameraInfo(cameraId, map.getOutputSizes(SurfaceTexture.class));
                }
            } catch (CameraAccessException e) {
                Log.d("live", "", e);
            }
            return null;
        }
    }
}
