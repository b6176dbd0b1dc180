/*
 * Shows a dialog where the user picks one of four complaint kinds from a radio list and, for the
 * fourth, can type a free comment. The constructor builds either a one-button or a two-button
 * footer. showComplaintDialog then fills in the title, the list and the button texts, and shows
 * the dialog. Row clicks in the adapter write the chosen row into selectedMode and enable the
 * positive button. getModeKey and getComment read the result, and every handler reaches the
 * comment row as visible child 3 of the list, through the ListItemHolder stored in that row's tag.
 */
package net.talroro;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.noonplayer.R;

public class SelectComplaintModeDialog extends Dialog implements View.OnClickListener, View.OnTouchListener{

	private Context context;
	private ListView listView;
	private ComplaintModeAdapter adapter;
	private ComplaintDialogListener listener;
	
	private RelativeLayout oneButtonLayout, buttonLayout;
	private TextView titleText;
	private Button positiveButton, negativeButton;
	
	private final String logTag = "SelectComplaintModeDialog";
	/**
	 * Row index of the chosen complaint kind, 0 to 3, written by the row and comment-button
	 * clicks; it holds the int default 0 until a row is clicked.
	 */
	private int selectedMode;
	
	public static interface ComplaintDialogListener {
		public void onConfirm();
		public void onCancel();
	}
	
	/**
	 * Caches a row's child views; getView stores it as the row's tag so the click handlers can
	 * reach another row's views through listView.getChildAt(i).getTag().
	 */
	public class ListItemHolder {
		public TextView titleView;
		public TextView detailView;
		public RadioButton radioButton;
		public EditText commentEdit;
		public Button commentButton;
	}
	
