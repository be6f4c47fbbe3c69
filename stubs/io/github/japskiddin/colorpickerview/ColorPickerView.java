// Stand-in for the colour picker view (io.github.japskiddin:colorpickerview is not served): draws the
// hues from left to right; a touch picks the hue under the finger at the slide bar's brightness and
// reports it to the listener.
package io.github.japskiddin.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import e.a.a.a.j.b_2;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

public class ColorPickerView extends View {
    // The brightness slide bar joined to this picker.
    public BrightnessSlideBar j;
    public b_2 colorListener;
    public String preferenceName;
    public float hue;
    public final Paint paint = new Paint();

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Red, yellow, green, cyan, blue, magenta and red again, 60 degrees of hue apart.
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Picks only on release, unlike the library, which reports colours while the finger moves.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hue = 360f * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            j.d();
            notifyColor();
        }
        return true;
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hue, 1f, j.brightness});
    }

    public void notifyColor() {
        colorListener.b(getColor(), true);
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setColorListener(b_2 listener) {
        colorListener = listener;
    }
}
