/*
 * Mutable holder of dialog layout, text, button and color settings. Its public fields have no
 * defaults, so ints start at 0 and strings at null until a caller sets them.
 */
package permission.dialog.model;

public class DialogParams {
    public int themeResId;
    public int layoutResId;
    public String titleText;
    public String contentText;
    public String buttonText;
    public int iconResId;
    public int descResId;
    public int buttonResId;
    public int titleResId;
    public int gravity;
    public int requestCode;
    public String negativeBtnText;
    public int positiveBtnRadius, negativeBtnRadius, positiveBtnBgColor, positiveBtnTextColor, negativeBtnBgColor, negativeBtnTextColor;
}
