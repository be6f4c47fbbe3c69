// Stand-in for the colour picker's brightness slide bar (io.github.japskiddin:colorpickerview is not
// served): draws black to the picker's hue; a touch sets the brightness from its position and
// reports the picker's colour again.
package io.github.japskiddin.colorpickerview.sliders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.github.japskiddin.colorpickerview.ColorPickerView;

public class BrightnessSlideBar extends View {
    // The picker this bar belongs to.
    public ColorPickerView a;
    public float brightness = 1f;
    public String preferenceName;
    public final Paint paint = new Paint();

    public BrightnessSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Redraws the gradient for the picker's current hue.
    public void d() {
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK,
                Color.HSVToColor(new float[]{a.hue, 1f, 1f}), Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        d();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on release here; the library's slider follows the finger as it moves.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            brightness = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            a.notifyColor();
        }
        return true;
    }

    public void setPreferenceName(String name) {
        preferenceName = name;
    }
}
