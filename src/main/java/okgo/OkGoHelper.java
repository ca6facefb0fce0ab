/*
 * A final class whose only member is a private constructor, so it can't be instantiated.
 */
package okgo;

public final class OkGoHelper {
  private OkGoHelper() { }
}
