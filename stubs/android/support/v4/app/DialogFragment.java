/*
 * Stand-in for the support library's DialogFragment, built on the platform's Fragment: shows the
 * dialog that onCreateDialog builds while the fragment is started, removes the fragment once the
 * dialog is dismissed, and reports a cancel to onCancel. As in the support library, its own
 * listeners take the place of any the dialog was built with, where the platform's DialogFragment
 * refuses such a dialog.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener {
    private boolean cancelable = true;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = onCreateDialog(savedInstanceState);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (isAdded() && !isRemoving())
                    getFragmentManager().beginTransaction().remove(DialogFragment.this)
                            .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The support library skips a null dialog. This throws if onActivityCreated has not built
        // one.
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        dialog = null;
    }
}
