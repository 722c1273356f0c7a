package mic.app.gastosdiarios.adapters.recyclerview;

/**
 * A holder that shows when it is picked up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag or swipe starts; onItemClear undoes it.
     */
    void onItemSelected();

    void onItemClear();

}
