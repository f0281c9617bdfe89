/*
 * Stand-in for the strongsoft update library (org.strongsoft.android.updateapp, not obtainable):
 * the app's own dialogs for UpdateHelper. A method returning true has shown the thing itself;
 * false lets UpdateHelper show its plain AlertDialog.
 */
package org.strongsoft.android.updateapp;

public interface CustomDialogStyle {
    boolean showWaitingDialog(String message);

    void dismissWaitingDialog();

    boolean showProgressDialog(int progress);

    void dismissProgressDialog();

    boolean showDialog(String message);
}
