/*
 * DialogFragment that builds a LoadingDialog from its argument bundle, so the title and theme are
 * kept when the fragment is recreated.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.telrolia.jsyIM.R;

public class LoadingDialogFragment extends DialogFragment {
    /**
     * * Create a new instance of LoadingDialogFragment, providing "title"
     * * and theme type as arguments.
     */
    public static LoadingDialogFragment newInstance(String title, int theme) {
        // Values go in the arguments bundle rather than fields, since the arguments are what
        // onCreateDialog reads back.
        LoadingDialogFragment frag = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("theme", theme);
        frag.setArguments(args);

        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing or null title falls back to the load_waiting string, and a missing theme to
        // dark gray.
        String title = getArguments().getString("title", getString(R.string.load_waiting));
        int theme = getArguments().getInt("theme", LoadingDialog.THEME_TYPE_Darkgray);

        LoadingDialog dialog = new LoadingDialog(getActivity(), title);
        dialog.setTheme(theme);

        return dialog;
    }
}
