// Stand-in for the header image view, written for this project from its caller: an ImageView
// that draws its image shifted down by b pixels.
package c.c.c.c;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class a extends ImageView {

    public int b;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, b);
        super.onDraw(canvas);
        canvas.restore();
    }
}
