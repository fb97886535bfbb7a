package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the cards of a grid: a line gap below each card and an item gap between the columns. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int lineSpacing;
    private final int itemSpacing;

    public SpacingItemDecoration(int lineSpacing, int itemSpacing) {
        this.lineSpacing = lineSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the gap on each side puts neighbours one gap apart: 16 gives 8 + 8. Integer
        // division drops odd remainders: 15 gives 7 + 7 = 14.
        outRect.set(itemSpacing / 2, 0, itemSpacing / 2, lineSpacing);
    }
}
