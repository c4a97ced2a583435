package com.naver.glink.android.sdk.ui.streaming.camera;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks camera output sizes for CameraPreview.
 */
class CameraSizeChooser {

    /**
     * The size of largest area (the first of equal ones).
     */
    static Size chooseLargest(List<Size> sizes) {
        Size largest = sizes.get(0);
        for (Size size : sizes) {
            if (area(size) > area(largest)) {
                largest = size;
            }
        }
        return largest;
    }

    /**
     * Among the choices no larger than maxW x maxH with the aspect ratio of aspect: the smallest
     * that covers viewW x viewH, else the largest of the smaller ones, else the first choice.
     */
    static Size chooseOptimalSize(Size[] choices, int viewW, int viewH, int maxW, int maxH, Size aspect) {
        List<Size> bigEnough = new ArrayList<Size>();
        List<Size> notBigEnough = new ArrayList<Size>();
        for (Size option : choices) {
            boolean fits = option.getWidth() <= maxW && option.getHeight() <= maxH;
            boolean sameRatio = (long) option.getWidth() * aspect.getHeight() == (long) option.getHeight() * aspect.getWidth();
            if (fits && sameRatio) {
                if (option.getWidth() >= viewW && option.getHeight() >= viewH) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (!bigEnough.isEmpty()) {
            Size smallest = bigEnough.get(0);
            for (Size size : bigEnough) {
                if (area(size) < area(smallest)) {
                    smallest = size;
                }
            }
            return smallest;
        }
        if (!notBigEnough.isEmpty()) {
            return chooseLargest(notBigEnough);
        }
        return choices[0];
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }
}
