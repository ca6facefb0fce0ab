/*
 * A final class whose only member is a private constructor, so it can't be instantiated.
 */
package shell.gson;

public final class GsonHelper {
  private GsonHelper() { }
}
