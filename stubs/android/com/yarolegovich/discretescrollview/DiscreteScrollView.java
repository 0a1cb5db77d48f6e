// Stand-in for DiscreteScrollView: a horizontal RecyclerView that snaps one item to the centre and scales items through its transformer.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {
    private ScaleTransformer transformer;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Ignored here: PagerSnapHelper moves at most one item per fling, where the library can slide
     * several when this is on.
     */
    public void setSlideOnFling(boolean slide) {
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        transform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transform();
    }

    private void transform() {
        if (transformer == null || getWidth() == 0) return;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) continue;
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            transformer.transformItem(child, (childCenter - center) / child.getWidth());
        }
    }
}
