/*
 * Text dialog settings. PrivacyTextBuilder reads contentTemplate, placeholder, linkColor and both
 * link texts, and treats empty strings and 0 as keep the default. The permission list, checkbox
 * and cancel options are extra fields for the dialog itself.
 */
package permission.dialog.model;

import com.galdetix.permissionsdk.bean.PermissionItem;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.List;

public class TextDialogParams extends DialogParams {
    public AbstractPmsDialog dialog;
    public String contentTemplate;
    public String placeholder;
    public List<PermissionItem> permissions;
    public int linkColor;
    public String firstLinkText;
    public String secondLinkText;
    public String cancelText;
    public boolean showCheckbox;
    public boolean showCancelBtn;
    public String supplementText;
}