	public SelectComplaintModeDialog(Context context, int position) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_radio_list);
		setupButtons(position);
		setCanceledOnTouchOutside(false);
	}
	
	private void setupButtons(int position) {
		Log.i(logTag, "InitializeEditDialog");
		oneButtonLayout = (RelativeLayout) findViewById(R.id.dialog_one_button_layout);
		oneButtonLayout.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.dialog_title_text);
		// Position 1 uses the single-button footer and 2 the cancel/confirm pair; any other value
		// leaves both buttons unset, so setPositiveText and setNegativeText need the matching
		// layout.
		if (position == 1) {
			buttonLayout = (RelativeLayout) findViewById(R.id.layout_one_button);
			buttonLayout.setVisibility(View.VISIBLE);
			positiveButton = (Button) findViewById(R.id.dialog_one_button);
			positiveButton.setOnClickListener(this);
		} else if (position == 2) {
			buttonLayout = (RelativeLayout) findViewById(R.id.dialog_two_button_layout);
			buttonLayout.setVisibility(View.VISIBLE);
			negativeButton = (Button) findViewById(R.id.dialog_negative);
			negativeButton.setOnClickListener(this);
			positiveButton = (Button) findViewById(R.id.dialog_positive);
			positiveButton.setOnClickListener(this);
			positiveButton.setOnTouchListener(this);
			// Confirm starts disabled, and a row or comment-button click in the adapter enables
			// it, so it cannot be pressed before a complaint kind is picked.
			positiveButton.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_negative:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.dialog_one_button:
		case R.id.dialog_positive:
			if (listener != null) {
				// Resets the comment field to its normal background before confirming, undoing the
				// error look onTouch may have set while the button was held.
				ListItemHolder etcItem = (ListItemHolder) listView.getChildAt(3).getTag();
				if (etcItem != null && etcItem.commentEdit != null) {
					etcItem.commentEdit.setBackgroundResource(R.drawable.edittext_complaint_etc_comment);
				}
				listener.onConfirm();
			}
			break;
		}
	}
	
	public void setTitle(String title) {
		Log.i(logTag, "SetTitle, title : " + title);
		titleText.setText(title);
	}
	
	/**
	 * Needs setContentView to have run, as the constructor does, because the list is looked up in
	 * the dialog's layout.
	 */
	public void setComplaintItems(int titleResID, int detailsResID) {
		adapter = new ComplaintModeAdapter(context, titleResID, detailsResID);
		
		listView = (ListView) findViewById(R.id.dialog_Radio_list_view);
		listView.setAdapter(adapter);
	}
	
	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}
	
	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}
	
	public void setListener(ComplaintDialogListener listener) {
		Log.i(logTag, "SetOneButtonListener");
		this.listener = listener;
	}
	
	public void showComplaintDialog() {
		Log.i(logTag, "ShowSelectTouchModeDialog()");
		// This path also sets the negative text, which uses negativeButton, so it expects the
		// two-button layout from position 2.
		setTitle(context.getString(R.string.dialog_complaint_title));
		setComplaintItems(R.array.complaint_title, R.array.complaint_message);
		setPositiveText(context.getResources().getString(R.string.ok));
		setNegativeText(context.getResources().getString(R.string.cancel));
		show();
	}
	
	/**
	 * Maps selectedMode to a key; for example, a click on the third row sets 2, which gives
	 * "quality". Any value outside 0 to 3 falls back to "etc".
	 */
	public String getModeKey() {
		String selectedModeKey = "etc";
		switch (selectedMode) {
		case 0:
			selectedModeKey = "harmful";
			break;
		case 1:
			selectedModeKey = "infringe";
			break;
		case 2:
			selectedModeKey = "quality";
			break;
		case 3:
			selectedModeKey = "etc";
			break;
		}
		
		return selectedModeKey;
	}
	
	/**
	 * Returns the comment row's text whichever kind is selected, or null when that row has no
	 * holder or no edit field.
	 */
	public String getComment() {
		ListItemHolder etcItem = (ListItemHolder) listView.getChildAt(3).getTag();
		
		String comment = null;
		if (etcItem != null && etcItem.commentEdit != null) {
			comment = etcItem.commentEdit.getText().toString();
		}
		
		return comment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.dialog_positive) {
			ListItemHolder etcItem = (ListItemHolder) listView.getChildAt(3).getTag();
			if (etcItem != null && etcItem.commentEdit != null) {
				// While the confirm button is pressed or the finger moves on it, an enabled but
				// empty comment field gets the error background; any other action, such as the
				// release, restores the normal one.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					if (etcItem.commentEdit.isEnabled() && etcItem.commentEdit.getText().toString().length() <= 0) {
						etcItem.commentEdit.setBackgroundResource(R.drawable.edittext_complaint_etc_comment_error);
					}
				} else {
					etcItem.commentEdit.setBackgroundResource(R.drawable.edittext_complaint_etc_comment);
				}
			}
		}
		// Returning false lets the button go on handling the event, so the click still reaches
		// onClick.
		return false;
	}
	
	private class ComplaintModeAdapter extends BaseAdapter {
		
		private List<CharSequence> titles;
		private List<CharSequence> details;
		private LayoutInflater inflater;
		private final String logTag = "ListAdapter";

		public ComplaintModeAdapter(Context context, int titleResID, int detailsResID) {
			Log.i(logTag, "ListAdapter(Context context, int resourceID) is created");
			// Writes the adapter's context into the dialog's context field, which the next two
			// lines read.
			SelectComplaintModeDialog.this.context = context;
			
			titles = Arrays.asList(SelectComplaintModeDialog.this.context.getResources().getTextArray(titleResID));
			details = Arrays.asList(SelectComplaintModeDialog.this.context.getResources().getTextArray(detailsResID));
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
			
		@Override
		public int getCount() {
			Log.i(logTag, "getCount");
			return titles.size();
		}
		
		@Override
		public Object getItem(int position) {
			return titles.get(position).toString();
		}
		
		@Override
		public long getItemId(int position) {
			Log.i(logTag, "getItemId position : " + position);
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemHolder holder = null;
			View v = convertView;
			// Listeners are attached only when a row is first inflated and capture this position;
			// a reused row keeps the listeners from its first binding.
			final int currentPosition = position;
			
			if (v == null) {
				v = inflater.inflate(R.layout.dialog_left_side_radio_list_item, parent, false);
				holder = new ListItemHolder();
				holder.titleView		=	(TextView)  v.findViewById(R.id.list_item_mode_type);
				holder.detailView		= 	(TextView)  v.findViewById(R.id.list_item_details);
				holder.radioButton  	=	(RadioButton)  v.findViewById(R.id.list_item_radio_btn);
				holder.commentEdit		=	(EditText)  v.findViewById(R.id.list_item_comment);
				holder.commentButton  	=	(Button)  v.findViewById(R.id.list_item_comment_btn);
				v.setTag(holder);
				
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Walks the visible rows, checking the clicked one and unchecking the
						// rest, so only one radio stays on. Row 3 also switches its comment field:
						// enabled with its button hidden when picked, disabled with the button
						// shown otherwise.
						int childCount = listView.getChildCount();
						for (int i = 0; i < childCount; i++) {
							ListItemHolder childTag = (ListItemHolder) listView.getChildAt(i).getTag();
							if (i == currentPosition) {
								childTag.radioButton.setChecked(true);
								selectedMode = position;
								if (i == 3) {
									childTag.commentEdit.setEnabled(true);
									childTag.commentButton.setVisibility(View.GONE);
								}
							} else {
								childTag.radioButton.setChecked(false);
								if (i == 3){
									childTag.commentEdit.setEnabled(false);
									childTag.commentButton.setVisibility(View.VISIBLE);
								}
							}
						}
						v.requestFocus();
						positiveButton.setEnabled(true);	
					}
				});
				
				// The comment button is a shortcut to the comment row: it selects row 3, enables
				// only that row's comment field, hides every comment button and sets selectedMode
				// to 3.
				holder.commentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int childCount = listView.getChildCount();
						for (int i = 0; i < childCount; i++) {
							ListItemHolder childTag = (ListItemHolder) listView.getChildAt(i).getTag();
							if (i == 3) {
								childTag.radioButton.setChecked(true);
								childTag.commentEdit.setEnabled(true);
							} else {
								childTag.radioButton.setChecked(false);
								childTag.commentEdit.setEnabled(false);
							}
							childTag.commentButton.setVisibility(View.GONE);
						}
						selectedMode = 3;
						positiveButton.setEnabled(true);
					}
				});
			} else {
				holder = (ListItemHolder)v.getTag();
			}
			
			holder.titleView.setText(titles.get(position));
			holder.detailView.setText(details.get(position));
			
			// Rebinding row 3 resets its comment field to disabled with the button shown; other
			// rows hide both, since only the comment row takes free text.
			if (position == 3) {
				holder.commentEdit.setVisibility(View.VISIBLE);
				holder.commentEdit.setEnabled(false);
				holder.commentButton.setVisibility(View.VISIBLE);
			} else {
				holder.commentEdit.setVisibility(View.GONE);
				holder.commentButton.setVisibility(View.GONE);
			}
			
			return v;	
		}
	}
	
	@Override
	public void show() {
		super.show();
		// FXGlobal.isDialogShowing marks that this dialog is showing. dismiss sets it back to false.
		FXGlobal.isDialogShowing = true;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		FXGlobal.isDialogShowing = false;
	}
}
