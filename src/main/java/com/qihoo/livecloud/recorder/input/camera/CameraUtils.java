/*
 * Widens a camera's preview frame-rate range so it can reach a requested rate, choosing from the
 * ranges the camera reports as supported. Camera.Parameters scales ranges by 1000, so a request
 * for 15 fps becomes 15000. If applying the chosen range throws, the original range is written
 * back and any second failure is ignored.
 */
package com.qihoo.livecloud.recorder.input.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    public static synchronized void setCameraFps(Camera camera, int fps) {

        if (null == camera) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        int expectedFps = fps * 1000;
        int[] actualFps = new int[2];
        params.getPreviewFpsRange(actualFps);
        try {
            // Nothing changes when the current range already covers the request, e.g. a current
            // range of [15000, 30000] for 15 fps.
            if (actualFps[0] >= expectedFps && actualFps[1] > expectedFps) {
                return;
            }

            List<int[]> previewFpsRangeList = params.getSupportedPreviewFpsRange();
            if (null == previewFpsRangeList || previewFpsRangeList.size() <= 1) {
                return;
            }

            int[] result = {actualFps[0], actualFps[1]};

            // The first range with both ends at or above the target wins. Failing that, a range
            // that dominates the current one and whose minimum is not below the best so far
            // replaces it. For 15 fps, a current range of [7000, 15000] and a list [[7000, 30000],
            // [15000, 15000]], the first entry becomes the fallback and the second meets the
            // target, so it is applied.
            for (int i = 0; i < previewFpsRangeList.size(); ++i) {
                int[] item = (int[]) previewFpsRangeList.get(i);
                if (item[0] >= expectedFps && item[1] >= expectedFps) {
                    result[0] = item[0];
                    result[1] = item[1];
                    break;
                } else if (item[0] >= actualFps[0] && item[1] >= actualFps[1]) {
                    if (item[0] < result[0]) {
                        continue;
                    }
                    result[0] = item[0];
                    result[1] = item[1];
                }
            }
            params = camera.getParameters();
            params.setPreviewFpsRange(result[0], result[1]);
            camera.setParameters(params);
        } catch (Exception e) {
            try {
                params = camera.getParameters();
                params.setPreviewFpsRange(actualFps[0], actualFps[1]);
                camera.setParameters(params);
            } catch (Exception e2) {
            }
        }
    }
}
