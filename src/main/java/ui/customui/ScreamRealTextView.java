/*
 * A text view that sets a typeface loaded from the bundled font asset in each of its three
 * constructors. This gives the font whether it is created in code or inflated from XML, with or
 * without a default style attribute. onDraw only delegates to the superclass.
 */
package ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScreamRealTextView extends AppCompatTextView {
    public ScreamRealTextView(Context context) {
        super(context);
        // The asset path includes a space and must match the file name under assets exactly; a new
        // Typeface is loaded for every view created.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Scream Real.otf");
        this.setTypeface(tf);

    }

    public ScreamRealTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Scream Real.otf");
        this.setTypeface(tf);

    }

    public ScreamRealTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Scream Real.otf");
        this.setTypeface(tf);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
