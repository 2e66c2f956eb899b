/*
 * Single-method callback that takes no arguments and returns nothing; what update does is left to
 * each implementer.
 */
package vs.ca.letsreach.Interface;

public interface Updatable {
    public void update();
}
