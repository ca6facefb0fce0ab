/*
 * Empty package-private abstract layer between AbstractPmsDialog and the concrete permission
 * dialogs.
 */
package com.galdetix.permissionsdk.ui.dialog;

abstract class PmsBaseDialog extends AbstractPmsDialog {

}
