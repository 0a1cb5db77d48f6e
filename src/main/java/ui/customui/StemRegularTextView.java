/*
 * A text view that sets a typeface loaded from the bundled regular font asset in each of its three
 * constructors. The font therefore applies whether the view is built in code or inflated from XML,
 * with or without a style attribute. onDraw only calls the superclass.
 */
package ui.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StemRegularTextView extends AppCompatTextView {
    public StemRegularTextView(Context context) {
        super(context);
        // The path is relative to the assets folder, and each view instance loads its own Typeface
        // from that file.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Regular.ttf");
        this.setTypeface(tf);

    }

    public StemRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Regular.ttf");
        this.setTypeface(tf);

    }

    public StemRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Stem-Regular.ttf");
        this.setTypeface(tf);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
