// Stand-in for CameraView 1.x: what an opened camera supports (nothing is asked of it here).
package com.otaliastudios.cameraview;

public class CameraOptions {

    CameraOptions() {
    }
}
