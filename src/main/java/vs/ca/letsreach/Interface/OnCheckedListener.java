package vs.ca.letsreach.Interface;

import vs.ca.letsreach.ModelClass.Grouplist_class;

/**
 * Receives the Grouplist_class entry whenever it is added to or removed from a selection.
 */
public interface OnCheckedListener {
    void student_addClass(Grouplist_class grouplist_class);
    void student_removeClass(Grouplist_class grouplist_class);
}
