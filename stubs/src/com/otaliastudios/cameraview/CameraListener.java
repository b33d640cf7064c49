// Stand-in for CameraView 1.x: told when the camera opens and when a picture is taken.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
