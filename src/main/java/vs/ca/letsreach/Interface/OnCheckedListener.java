/*
 * Callback pair that reports a group being added to or removed from a selection.
 */
package vs.ca.letsreach.Interface;

import vs.ca.letsreach.ModelClass.Grouplist_class;

public interface OnCheckedListener {
    void addGroup(Grouplist_class grouplist_class);
    void removeGroup(Grouplist_class grouplist_class);
}
