/*
 * A callback that hands a clicked WorkoutAdapterItem to its listener.
 */
package interfaces;

import model.WorkoutAdapterItem;

public interface OnItemClickListener {
    void onItemClick(WorkoutAdapterItem model);
}
