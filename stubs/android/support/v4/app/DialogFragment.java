/*
 * Stand-in for the support library's DialogFragment: shows the dialog that c(Bundle) builds
 * while the fragment is started, removes the fragment once the dialog is dismissed, and reports
 * a cancel to onCancel.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends g implements DialogInterface.OnCancelListener {
    private boolean cancelable = true;
    private Dialog dialog;

    /** Builds the dialog. */
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Cancelable or not. */
    public void a(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /** Show. */
    public void a(FragmentManager manager, String tag) {
        manager.manager.beginTransaction().add(this, tag).commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = c(savedInstanceState);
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
