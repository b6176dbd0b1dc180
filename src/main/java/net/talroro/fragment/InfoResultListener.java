/*
 * Handles the outcome of an info check for an InfoFragment: on success it updates the button and
 * redraws the list, and in every case it clears the fragment's loadTask.
 */
package net.talroro.fragment;

import android.util.Log;
import android.widget.BaseAdapter;

import net.talroro.InfoCheckTask.InfoCheckListener;

class InfoResultListener implements InfoCheckListener 
{
	/**
	 * Must be assigned before onResult runs, because every path uses it.
	 */
	InfoFragment fragment;
	
	@Override
	public void onResult(boolean isSuccess) 
	{
		Log.d(fragment.TAG, "OnInfoResult() - isSuccess: " + isSuccess);
		if ( isSuccess ){
			fragment.updateButtonVisibility();

			if (fragment.adapter != null) {
				((BaseAdapter)fragment.adapter).notifyDataSetChanged();
			}
		}
		
		fragment.loadTask = null;
	}

}
