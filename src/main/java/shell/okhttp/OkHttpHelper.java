/*
 * A final class whose only member is a private constructor, so it can't be instantiated.
 */
package shell.okhttp;

public final class OkHttpHelper {
  private OkHttpHelper() { }
}
