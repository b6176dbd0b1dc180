/*
 * Shows a dialog without a title bar that holds a title, a list of strings from an array resource,
 * and one button. setItems builds the inner adapter, which inflates rows through a view holder.
 * Taps on a row's text view reach the ItemClickListener with an index found by matching the tapped
 * text. show and dismiss keep FXGlobal.isDialogShowing in step with the dialog.
 */
package net.talroro;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.noonplayer.R;

/**
 * List Dialog
 */
public class ListDialog extends Dialog implements OnClickListener {
	
	/**
	 * Stored in each row's tag so that recycled rows skip findViewById.
	 */
	public class ListItemHolder {
		public TextView textView;
	}
	
	private class ListAdapter2 extends BaseAdapter implements View.OnClickListener
	{
		private final String tag = "ListAdapter";
		
		private List<CharSequence> items;
		private LayoutInflater inflater;
		
		/**
		 * Assigns the outer dialog's mContext; the items are a fixed-size list over the resource
		 * array.
		 */
		public ListAdapter2(Context context, int arrayResourceId)
		{
			Log.i(tag, "ListAdapter(Context context, int resourceID)");
			
			mContext = context;
			items = Arrays.asList(mContext.getResources().getTextArray(arrayResourceId));
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the item as a String rather than the original CharSequence.
			return items.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ListItemHolder holder;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.dialog_list_item, parent, false);
				holder = new ListItemHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.list_item_text);
				// The click listener sits on the text view, so taps are handled here rather than
				// by the ListView's own item-click mechanism.
				holder.textView.setOnClickListener(this);
				
				convertView.setTag(holder);
			}
			else
				holder = (ListItemHolder) convertView.getTag();
			
			// Gravity and text are set on every bind because a recycled row may still hold another
			// item's values.
			holder.textView.setGravity(textGravity);
			holder.textView.setText(items.get(position));
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.list_item_text && listener != null)
			{
				TextView view = (TextView) v;
				// The position comes from indexOf on the text, so duplicate labels give the first
				// index: with items "A", "B", "A", tapping the third reports 0.
				listener.onItemClick(v, items.indexOf(view.getText().toString()));
			}
		}
		
	}

	
	public ListDialog(Context context) {
		super(context);
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before InitDialog looks up the title and button views.
		setContentView(R.layout.dialog_list);
		
		InitDialog();
	}
    
	private void InitDialog()
	{
		Log.i(tag, "InitDialog()");
		
		titleText = (TextView) findViewById(R.id.dialog_title_text);
		oneButton = (Button) findViewById(R.id.dialog_one_button);
	}
	
	/**
	 * Must be called for the list to show anything, and it replaces any earlier item listener.
	 */
	public void setItems(int resId, ItemClickListener listener)
	{
		this.listener = listener;
		
    	listAdapter = new ListAdapter2(mContext, resId);
    	
		dialogListView = (ListView) findViewById(R.id.dialog_list_view);
		
		dialogListView.setAdapter(listAdapter);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			// The button reaches this handler only after setButtonListener has registered it.
			case R.id.dialog_one_button:
				if(buttonListener != null)
					buttonListener.onButtonClick();
				break;

			default:
				break;
		}
	}
	
	public void setDialogTitle(String title) {
		
		Log.i(tag, "SetDialogTitle, title : " + title);
		titleText.setText(title);
	}
	
	@Override
	public void show() {
		
		super.show();
		// The flag is set after super.show() and cleared after super.dismiss().
		FXGlobal.isDialogShowing = true;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		FXGlobal.isDialogShowing = false;
	}
	
	public void setOneButtonText(String text) {
		
		oneButton.setText(text);
	}
	
	/**
	 * Until this is called, the button has no click handler.
	 */
	public void setButtonListener(ButtonClickListener listener) {
		
		buttonListener = listener;
		oneButton.setOnClickListener(this);
	}
	
	
	private Context mContext;
	private ListAdapter2 listAdapter;
	private ListView dialogListView;
	private Button oneButton;
	private TextView titleText;
	private ItemClickListener listener;
	private ButtonClickListener buttonListener;
	private final String tag = "ListDailog";
	private final int itemLimit = 6;
	private int textGravity = Gravity.CENTER_VERTICAL;
	
	public interface ItemClickListener {
		public void onItemClick(View v, int position);
	}
	
	public interface ButtonClickListener {
		public void onButtonClick();
	}
}
