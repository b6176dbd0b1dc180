package net.talroro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.noonplayer.R;
import net.talroro.ConfirmDialog;
import net.talroro.ConnectCodeDialog;
import net.talroro.DisconnectedNetworkLayout;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.cache.ImageCacheLoader;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.remote.HostConnectionChecker;

@SuppressLint("RtlHardcoded")
public class RemoteVRFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, TextWatcher {

	private final String logTag = "RemoteVRFragment";
	private final boolean flag = false;
	
	private final int requestVideo = 100;
	private final int requestGame  = 101;
	
	private final int modeVideo = 0;
	private final int modeGame 	= 1;
		
	private RelativeLayout ipInputLayout;
	private EditText[] ipAddressFields;
	private TextView guideMessage;
	private DisconnectedNetworkLayout disconnectedLayout;
	private TextView disconnectText;
	private RelativeLayout emptyLayout;
	private Button videoModeButton;
	private Button gameModeButton;
	private ListView hostListView;
	private RemoteVRAdapter adapter;
	
	private HostCheckTask hostCheckTask;
	
	private final int lastSegmentIndex = 3;
	/**
	 * Number of dotted segments in the address; sizes ipAddressFields and bounds every loop over
	 * them.
	 */
	private final int ipSegmentCount = 4;
		
	private LoadingDialog progressDialog;	

	/**
	 * Backing data for RemoteVRAdapter, read through its owner reference; onDestroy clears the
	 * list and sets the field to null.
	 */
	private ArrayList<HostInfo> hostList = new ArrayList<HostInfo>();
	
	/**
	 * Set only by the one-argument constructor, so it stays null when the no-argument constructor
	 * is used; onDestroy drops it.
	 */
	private ImageCacheLoader callback2;
	
	/**
	 * Each callback here only logs; onDestroy sets this field to null.
	 */
	private DownloadManager2.DownloadListener2 downloadListener = new DownloadManager2.DownloadListener2() {
		@Override
		public void onDownloadStateChanged(String id, int currentSize, String downloadUrl) {
			Log.d(logTag, "OnDownloadStateChanged()+");
		}

		@Override
		public void onDownloadFinish(String id, int result) {
			Log.d(logTag, "OnDownloadFinish()+, result: " + result);
		}

		@Override
		public void onDownloadStart(String id) {
			Log.d(logTag, "OnDownloadStart()+");
		}
	};

	/**
	 * No-argument constructor, which Android uses when it recreates the fragment from saved state,
	 * leaving callback2 null.
	 */
	public RemoteVRFragment() {
		Log.d(logTag, "RemoteVRFragment default constructor");
	}	

	public RemoteVRFragment(ImageCacheLoader callback) {
		callback2 = callback;
	}

	@Override
	public String getName() {
		return RemoteVRFragment.class.getSimpleName();
	}

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Log.i(logTag, "onCreate()+");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(logTag, "onCreateView()+");	
		
		// callback is inherited from BaseFragment and may be null, so the header is set only when
		// it is present.
		if (callback != null) {
			callback.setHeader(1, getString(R.string.menu_remote), 19, false, 0);
		}	
 
        View view = inflater.inflate(R.layout.fragment_remote_vr, container, false); 

        disconnectedLayout = (DisconnectedNetworkLayout) view.findViewById(R.id.disconnectednetworklayout_search);
		disconnectText =  (TextView) disconnectedLayout.findViewById(R.id.disconnect_text);
		
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        
        videoModeButton = (Button) view.findViewById(R.id.btn_video_mode);
        videoModeButton.setOnClickListener(this);
      
        gameModeButton = (Button) view.findViewById(R.id.btn_game_mode);
        gameModeButton.setOnClickListener(this);
        gameModeButton.setBackgroundResource(R.drawable.purple_btn_game_mode_bg);
        
