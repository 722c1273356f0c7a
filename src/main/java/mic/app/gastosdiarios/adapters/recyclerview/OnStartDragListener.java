package mic.app.gastosdiarios.adapters.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Starts a drag of the holder whose handle was touched.
 */
public interface OnStartDragListener {

    /**
     * Needed because long-press drag is turned off in ItemTouchCallback.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
