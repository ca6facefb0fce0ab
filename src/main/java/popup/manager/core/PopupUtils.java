/*
 * Uninstantiable holder with no members; the private constructor blocks instances.
 */
package popup.manager.core;

public final class PopupUtils {
    private PopupUtils() {

    }
}