        hostListView = (ListView) view.findViewById(R.id.listview_host_pc);        
        hostListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.remote_vr_list_divider_height));
        
        ipInputLayout = (RelativeLayout) view.findViewById(R.id.layout_input_ip_address);      
        
        // Indexes 0 to 3 follow the left-to-right order of the segments; afterTextChanged, onKey
        // and onClick all rely on this order.
        ipAddressFields = new EditText[ipSegmentCount];
        ipAddressFields[0] = (EditText) view.findViewById(R.id.text_ip_address_1);
        ipAddressFields[1] = (EditText) view.findViewById(R.id.text_ip_address_2);
        ipAddressFields[2] = (EditText) view.findViewById(R.id.text_ip_address_3);
        ipAddressFields[3] = (EditText) view.findViewById(R.id.text_ip_address_4);
        
        guideMessage = (TextView) view.findViewById(R.id.tv_guide_msg);
        
        for (int i = 0; i < ipSegmentCount; i++) {
        	ipAddressFields[i].addTextChangedListener(this);
        	ipAddressFields[i].setOnKeyListener(this);
        }
        
        // The stored address is written by onHostChecked after a successful check. Splitting on
        // literal dots expects four segments to fill the four fields. With a saved address both
        // buttons start enabled; without one they stay disabled until afterTextChanged sees all
        // four fields filled.
        String ipAddress = GlobalDefine.getRemoteIpAddress(context);
        if (ipAddress != null) {
        	String[] ipAddressSegments = ipAddress.split("\\.");
        	for (int i = 0; i < ipSegmentCount; i++) {
            	ipAddressFields[i].setText(ipAddressSegments[i]);
            	
            	ipAddressFields[i].clearFocus();
            }
        	
        	videoModeButton.setEnabled(true);
            gameModeButton.setEnabled(true);
        } else {
        	videoModeButton.setEnabled(false);
            gameModeButton.setEnabled(false);
        }

		// Turn the web link and the how-to-use text of the guide message into links
		Pattern marketPattern = Pattern.compile(getText(R.string.vr_remote_link).toString());
		Linkify.TransformFilter marketTransformFilter = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return "";
			}
		};
		Linkify.addLinks(guideMessage, marketPattern, "http://" + getText(R.string.vr_remote_link).toString(), null, marketTransformFilter);

		// Pattern.quote makes the how-to-use text match literally, unlike the link pattern above.
		Pattern howToUsePattern = Pattern.compile(Pattern.quote(getText(R.string.remote_message_how_to_use).toString()));
		Linkify.TransformFilter howToUseTransformFilter = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return "";
			}
		};
		// With the empty transform the resulting span's URL is just call_guide_page rather than a
		// web address.
		Linkify.addLinks(guideMessage, howToUsePattern, "call_guide_page", null, howToUseTransformFilter);

		guideMessage.setLinkTextColor(getResources().getColor(R.color.button_background_pres));
        
        hostListView.setVisibility(View.GONE);
        
		return view;		
	}

	@Override	
	public void onResume() {
		
		super.onResume();
		
		Log.i(logTag, "onResume()+");	
	}
	
	public void reloadHostList() {
		Log.d(logTag, "ReloadRemoteVRList()+");
	}

	/**
	 * Replaces any existing dialog instead of stacking a second one: the old one is dismissed if
	 * showing, then a new LoadingDialog takes the field.
	 */
	private void showProgressDialog() {

		if (progressDialog != null) {
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			progressDialog = null;
		}

		progressDialog = new LoadingDialog(getActivity(), 0);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists; onHostChecked calls it before showing any result dialog
	 * or launching the player.
	 */
	private void dismissProgressDialog() {

		if (progressDialog != null) {
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			progressDialog = null;
		}
	}
	
	public void onPause() {
		
		super.onPause();
		
		Log.i(logTag, "onPause()+");
	}
	
	/**
	 * Releases listeners, dialogs, the running task and view references before the superclass
	 * call.
	 */
	@Override
	public void onDestroy() {
		
		Log.i(logTag, "onDestroy()+");

		if (downloadListener != null) {
			downloadListener = null;
		}

		if (progressDialog != null) {
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			progressDialog = null;
		}
		
		if (hostListView != null) {
			hostListView.setOnItemClickListener(null);
			hostListView.setOnScrollListener(null);
			hostListView = null;
		}
		
		if (hostList != null) {
			hostList.clear();
			hostList = null;
		}
		
		if (adapter != null) {
			adapter.releaseInflater();
			adapter = null;
		}
		
		// Cancelling keeps onPostExecute, and so onHostChecked, from running against the destroyed
		// fragment, because AsyncTask does not call onPostExecute for a cancelled task.
		if (hostCheckTask != null) {
			hostCheckTask.cancelTask();
			hostCheckTask = null;
		}
	
		if (callback2 != null) {
			callback2 = null;
		}

		disconnectedLayout = null;
		emptyLayout = null;
		
		super.onDestroy();
	}
		
	/**
	 * The progress dialog is shown before the task starts and is dismissed only inside
	 * onHostChecked. A task still RUNNING is cancelled first so that only the newest check
	 * reports; a PENDING or FINISHED task is simply replaced.
	 */
	private void startHostCheck(final String ipAddress, final int vrMode) {
		
		showProgressDialog();
		
		if (hostCheckTask != null && hostCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
			hostCheckTask.cancelTask();
			hostCheckTask = null;
		}
		
		hostCheckTask = new HostCheckTask(ipAddress, vrMode);
		// Runs with no Context arguments; checkHost uses the address stored by the constructor,
		// not params.
		hostCheckTask.execute(new Context[] {});
	}
	
	/**
	 * Called for any of the four fields; the edited one is found by comparing s by reference with
	 * each field's Editable. Non-empty fields get the active background and empty ones the
	 * default. At three characters, the longest decimal octet, focus moves to the next segment;
	 * the last field has no next one.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		Editable[] editables = new Editable[4];

		for (int i = 0; i < ipSegmentCount; i++) {
			editables[i] = ipAddressFields[i].getText();
		}
		
		int textLength = s.toString().length();
		
		if (s == editables[0]) {
			
			if (textLength == 0) {
				ipAddressFields[0].setBackgroundResource(R.drawable.edittext_activation_code_default);				
			}
			else {
				ipAddressFields[0].setBackgroundResource(R.drawable.edittext_activation_code_active);
				
				if (textLength == 3) {
					ipAddressFields[1].requestFocus();
				}
			}
		}
		else if (s == editables[1]) {
			
			if (textLength == 0) {
				ipAddressFields[1].setBackgroundResource(R.drawable.edittext_activation_code_default);				
			}
			else {
				ipAddressFields[1].setBackgroundResource(R.drawable.edittext_activation_code_active);
				
				if (textLength == 3) {
					ipAddressFields[2].requestFocus();
				}
			}

			if (textLength >= 3) {
				ipAddressFields[2].requestFocus();
			}
		}
		else if (s == editables[2]) {
			
			if (textLength == 0) {
				ipAddressFields[2].setBackgroundResource(R.drawable.edittext_activation_code_default);				
			}
			else {
				ipAddressFields[2].setBackgroundResource(R.drawable.edittext_activation_code_active);
				
				if (textLength == 3) {
					ipAddressFields[3].requestFocus();
				}
			}
		}
		else if (s == editables[3]) {
			
			if (textLength == 0) {
				ipAddressFields[3].setBackgroundResource(R.drawable.edittext_activation_code_default);				
			}
			else {
				ipAddressFields[3].setBackgroundResource(R.drawable.edittext_activation_code_active);
			}
		}
				
		// Both buttons are enabled only when every segment has at least one character; for example
		// 10, 0, 0 and an empty fourth field leaves them disabled.
		videoModeButton.setEnabled(allFieldsFilled(editables));
		gameModeButton.setEnabled(allFieldsFilled(editables));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Both buttons build the address the same way and differ only in the mode passed to
	 * startHostCheck.
	 */
	@Override
	public void onClick(View view) {

		String ipAddress = null;

		switch(view.getId()) {
		
			case R.id.btn_video_mode:
				
				// ipAddress stays null if any field reference is missing; checkHost then skips
				// probing and returns -1, which leads to the error dialog.
				if (ipAddressFields[0] != null && ipAddressFields[1] != null && ipAddressFields[2] != null && ipAddressFields[3] != null) {
					
					for (int i = 0; i < ipSegmentCount; i++) {						
						ipAddressFields[i].clearFocus();
					}
					
					// Segments are joined exactly as typed with no range check, so HostCheckTask
					// receives whatever the user entered.
					ipAddress = String.format("%s.%s.%s.%s", ipAddressFields[0].getText().toString(), ipAddressFields[1].getText().toString(), ipAddressFields[2].getText().toString(), ipAddressFields[3].getText().toString());
				}
				
				startHostCheck(ipAddress, modeVideo);
				
				break;				
				
			case R.id.btn_game_mode:

				if (ipAddressFields[0] != null && ipAddressFields[1] != null && ipAddressFields[2] != null && ipAddressFields[3] != null) {
					
					for (int i = 0; i < ipSegmentCount; i++) {						
						ipAddressFields[i].clearFocus();
					}
					
					ipAddress = String.format("%s.%s.%s.%s", ipAddressFields[0].getText().toString(), ipAddressFields[1].getText().toString(), ipAddressFields[2].getText().toString(), ipAddressFields[3].getText().toString());
				}
				
				startHostCheck(ipAddress, modeGame);
								
				break;
		}
	}

	/**
	 * Backspace in an already empty second, third or fourth field moves focus to the previous
	 * field; the first field has no previous one. Returning false lets the key event continue to
	 * the EditText, so normal deletion still happens.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			
			if (view == null) {
				return false;
			}
			
			switch(view.getId()) {
				case R.id.text_ip_address_2:
					if (ipAddressFields[1].getText().length() == 0) {
						ipAddressFields[0].requestFocus();
					}
					
					break;
					
				case R.id.text_ip_address_3:
					if (ipAddressFields[2].getText().length() == 0) {
						ipAddressFields[1].requestFocus();
					}
					
					break;
					
				case R.id.text_ip_address_4:
					if (ipAddressFields[3].getText().length() == 0) {
						ipAddressFields[2].requestFocus();
					}				
					
					break;
			}
		}

		return false;
	}

	/**
	 * Null gives false; otherwise the result is true only when each of the four entries has length
	 * above zero.
	 */
	private boolean allFieldsFilled(Editable[] editables) {
		
		if (editables == null) {
			return false;
		}

		return (editables[0].length() > 0 && editables[1].length() > 0 && editables[2].length() > 0 && editables[3].length() > 0);		
	}
	
	/**
	 * One row of the host list: a display name and its address.
	 */
	private class HostInfo {
		String hostName;
		String ipAddress;
	}
	
	/**
	 * List adapter over owner.hostList; owner and inflater must be set before getView runs, and
	 * releaseInflater clears the inflater when the fragment is destroyed.
	 */
	private class RemoteVRAdapter extends BaseAdapter {

		RemoteVRFragment owner;
		
		private LayoutInflater inflater;
		
		public void releaseInflater() {
			inflater = null;
		}
		
		@Override
		public int getCount() {
			return owner.hostList.size();
		}

		@Override
		public Object getItem(int pos) {
			return owner.hostList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Rows are recycled: a new view gets a ViewHolder stored as its tag, a recycled view
		 * reuses its holder, and the holder's position is updated on every call so the button
		 * handler reads the current row.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			View view = convertView;
			if (convertView == null) {
				view = inflater.inflate(R.layout.layout_remote_vr_item, parent, false);								
				viewHolder = owner.new ViewHolder();				
				viewHolder.iconView = (ImageView) view.findViewById(R.id.image_remote_vr_item_icon);
				viewHolder.hostNameView = (TextView) view.findViewById(R.id.text_remote_vr_item_host);
				viewHolder.ipAddressView = (TextView) view.findViewById(R.id.text_remote_vr_item_ip_address);
				viewHolder.vrModeButton = (Button) view.findViewById(R.id.btn_remote_vr_item_vrmode);
				viewHolder.vrModeButton.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The holder is read from the tag of the button's parent, so the button
						// must sit directly under the inflated row root that carries the tag.
						ViewHolder holder = (ViewHolder) ((View)v.getParent()).getTag();
						
						if (holder != null) {
							
							int listPosition = holder.position;
							final HostInfo hostInfo = (HostInfo) owner.hostList.get(listPosition);
							
							final ConnectCodeDialog connectCodeDialog = new ConnectCodeDialog(owner.getActivity());							
							// Title, prompt and button texts are hard-coded Korean strings here
							// rather than string resources.
							connectCodeDialog.setTitleText("연결 코드");
							connectCodeDialog.setHostname(hostInfo.hostName);
							connectCodeDialog.setIpAddress(hostInfo.ipAddress);
							connectCodeDialog.setDescription("Remote VR PC에서 등록한 연결코드를 입력해주세요");
							connectCodeDialog.setNegativeText("취소");
							connectCodeDialog.setPositiveText("확인");
							connectCodeDialog.setListener(new ConnectCodeDialog.ConnectCodeListener() {								
								@Override
								public void onConfirm() {
									
									// Confirming opens a fixed RTSP path on the host's address
									// with no port in the URL, so the RTSP default port applies.
									String url = "rtsp://" + hostInfo.ipAddress + "/vod/sample.mp4";
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));

									FXGlobal.startVrPlayer(owner.getActivity(), intent, false);
									
									connectCodeDialog.dismiss();
								}
								
								@Override
								public void onCancel() {
									connectCodeDialog.dismiss();
								}
							});							
							connectCodeDialog.show();
						}
					}
				});
				
				view.setTag(viewHolder);
				
			} else {
				
				viewHolder = (ViewHolder) view.getTag();
			}
			
			viewHolder.position = pos;
			
			// Guards against a position past the end of the list; in that case the row's texts
			// keep their previous values.
			if (owner.hostList != null && pos < owner.hostList.size()) {
			
				final HostInfo hostInfo = (HostInfo) owner.hostList.get(pos);
				
				viewHolder.hostNameView.setText(hostInfo.hostName);
				viewHolder.ipAddressView.setText(String.valueOf(hostInfo.ipAddress));				
			}
			
			return view;
		}
	}
	
	private class ViewHolder {		
		ImageView iconView;
		TextView hostNameView;
		TextView ipAddressView;
		Button vrModeButton;
		int position;
	}
	
	/**
	 * Probes the host off the UI thread and reports the result; the address and mode come from
	 * fields, not from the Context arguments.
	 */
	public class HostCheckTask extends AsyncTask<Context, Void, Integer> {

		private String ipAddress;
		private int vrMode;
				
		public HostCheckTask(String ipAddress, int vrMode) {
			
			Log.d(logTag, "[JE] HostCheckTask()+, ipAddress: " + ipAddress + ", vrMode: " + vrMode);
			
			this.ipAddress = ipAddress;
			this.vrMode = vrMode;
		}
		
		protected Integer doInBackground(Context... params) {

			Integer resultCode = checkHost(params);

			return resultCode;
		}

		/**
		 * Runs on the UI thread, so onHostChecked may touch dialogs and start activities; it is
		 * not called once cancelTask has cancelled the task.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			onHostChecked(result);
		}
		
		// Returns the reachable port (7554 first, then 8554), or -1 if none answers
		protected Integer checkHost(Context... params) {
			
			// Stays -1 when ipAddress is null, including when cancelTask cleared it before the
			// probe began.
			int port = -1;
			
			if (ipAddress != null) {
				
				// Order matters: if both ports answer, 7554 wins and onHostChecked takes its
				// confirm-dialog branch.
				if (HostConnectionChecker.isHostReachable(ipAddress, 7554)) {
					port = 7554;
				}
				else if (HostConnectionChecker.isHostReachable(ipAddress, 8554)){
					port = 8554;
				}
			}
			
			return port;
		}
		
		protected void onHostChecked(Integer result) {

			Resources res = getResources();
			
			if (result == null || result == -1) {

				dismissProgressDialog();
				ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
				dialog.setTitleVisible(false);
				dialog.setMessage(res.getString(R.string.remote_error_dialog_msg));
				dialog.setPositiveText(res.getString(R.string.remote_error_dialog_close));
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm() {
						dialog.dismiss();
					}
					
					@Override
					public void onCancel() {
					}
				});
				dialog.show();
			} else {
								
				// Saving the address only on success lets onCreateView prefill it next time; it is
				// written only when it differs from the stored value.
				String hostName = GlobalDefine.getRemoteIpAddress(context);
				if (hostName == null || !hostName.equals(ipAddress)) {
					GlobalDefine.setRemoteIpAddress(context, ipAddress);
				}
				
				dismissProgressDialog();								
				String url;
				String scheme;
				if (vrMode == modeGame) {
					scheme = "game://";
				} else {
					scheme = "rtsp://";
				}
				
				// result is unboxed only after the null check above, so port holds a real port
				// number here.
				final int port = result;
				if (port == 7554) {

					final ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
					dialog.setTitleVisible(false);
					dialog.setMessage(res.getString(R.string.enterprise_remote_info_dialog_msg));
					dialog.setPositiveText(res.getString(R.string.ok));
					dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {

							dialog.dismiss();

							// Before launching on port 7554 the stored viewing angle type is reset
							// to 0 if it holds any other value.
							int angleType = GlobalDefine.getViewingAngleType(context);
							if (angleType != 0) {
								GlobalDefine.setViewingAngleType(context, 0);
							}

							String url;
							url = scheme + String.format("%s:%d/desktop", ipAddress, port);

							Intent intent = new Intent();
							// Besides the URL, the player receives the URL type, address and port
							// as extras; the last startVrPlayer argument is true in this branch
							// and false in the direct branch.
							intent.putExtra("VRPLAY_EXTRA_URL_TYPE", "VRPLAY_EXTRA_URL_TYPE_REMOTE_VR");
							intent.putExtra("VRPLAY_EXTRA_IP_ADDRESS", ipAddress);
							intent.putExtra("VRPLAY_EXTRA_PORT", port);
							intent.setData(Uri.parse(url));

							FXGlobal.startVrPlayer(getActivity(), intent, true);
						}

						@Override
						public void onCancel() {
						}
					});
					dialog.show();

				} else {
					url = scheme + String.format("%s:%d/desktop", ipAddress, port);

					Intent intent = new Intent();
					intent.putExtra("VRPLAY_EXTRA_URL_TYPE", "VRPLAY_EXTRA_URL_TYPE_REMOTE_VR");
					intent.putExtra("VRPLAY_EXTRA_IP_ADDRESS", ipAddress);
					intent.putExtra("VRPLAY_EXTRA_PORT", port);
					intent.setData(Uri.parse(url));

					FXGlobal.startVrPlayer(getActivity(), intent, false);
				}
			}
			
			// Cleared after either branch, so onDestroy and startHostCheck find no task to cancel.
			hostCheckTask = null;
		}
		
		/**
		 * cancel(true) is called only while the task is not FINISHED and may interrupt the
		 * background thread; clearing ipAddress makes a probe that has not yet begun return -1.
		 */
		public void cancelTask() {
			
			Log.e(logTag, "AddViewCountTask, stopTask");

			if (getStatus() != Status.FINISHED) {
				cancel(true);
			}

			ipAddress = null;
		}

	} // HostCheckTask
}
