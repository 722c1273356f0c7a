package mic.app.gastosdiarios.adapters.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Hands the moves (vertical drag) and swipes (sideways) of the cards to the adapter. Every card
 * has its own view type, so moves between types are allowed. The empty card at the end is only a
 * drop target: it is neither dragged nor swiped.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Must equal the view type the adapter gives the empty end card. Any other value would make
     * that card draggable and swipeable.
     */
    private static final int CARD_EMPTY = 99;

    private final ItemTouchHelperAdapter mAdapter;

    public ItemTouchCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag. Drags begin only through an explicit startDrag, as
        // OnStartDragListener does.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == CARD_EMPTY) {
            // With no flags the empty card cannot be picked up or swiped, but other cards can
            // still be dropped on it.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer tells ItemTouchHelper whether the card really moved.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter must remove or rebind the swiped card, or it stays swiped off the screen.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe marks the holder. On idle the holder is null, and
        // instanceof also rejects null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when the drag or swipe ends, after super has reset the view, so the holder can undo
        // its selected look.
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }

}
