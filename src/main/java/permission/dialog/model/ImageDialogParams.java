/*
 * Dialog settings extended with a dialog instance, title and subtitle text, and left and right
 * icon drawables.
 */
package permission.dialog.model;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

public class ImageDialogParams extends DialogParams {
    public AbstractPmsDialog dialog;
    public String title;
    public String subtitle;
    public Drawable leftIcon;
    public Drawable rightIcon;
}
