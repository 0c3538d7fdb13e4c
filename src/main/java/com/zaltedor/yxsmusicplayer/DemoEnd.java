/*
 * Shows one non-cancelable dialog that reports why the demo stopped, chosen from an integer reason
 * in the launching intent, and closes once the user answers. onCreate maps the reason to a dialog
 * id, which reaches DemoEndDialog through its fragment arguments. onCreateDialog builds the
 * matching alert, and every button finishes the host activity, the buy button after opening the
 * product page.
 */
package com.zaltedor.yxsmusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.zaltedor.yxsmusicplayerdemo.R;

public class DemoEnd extends Activity {

	/**
	 * Dialog ids carried in the fragment arguments under "dialogidkey"; they must stay positive,
	 * since onCreate treats 0 as no dialog.
	 */
	private static final int DIALOG_DEMO_ENDED = 257;
	private static final int DIALOG_NETWORK_ERROR = 258;
	
	private void showEndDialog(int dialogId) {
		DialogFragment dlg = new DemoEndDialog();
		Bundle args = new Bundle();
		args.putInt("dialogidkey", dialogId);
		dlg.setArguments(args);
		// Back presses and outside touches do not dismiss it, so the user must press a button, and
		// each button finishes the activity.
		dlg.setCancelable(false);
		// Shows the dialog.
		dlg.show(getFragmentManager(), "dialogdemoend");		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the dialog fragment from saved state, so
        // showing it again would add a second copy.
        if (savedInstanceState != null) {
            return;
        }
        
        Intent intent = getIntent();
        // Without an intent there is no reason to read, so nothing is shown and the activity is
        // not finished.
        if (intent == null) {
        	return;
        }
        
        // Reason 0: demo ended, 900: network error.
        int reason = intent.getIntExtra("com.zaltedor.yxsmusicplayer.demo.extra.REASON", 0);
        int dialogId = 0;
        switch (reason) {
        	case 0:
        		dialogId = DIALOG_DEMO_ENDED;
        		break;
        	case 900:
        		dialogId = DIALOG_NETWORK_ERROR;
        		break;
        	// An unknown reason finishes at once and leaves dialogId at 0, so no dialog is shown.
        	default:
        		finish();
        		break;
        }
        
        if (dialogId > 0) {
        	showEndDialog(dialogId);
        }
	}

    @Override
    public void onResume() {
    	super.onResume();
    }
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/*
	 * Fragment that displays a dialog box based on the dialog id argument
	 */
	public static final class DemoEndDialog extends DialogFragment {
		
	    /*
	     * Builds the dialog for the dialog id passed in the arguments.
	     */
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	// The arguments come from showEndDialog and are kept by the fragment across
	    	// recreation.
	    	int dialogId = getArguments().getInt("dialogidkey");
	    	AlertDialog.Builder b;
	    	
	    	switch(dialogId) {
		        case DIALOG_DEMO_ENDED:
		        {
		        	b = new AlertDialog.Builder(getActivity())
		                    .setTitle(R.string.demo_ended_title)
		                    .setMessage(R.string.demo_ended_msg)
		                    .setPositiveButton(R.string.buy_msg, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	String url = getString(R.string.google_play_product_url);
		                        	Intent goBuy = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(goBuy);
									// Finishes the host after handing the product URL to a viewer
									// activity.
									getActivity().finish();
		                        }
		                    })
		                    .setNegativeButton(R.string.close_msg, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                            getActivity().finish();
		                        }
		                    });
		        	
		            b.setOnKeyListener(new Dialog.OnKeyListener() {
		
		                // Returning true consumes the search key so it does nothing while the
		                // dialog is up; other keys get the default handling.
		                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		            			return true;
		            		else
		                        return false;
		                }
		            });
		            
		            return b.create();
		        }
	            case DIALOG_NETWORK_ERROR:
		        {
		        	b = new AlertDialog.Builder(getActivity())
		                    .setTitle(R.string.network_error_title)
		                    .setMessage(R.string.network_error_msg)
		                    .setPositiveButton(R.string.close_msg, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                            getActivity().finish();
		                        }
		                    });
		        	
		            b.setOnKeyListener(new Dialog.OnKeyListener() {
		
		                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		            			return true;
		            		else
		                        return false;
		                }
		            });
		            
		            return b.create();	        	
		        }
	            // Any other id yields no dialog.
	            default:
	            {
		            return null;
	            }
	    	}
	    }
	  
	    /*
	     * Finishes the host activity when the dialog is cancelled.
	     */
	    @Override
	    public void onCancel(DialogInterface dlg) {
	    	getActivity().finish();
	    }
	}	
}
