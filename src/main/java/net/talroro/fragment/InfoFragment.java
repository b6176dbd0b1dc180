/*
 * Shows a list of information page titles and opens InfoWebActivity with a page type chosen from
 * the tapped title. loadMenuItems, run from onCreateView, reads six title strings from resources
 * into fields but lists only the terms, policy and community guideline entries. onItemClick
 * compares the tapped row's text against those fields to pick the type. The adapter renders each
 * title through a view holder, and the adapter, loadTask and TAG fields are package-visible for
 * InfoResultListener.
 */
package net.talroro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.InfoCheckTask;
import net.talroro.InfoCheckTask.ActivationInfo;
import net.talroro.InfoWebActivity;

public class InfoFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Package-visible so InfoResultListener can tag its log lines with it.
	 */
	String TAG = "InfoFragment";
	
	private ListView listView;
    /**
     * Package-visible, along with loadTask, so InfoResultListener can refresh the rows and clear
     * the task.
     */
    ListAdapter adapter;
    InfoCheckTask loadTask;
    private Button actionButton;
    
    /**
     * Title strings set by loadMenuItems; onItemClick needs them set before any tap can match.
     */
    private String notice;
    private String voc;
    private String tems;
    private String policy;
    private String license;
    private String communityGuideline;
    
    public InfoFragment() {
        super();
		Log.i(TAG, "InfoFragment()");
    }
    
    @Override
    public String getName() {
        return InfoFragment.class.getSimpleName();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView()");
    	
    	if(callback != null) callback.setHeader(1, getResources().getString(R.string.menu_info), 19, false, 2);
    	
    	View rootView = null;
    	if (inflater != null)
    	{
    		rootView = inflater.inflate( R.layout.fragment_info, container, false);
    		if (rootView != null)
    		{
    			listView = (ListView) rootView.findViewById(R.id.listView_info);
    		}
        	listView.setOnItemClickListener(this);
        	listView.setDividerHeight(0);
            // Initialize the adapter
        	adapter = new InfoAdapter(loadMenuItems());
            listView.setAdapter(adapter);
    	}
        
        return rootView;
    }   

    @Override
    public void onResume() {
    	super.onResume();
    	Log.i(TAG, "onResume()");
    }
    
	@Override
    public void onPause() {
    	super.onPause();
    	Log.i(TAG, "onPause()");
    }
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		
		if (adapter != null)
		{
			adapter = null;
		}
		if (listView != null)
		{
			listView = null;
		}
		
		// The task is stopped only while it hasn't finished; a finished task's reference is left
		// as it is.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			loadTask.stopTask();
			loadTask = null;
		}
	}
	
	private class InfoViewHolder {
		TextView title;
	}
	
	private class InfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> items;
		
		public InfoAdapter(ArrayList<String> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoViewHolder holder;
			View view;
			
			if (convertView == null)
			{
				holder = new InfoViewHolder();
				// The inflater is obtained from the fragment context when a row is first created.
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.layout_info_list_item, parent, false);
				if (view != null)
				{
					holder.title = (TextView) view.findViewById(R.id.info_list_item_title);
					view.setTag(holder);
				}
			}
			else
			{
				holder = (InfoViewHolder) convertView.getTag();
				view = convertView;
			}
			
			if (holder != null)
			{
				String title = items.get(position);
				holder.title.setText(title);
				
				ActivationInfo activationInfo = InfoCheckTask.getActivationInfo();
				String noticeTitle = holder.title.getText().toString();
			}
			return view;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The title is read from the row's holder rather than from the adapter by position.
		InfoViewHolder mHolder = (InfoViewHolder) view.getTag();
		if(mHolder != null ) {
			String itemTitle = mHolder.title.getText().toString();
			Log.d(TAG, "onItemClick - selected itemTitle: " +  itemTitle + ", position : " + position);
			int type = -1;
			// Matching is by text, so if two resource strings had the same text the earlier branch
			// would win; an unmatched title leaves type -1 and nothing opens.
			if (itemTitle.equals(notice))
			{
				type = 18;
			}
			else if (itemTitle.equals(voc))
			{
				type = 19;
			}
			else if (itemTitle.equals(tems))
			{
				type = 21;
			}
			else if (itemTitle.equals(policy))
			{
				type = 22;
			}
			else if (itemTitle.equals(license))
			{
				type = 20;
			}
			else if (itemTitle.equals(communityGuideline))
			{
			    type = 27;
			}
			
			if (type != -1)
			{
				// The chosen type goes to InfoWebActivity as the info_page_type extra.
				Intent intent = new Intent(context, InfoWebActivity.class);
				intent.putExtra("info_page_type", type);
				startActivity(intent);
			}
			
		}
	}
	
	private ArrayList<String> loadMenuItems(){

    	Resources resource = getResources();
		notice = resource.getString(R.string.info_notice);
		voc = resource.getString(R.string.info_voc);
		tems = resource.getString(R.string.info_terms);
		policy = resource.getString(R.string.info_policy);
		license = resource.getString(R.string.info_license);
		communityGuideline = resource.getString(R.string.info_community_guidline);
		
        ArrayList<String> list = new ArrayList<String>();
        
        // Only three of the six loaded titles are listed, in this order.
        list.add(tems);
        list.add(policy);
        list.add(communityGuideline);
        
        return list;
    }
	
	final void updateButtonVisibility() {
		// The button shows only when activation info exists and reports an available update; with
		// no button assigned, the call does nothing.
		final ActivationInfo activationInfo = InfoCheckTask.getActivationInfo();
		if(actionButton != null) {
			if ( activationInfo != null && activationInfo.updateAvailable ) {
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
		}
	}
}
