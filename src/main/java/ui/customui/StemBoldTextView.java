/*
 * A text view that sets a typeface loaded from the bundled bold font asset in each of its three
 * constructors. The font therefore applies whether the view is created in code or inflated from
 * XML, with or without a default style attribute. onDraw only calls the superclass.
 */
package ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StemBoldTextView extends AppCompatTextView {
    public StemBoldTextView(Context context) {
        super(context);
        // The path is relative to the app's assets folder, and the font file is loaded again for
        // every view instance.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Bold.ttf");
        this.setTypeface(tf);

    }

    public StemBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Bold.ttf");
        this.setTypeface(tf);

    }

    public StemBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Bold.ttf");
        this.setTypeface(tf);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
