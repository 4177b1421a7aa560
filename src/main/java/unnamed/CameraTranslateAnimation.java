/*
 * Slides a view along one axis over 350 ms by translating a Camera, building the frame's matrix
 * from the elapsed fraction. Axis 0 uses the horizontal distance on X, and any other axis uses the
 * vertical distance on Y.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CameraTranslateAnimation extends Animation {
    public final int axis;
    public final int reverse;
    public final int direction;
    public Camera camera;
    public float horizontalDistance;
    public float verticalDistance;

    public CameraTranslateAnimation(float horizontalDistance, float verticalDistance, int direction, int axis
            , int reverse) {
        this.horizontalDistance = horizontalDistance;
        this.verticalDistance = verticalDistance;
        this.direction = direction;
        this.axis = axis;
        this.reverse = reverse;
        this.setDuration(350);
    }
    
    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        float deep = axis == 0 ? this.horizontalDistance : this.verticalDistance;
        boolean flip = (this.reverse == 0 || this.reverse == 1);
        // A reverse of 0 or 1 flips the sign. For example, direction -1 with reverse 2 gives pn
        // -1, so halfway with distance 100 the offset is 0.5 * -1 * 100 = -50.
        int pn = (flip ? -1 : 1) * this.direction;
        float v = 0;
        // Direction -1 moves out from the rest position and direction 1 comes back to it. Any
        // other direction leaves v at 0, so the view stays put.
        if (this.direction == -1) {
            v = interpolatedTime * pn * deep;
        } else if (this.direction == 1) {
            v = Math.abs(1 - interpolatedTime) * pn * deep;
        }
        Matrix matrix = transformation.getMatrix();
        // Saving and restoring keeps each frame's translation from adding onto the previous one.
        this.camera.save();
        if (axis == 0) {
            this.camera.translate(v, 0.0F, 0.0F);
        } else {
            this.camera.translate(0.0F, v, 0.0F);
        }
        this.camera.getMatrix(matrix);
        this.camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created only here, so applyTransformation needs initialize to have run
        // first.
        this.camera = new Camera();
    }
}
