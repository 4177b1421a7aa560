/*
 * Shows installed apps in two horizontal grids, recently used apps first and the rest second, with
 * a text view that takes the place of a missing part. onFinishInflate finds and sets up the grids
 * and the text, so setData and the listener setters must be called after inflation. setData splits
 * the list by lastUseTime and chooses which views are visible and which text is shown. The edge
 * listener belongs to the second grid, and the empty text's right key also uses it.
 */
package com.calvatix.game.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFFrameLayout;
import com.calvatix.launcher.frame.view.SFHorizontalScrollView;
import com.calvatix.launcher.view.HGridViewEx;

import java.util.List;

import unnamed.AppItem;
import unnamed.LocalAppAdapter;
import unnamed.ScreenScaler;

public class LocalAppContent extends SFFrameLayout {
    public SFHorizontalScrollView<LocalAppAdapter> firstGrid;
    public SFHorizontalScrollView<LocalAppAdapter> secondGrid;
    public TextView emptyText;

    public LocalAppContent(Context context) {
        super(context);
    }

    public LocalAppContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalAppContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When isLost is true, the first child is hidden and the focusable text takes focus, as when
     * there are no apps at all. Otherwise the first child stays visible and the text cannot take
     * focus. paddingTop is in design units and is scaled before use.
     */
    public final void showEmptyState(int textResId, int paddingTop, boolean isLost) {
        emptyText.setVisibility(View.VISIBLE);
        if (isLost) {
            getChildAt(0).setVisibility(View.GONE);
            emptyText.setFocusable(true);
            emptyText.requestFocus();
        } else {
            emptyText.setFocusable(false);
            getChildAt(0).setVisibility(View.VISIBLE);
        }
        emptyText.setText(textResId);
        emptyText.setPadding(0, ScreenScaler.instance.scaleHeight(paddingTop), 0, 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Horizontal offsets and spacing are scaled; the vertical offset of 54 is passed as is.
        int padding = ScreenScaler.instance.scaleWidth(102);
        int spacing = ScreenScaler.instance.scaleWidth(100);

        firstGrid = (SFHorizontalScrollView) findViewById(R.id.game_localapp_recent);
        firstGrid.setAdapter(new LocalAppAdapter(getContext()));
        firstGrid.setFocusDrawable(R.drawable.game_local_focus);
        firstGrid.setItemScaleableWhenFocus(false);
        firstGrid.setEdgeEffectable(false);
        firstGrid.setOffsetRect(padding, 54, padding, 54);
        firstGrid.setSpacing(spacing);

        secondGrid = (SFHorizontalScrollView) findViewById(R.id.game_localapp_others);
        secondGrid.setAdapter(new LocalAppAdapter(getContext()));
        secondGrid.setFocusDrawable(R.drawable.game_local_focus);
        secondGrid.setItemScaleableWhenFocus(false);
        secondGrid.setEdgeEffectable(false);
        secondGrid.setOffsetRect(padding, 54, padding, 54);
        secondGrid.setSpacing(spacing);

        emptyText = (TextView) findViewById(R.id.game_localapp_tip);
        emptyText.setFocusable(true);
        emptyText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up and left are consumed, so focus stays on the text. Right is always consumed,
                // whether or not a listener is set. Other keys, down included, are left unhandled.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return true;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (secondGrid.outOfEdgeListener != null)
                            secondGrid.outOfEdgeListener.onOutOfEdge(3);
                        return true;
                }

                return false;
            }
        });
    }

    public void setData(List<AppItem> data) {
        // A null list and an empty list give the same no-games state.
        if (data == null || data.isEmpty()) {
            showEmptyState(R.string.game_localgame_nothing, 390, true);
        } else {
            int firstGridSize = 0;
            // Counts leading items whose lastUseTime is non-zero and stops at the first zero. For
            // [5, 3, 0, 7] the count is 2, and the item with 7 goes to the second grid. The count
            // is then capped at 4.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).lastUseTime != 0) {
                    firstGridSize++;
                } else
                    break;
            }
            if (firstGridSize > 4)
                firstGridSize = 4;

            if (firstGridSize == 0) {
                // No recent apps: the no-recent text shows at padding 240, the first grid is
                // hidden, and every item goes to the second grid.
                showEmptyState(R.string.game_localgame_norecentgame, 240, false);
                firstGrid.setVisibility(View.GONE);
                secondGrid.setVisibility(View.VISIBLE);
                secondGrid.adapter.items.clear();
                secondGrid.adapter.items.addAll(data);
                secondGrid.adapter.notifyDataSetChanged();
            } else {
                emptyText.setVisibility(View.GONE);
                firstGrid.setVisibility(View.VISIBLE);

                firstGrid.adapter.setItems(data.subList(0, firstGridSize));
                secondGrid.adapter.setItems(data.subList(firstGridSize, data.size()));
                // If every item counted as recent, for example three apps all with non-zero
                // lastUseTime, the second grid is empty, so it is hidden and focus goes to the
                // first grid.
                if (secondGrid.adapter.getCount() <= 0) {
                    secondGrid.setVisibility(GONE);
                    firstGrid.requestFocus();
                } else {
                    secondGrid.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Both grids report clicks to the same listener.
     */
    public void setOnItemClickListener(SFHorizontalScrollView.OnItemClickListener listener) {
        firstGrid.setOnItemClickListener(listener);
        secondGrid.setOnItemClickListener(listener);
    }

    public void setOnOutOfEdgeListener(HGridViewEx.OutOfEdgeListener listener) {
        secondGrid.setOnOutOfEdgeListener(listener);
    }
}
