package mic.app.gastosdiarios.adapters.recyclerview;

/**
 * An adapter whose items can be moved by drag and dismissed by swipe.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Adapter positions. Returns true when the item moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
