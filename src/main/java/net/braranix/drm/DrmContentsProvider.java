/*
 * Keeps a local catalogue of downloaded videos in two SQLite databases. One database holds one row
 * per video, keyed by uuid. The other holds zero or more rows of mesh placement data per video,
 * written only for items flagged special. addContents turns a server JSON description into a
 * DrmContentsItem whose local file paths come from the download directory and the uuid. It inserts
 * that row, then any mesh rows, then stores per-video playback options through VrOptionStore,
 * keyed by the video path. The read and delete methods fetch the helper singletons and delegate to
 * them; getContents merges a main row with its mesh rows. The provider and both helpers are
 * created on first request and reused, so only the first Context passed is kept.
 */
package net.braranix.drm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.braranix.download.DownloadManager2;
import net.braranix.videodata.VideoApi.MeshInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrmContentsProvider {
	/**
	 * The Context from the first getInstance call; every database helper and option-store call
	 * made later uses this one.
	 */
	private Context context;
	
	private static DrmContentsProvider instance = null;
	
	private DrmContentsProvider(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the shared provider. The context argument matters only on the first call, because
	 * later calls return the existing instance unchanged.
	 */
	public static DrmContentsProvider getInstance(Context context) {
		if(instance == null) {
			instance = new DrmContentsProvider(context);
		}
		
		return instance;
	}
	
	/**
	 * Returns true once the main row and, for special items, the mesh rows are inserted; failures
	 * in the option store are only logged and still yield true. Returns false for null input, a
	 * uuid already stored, a failed insert, or any JSONException, for example a missing bg_sets
	 * array when special_flag is 1.
	 */
	public boolean addContents(JSONObject obj) {
		Log.d("DRMContentsProvider", "AddDRMContents()+");

		if(obj != null) {
			try {
				String uuid = null;
				// When the key is absent, uuid stays null and no local paths are built. The
				// duplicate check then looks for the text "null", because hasUuid binds
				// String.valueOf(uuid).
				if(obj.has("uuid")) uuid = obj.getString("uuid");
				
				if(hasContents(uuid) == true) { // 이미 저장된 데이터와 uuid가 완전 같은 경우, DB에 추가하지 않음.
					Log.e("DRMContentsProvider", "AddDRMContents()- : uuid is duplicated in DB!!");
					return false;
				}
				
				// Missing numeric keys default to 0 and missing text keys to null. A present value
				// that getInt or getString cannot convert throws JSONException, which ends the
				// whole call with false before anything is stored.
				int channel_id = 0;
				if(obj.has("channel_id")) channel_id = obj.getInt("channel_id");
				
				int video_id = 0;
				if(obj.has("video_id")) video_id = obj.getInt("video_id");
				
				String title = null;
				if(obj.has("title")) title = obj.getString("title");
				
				String description = null;
				if(obj.has("description")) description = obj.getString("description");
				
				String category_id = null;
				if(obj.has("category_id")) category_id = obj.getString("category_id");
				
				String reg_date = null;
				if(obj.has("reg_date")) reg_date = obj.getString("reg_date");
				
				int duration = 0;
				if(obj.has("duration")) duration = obj.getInt("duration");
				
				String dar = null;
				if(obj.has("dar")) dar = obj.getString("dar");
				
				int resolutionWidth = 0;
				if(obj.has("resolutionWidth")) resolutionWidth = obj.getInt("resolutionWidth"); 
				
				int resolutionHeight = 0;
				if(obj.has("resolutionHeight")) resolutionHeight = obj.getInt("resolutionHeight");
				
				String origin_type = null;
				if(obj.has("origin_type")) origin_type = obj.getString("origin_type");
				
				JSONObject userObj = null;
				String nickname = null;
				// "user" must be a JSON object if present, otherwise getJSONObject throws and the
				// call returns false.
				if(obj.has("user")) userObj = obj.getJSONObject("user");
				if(userObj != null) {
					if(userObj.has("nickname")) nickname = userObj.getString("nickname");	
				}

				JSONObject encObj = null;
				String len_enc = null;
				// The text found at down.len_enc travels into the item's headerSize field and the
				// headerSize column.
				if(obj.has("down")) encObj = obj.getJSONObject("down");
				if(encObj != null) {
					if(encObj.has("len_enc")) len_enc = encObj.getString("len_enc");
				}
				
				int skip_trial = 0;
				if(obj.has("skip_trial")) skip_trial = obj.getInt("skip_trial");
				
				int special_flag = 0;
				if(obj.has("special_flag")) special_flag = obj.getInt("special_flag");
				
				// Every local path below (meshes, backgrounds, thumbnail, video) is built from
				// this directory plus the uuid.
				String downloadPath = DownloadManager2.getInstance(context).getDownloadDir();
				
				MeshInfo meshInfo = null;
				// Mesh data is built only when special_flag is exactly 1 and a special object
				// exists. Any other flag value leaves meshInfo null, so no special rows are
				// written.
				if(special_flag == 1 && obj.has("special")) {
					JSONObject specialObject = obj.getJSONObject("special");
					meshInfo = new MeshInfo();
					
					// Example: with download dir "/d" and uuid "ab", this gives "/d/ab_1.obj" and
					// "/d/ab_2.obj", the same names later stored in the main row as mesh_obj01 and
					// mesh_obj02.
					meshInfo.meshObj01 = downloadPath + File.separator + String.format("%s_1.obj", uuid);
					meshInfo.meshObj02 = downloadPath + File.separator + String.format("%s_2.obj", uuid);
					
					JSONArray bgSet = specialObject.getJSONArray("bg_sets");
					meshInfo.bgSets = new MeshInfo.MeshEntry[bgSet.length()];
					// Background set i gets a pair of image paths numbered by its array index;
					// with the example above, i = 0 gives "/d/ab_0_1.jpg" and "/d/ab_0_2.jpg".
					for(int i = 0; i < bgSet.length(); i++) {
						meshInfo.bgSets[i] = new MeshInfo.MeshEntry();
						JSONObject object = bgSet.getJSONObject(i);
						
						meshInfo.bgSets[i].bgLeft = downloadPath + File.separator + String.format("%s_%d_1.jpg", uuid, i);
						meshInfo.bgSets[i].bgRight = downloadPath + File.separator + String.format("%s_%d_2.jpg", uuid, i);
						
						meshInfo.bgSets[i].params = new MeshInfo.MeshGrid();
						JSONObject objectParams = object.getJSONObject("params");
						
						String scale = objectParams.getString("scale");
						// Each parameter is one string holding two numbers separated by a single
						// space. For example, "1.5 -0.25" splits into two tokens, giving scale
						// {1.5, -0.25}. The pattern matches exactly one space, so any tokens after
						// the second are ignored.
						String [] scaleParams = scale.split("[ ]");
						meshInfo.bgSets[i].params.scale = new double[2];
						meshInfo.bgSets[i].params.scale[0] = Double.valueOf(scaleParams[0]);
						meshInfo.bgSets[i].params.scale[1] = Double.valueOf(scaleParams[1]);
						
						String pivot = objectParams.getString("pivot");
						String [] pivotParams = pivot.split("[ ]");
						meshInfo.bgSets[i].params.pivot = new double[2];
						meshInfo.bgSets[i].params.pivot[0] = Double.valueOf(pivotParams[0]);
						meshInfo.bgSets[i].params.pivot[1] = Double.valueOf(pivotParams[1]);
						
						String translation = objectParams.getString("translation");
						String [] translationParams = translation.split("[ ]");
						meshInfo.bgSets[i].params.translation = new double[2];
						meshInfo.bgSets[i].params.translation[0] = Double.valueOf(translationParams[0]);
						meshInfo.bgSets[i].params.translation[1] = Double.valueOf(translationParams[1]);
					}
					
					JSONArray fgSet = specialObject.getJSONArray("fg_sets");
					meshInfo.fgSets = new MeshInfo.MeshFace[fgSet.length()];
					// Foreground sets are parsed like background sets, but carry only their grid
					// parameters and no image paths.
					for(int i = 0; i < fgSet.length(); i++) {
						meshInfo.fgSets[i] = new MeshInfo.MeshFace();
						JSONObject object = fgSet.getJSONObject(i);
						
						meshInfo.fgSets[i].params = new MeshInfo.MeshGrid();
						JSONObject objectParams = object.getJSONObject("params");
						
						String scale = objectParams.getString("scale");
						String [] scaleParams = scale.split("[ ]");
						meshInfo.fgSets[i].params.scale = new double[2];
						meshInfo.fgSets[i].params.scale[0] = Double.valueOf(scaleParams[0]);
						meshInfo.fgSets[i].params.scale[1] = Double.valueOf(scaleParams[1]);
						
						String pivot = objectParams.getString("pivot");
						String [] pivotParams = pivot.split("[ ]");
						meshInfo.fgSets[i].params.pivot = new double[2];
						meshInfo.fgSets[i].params.pivot[0] = Double.valueOf(pivotParams[0]);
						meshInfo.fgSets[i].params.pivot[1] = Double.valueOf(pivotParams[1]);
						
						String translation = objectParams.getString("translation");
						String [] translationParams = translation.split("[ ]");
						meshInfo.fgSets[i].params.translation = new double[2];
						meshInfo.fgSets[i].params.translation[0] = Double.valueOf(translationParams[0]);
						meshInfo.fgSets[i].params.translation[1] = Double.valueOf(translationParams[1]);
					}
					
					// A single orientation value for the whole mesh; the special table later
					// repeats it on every foreground row.
					meshInfo.frontOrientation = specialObject.getDouble("front_orientation");
				}
				
				// Overrides title and description with the translation's values. isNull is true
				// for both a missing key and a JSON null, so either case keeps the value read
				// earlier.
				if(obj.has("translation")) {
					JSONObject specialObject = obj.getJSONObject("translation");
					if(!specialObject.isNull("title")) title = specialObject.getString("title");
					if(!specialObject.isNull("description")) description = specialObject.getString("description");
				}
				
				// Local paths of the mesh, thumbnail and video files
				String videoUrl = null, meshUrl1 = null, meshUrl2 = null, thumbUrl = null;
				
				// Example: uuid "ab" under "/d" gives thumbnail "/d/ab.jpg" and video "/d/ab.mp4".
				// Without a uuid, all four paths stay null, and the null videoUrl is also what
				// VrOptionStore receives below.
				if(uuid != null) {
					meshUrl1 = downloadPath + File.separator + String.format("%s_1.obj", uuid);
					meshUrl2 = downloadPath + File.separator + String.format("%s_2.obj", uuid);
					thumbUrl = downloadPath + File.separator + uuid + ".jpg";
					videoUrl = downloadPath + File.separator + uuid + ".mp4";
				}
				
				// Stored as text, so the "latest" sort compares strings. That matches numeric
				// order only while all stored values have the same number of digits.
				String downloadedDate = Long.toString(System.currentTimeMillis());

				// The size is recorded only if the video file already exists when the row is
				// inserted; otherwise 0 is kept. The int cast keeps the low 32 bits, so a file of
				// 2 GiB or more is stored as a wrapped value.
				int videoFileSize = 0;
				if(videoUrl != null) {
					File file = new File(videoUrl);
					if(file.exists() == true) {
						videoFileSize = (int)file.length();
					}
				}
				
				// New rows always get videoType 0, specialType 0 and a null special. The mesh goes
				// to the separate special table, not into this item.
				DrmContentsItem contentsItem = new DrmContentsItem(0, uuid, video_id, channel_id, title, description, category_id, reg_date, downloadedDate, nickname,
						meshUrl1, meshUrl2, duration, dar, thumbUrl, videoUrl, resolutionWidth, resolutionHeight, len_enc, videoFileSize, origin_type, skip_trial, 0, null);
			
				DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
				SQLiteDatabase main_db = dbHelper.getWritableDatabase();
				// SQLiteDatabase.insert returns -1 on failure, which includes a clash on the uuid
				// primary key.
				long resultRow = dbHelper.insertItem(main_db, contentsItem);
				Log.d("DRMContentsProvider", "insertResult: " + resultRow);

				// Returning here skips the mesh rows and every playback option below.
				if(resultRow == -1) {
					Log.e("DRMContentsProvider", "AddDRMContents()- : DB insert operation is failed!");
					return false;
				}
				
				// The main row is already stored when this runs, so a failure here returns false
				// but leaves that row in place.
				if(special_flag == 1 && meshInfo != null) {
					SpecialVideoInfoDbHelper specialDbHelper = SpecialVideoInfoDbHelper.getInstance(context);
					SQLiteDatabase special_db = specialDbHelper.getWritableDatabase();
					long specialResultRow = specialDbHelper.insertSpecialInfo(special_db, uuid, meshInfo);
					Log.d("DRMContentsProvider", "insertSpecialResult: " + resultRow);
					
					if(specialResultRow == -1) {
						Log.e("DRMContentsProvider", "InsertData()- : DB insert operation is failed!");
						return false;
					}
				}
				
				// for vi setting
				String camera_type;
				// camera_type maps to the mesh option: "spherical" gives "sphere" and "hemisphere"
				// gives "hemisphere". Anything else, including "fisheye" or a missing key, keeps
				// "plane".
				if(obj.has("camera_type")) camera_type = obj.getString("camera_type");
				else camera_type = null;
				
				String mesh_option = "plane";
				if(camera_type != null && camera_type.equals("spherical") == true) {
					mesh_option = "sphere";
				} else if(camera_type != null && camera_type.equals("fisheye") == true) {
					mesh_option = "plane";
				} else if(camera_type != null && camera_type.equals("hemisphere") == true) {
					mesh_option = "hemisphere";
				}
				
				// Special items always use "sphere", whatever camera_type said.
				if(special_flag == 1) {
					mesh_option = "sphere";
				}
				
				// Options are keyed by the local video path, so later lookups must use the same
				// path string. A failed write is only logged.
				if(VrOptionStore.setStringOption(context, videoUrl, 0, mesh_option) == false) {
					Log.e("DRMContentsProvider", "VROptionData.SetOptionData[OPTION_MESH] is failed!");
				}
				
				String video_format;
				if(obj.has("video_format")) video_format = obj.getString("video_format");
				else video_format = null;
				
				// Stereo stays "mono" unless video_format is present. Even a special item with no
				// video_format stays mono, because the special_flag check sits inside the null
				// check. Format strings other than the two stereo values also keep "mono".
				String stereo_option = "mono";
				
				if(video_format != null) {
					if(special_flag == 1) {
						stereo_option = "left-right";
					} else if(video_format.equals("stereo|left_right") == true) {
						stereo_option = "left-right";
					} else if(video_format.equals("stereo|top_bottom") == true) {
						stereo_option = "top-bottom";
					}

				} 
				
				if(VrOptionStore.setStringOption(context, videoUrl, 1, stereo_option) == false) {
					Log.e("DRMContentsProvider", "VROptionData.SetOptionData[OPTION_STEREO] is failed!");
				}
				
				// Defaults used when there is no subtitle or no position object: height 0 and
				// depth -3.
				float subtitle_height = 0.0f;
				float subtitle_depth = -3.0f;
				
				if(obj.has("subtitle")) {
					JSONObject subtitleObject = obj.getJSONObject("subtitle");
					if(subtitleObject.has("position")) {
						JSONObject positionObject = subtitleObject.getJSONObject("position");
						// getString throws if depth or height is missing; that aborts with false
						// after the rows and earlier options are already stored. A JSON null comes
						// back from getString as the text "null", which keeps the default.
						String depth = positionObject.getString("depth");
						if(depth != null && depth.equals("null") == false) subtitle_depth = Float.parseFloat(depth);
						
						String height = positionObject.getString("height");
						if(height != null && height.equals("null") == false) subtitle_height = Float.parseFloat(height);
					}
				}
				
				if(VrOptionStore.setFloatOption(context, videoUrl, 8, subtitle_depth) == false) {
					Log.e("DRMContentsProvider", "VROptionData.SetOptionData[OPTION_SUBTITLE_DEPTH] is failed!");
				}
				
				if(VrOptionStore.setFloatOption(context, videoUrl, 7, subtitle_height) == false) {
					Log.e("DRMContentsProvider", "VROptionData.SetOptionData[OPTION_SUBTITLE_HEIGHT] is failed!");
				}
				
				// Reached even if some option writes failed, since those failures are only logged.
				return true;
			} catch (JSONException e) {
				Log.e("DRMContentsProvider", "ERROR[AddDRMContents] :: JSONException");
				e.printStackTrace();
			}
		}

		Log.d("DRMContentsProvider", "AddDRMContents()-");
		return false;
	}
	
	/**
	 * Deletes the uuid from both databases and returns true only if at least one main row was
	 * removed. The special delete count is 0 for non-special items and is accepted. A null uuid
	 * returns false without touching either database.
	 */
	public boolean removeContents(String uuid) {
		boolean bResult = false;
		
		if(uuid != null) {
			DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
			SQLiteDatabase main_db = dbHelper.getWritableDatabase();
			int result = dbHelper.deleteByUuid(main_db, uuid);
			
			Log.e("DRMContentsProvider", "removeResult: " + result);
			
			// for special data
			SpecialVideoInfoDbHelper specialDbHelper = SpecialVideoInfoDbHelper.getInstance(context);
			SQLiteDatabase special_db = specialDbHelper.getWritableDatabase();
			int special_result = specialDbHelper.deleteByUuid(special_db, uuid);
			
			Log.e("DRMContentsProvider", "removeResult : " + result + ", specialRemoveResult : " + special_result);
			// Set the result value.
			if(result >= 1 && special_result >= 0) bResult = true;
			else Log.e("DRMContentsProvider", "ERROR :: remove failed!");
		}
		
		return bResult;
	}
	
	/**
	 * True when a main row with this uuid exists; a null uuid is looked up as the text "null".
	 */
	public boolean hasContents(String uuid) {
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getReadableDatabase();
		boolean bResult = dbHelper.hasUuid(main_db, uuid);
		Log.d("DRMContentsProvider", "HasDRMContents()- : " + bResult);
		
		return bResult;
	}
	
	/**
	 * True when the mesh table holds at least one row for the uuid, that is, when the item was
	 * stored as special.
	 */
	public boolean hasSpecialContents(String uuid) {
		SpecialVideoInfoDbHelper specialDbHelper = SpecialVideoInfoDbHelper.getInstance(context);
		SQLiteDatabase special_db = specialDbHelper.getReadableDatabase();
		boolean bResult = specialDbHelper.hasUuid(special_db, uuid);
		Log.d("DRMContentsProvider", "HasDRMContents()- : " + bResult);
		
		return bResult;
	}
	
	/**
	 * Returns every stored uuid ordered by sortKey ("latest", "name" or "size"); break_point true
	 * means descending order.
	 */
	public ArrayList<String> getSortedUuidList(String sortKey, boolean break_point) {
		Log.d("DRMContentsProvider", "GetSortedUUIDList()+");
		ArrayList<String> resultArray = new ArrayList<String>();
		
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getReadableDatabase();
		resultArray = dbHelper.getUuidList(main_db, sortKey, break_point);
		
		return resultArray;
	}
	
	/**
	 * Loads the main row, then any mesh rows for the same uuid. When mesh rows exist, the item is
	 * marked specialType 1 and given the rebuilt MeshInfo; otherwise it keeps specialType 0 from
	 * queryItem.
	 */
	public DrmContentsItem getContents(String uuid) {
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getReadableDatabase();
		DrmContentsItem contentsItem = dbHelper.findItemByUuid(main_db, uuid);
		
		SpecialVideoInfoDbHelper specialDbHelper = SpecialVideoInfoDbHelper.getInstance(context);
		SQLiteDatabase special_db = specialDbHelper.getReadableDatabase();
		MeshInfo meshInfo = specialDbHelper.queryByUuid(special_db, uuid);
		if(meshInfo != null) contentsItem.setSpecial(1, meshInfo);
		
		return contentsItem;
	}
	
	/**
	 * Ranks the uuid using the app-wide local sort key and direction from GlobalDefine. Returns a
	 * 1-based position, or -1 when the uuid is not stored.
	 */
	public int getSequence(String uuid) {
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getReadableDatabase();
		return dbHelper.getSequence(main_db, uuid, GlobalDefine.getLocalSortKey(), GlobalDefine.isLocalSortDescending());
	}
	
	/**
	 * Returns the first row whose column equals value, or null when none matches. The value is
	 * escaped, but column is pasted into the SQL text as given, so it must be an existing column
	 * name.
	 */
	public DrmContentsItem findContentsBy(String column, String value) {
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getReadableDatabase();
		
		DrmContentsItem contentsItem = dbHelper.findItemBy(main_db, column, value);
		return contentsItem;
	}
	
    /**
     * True when at least one row with this uuid had its skip_trial value replaced.
     */
    public boolean setSkipTrial(String uuid, int value) {
		DrmContentsDbHelper dbHelper = DrmContentsDbHelper.getInstance(context);
		SQLiteDatabase main_db = dbHelper.getWritableDatabase();
		
		return dbHelper.setSkipTrial(main_db, uuid, value);
    }
	
	private static class DrmContentsDbHelper extends SQLiteOpenHelper{
		private final String tag = "DRMContentsDBHelper";
		/**
		 * Zero-based positions of the columns in "select *" results. They must follow the column
		 * order in onCreate; the upgrade appends skip_trial last, so existing databases keep
		 * position 21 for it.
		 */
		private final int columnVideoType = 0;
		private final int columnUuid = 1;
		private final int columnVideoId = 2;
		private final int columnChannelId = 3;
		private final int columnTitle = 4;
		private final int columnDescription = 5;
		private final int columnCategoryId = 6;
		private final int columnRegDate = 7;
		private final int columnDownloadedDate = 8;
		private final int columnNickname = 9;
		private final int columnMeshObj01 = 10;
		private final int columnMeshObj02 = 11;
		private final int columnDuration = 12;
		private final int columnDar = 13;
		private final int columnThumbnailUrl = 14;
		private final int columnVideoUrl = 15;
		private final int columnResolutionWidth = 16;
		private final int columnResolutionHeight = 17;
		private final int columnHeaderSize = 18;
		private final int columnVideoFileSize = 19;
		private final int columnOriginType = 20;
		private final int columnSkipTrial = 21;
		
		/**
		 * Shared helper, created on first use; the Context passed then is the one the helper
		 * keeps.
		 */
		private static DrmContentsDbHelper instance = null;
		
		private DrmContentsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			Log.d(tag, "DRMContentsDBHelper name : " + name + ", version : " + version);
		}
		
		public static DrmContentsDbHelper getInstance(Context context) {
			if(instance == null) {
				// File name and schema version; raising the version makes SQLiteOpenHelper run
				// onUpgrade on existing files.
				instance = new DrmContentsDbHelper(context, "DRMContentsItem.db", null, 5); 
			}
			
			return instance;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(tag, "onCreate");
			// uuid is the primary key and not null, so a second insert with the same uuid fails
			// and returns -1.
			db.execSQL("create table DRMContentsItem(video_type integer, uuid text primary key not null, video_id integer, channel_id integer, title text, description text, category_id text, " +
					"reg_date text, downloaded_date text, nickname text, mesh_obj01 text, mesh_obj02 text, duration integer, dar text, thumbnail_url text, video_url text, resolutionWidth integer, " +
					"resolutionHeight integer, headerSize text, videoFileSize integer, origin_type text,skip_trial integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(tag, "onUpgrade oldVersion : " + oldVersion + ", newVersion : " + newVersion);
			
			// Applies each step from the stored version to the new one. Only step 5 does anything:
			// it adds skip_trial with default 0. For example, upgrading 3 to 5 runs step 4
			// (nothing) and then step 5 (alter).
			for(int version = oldVersion + 1; version <= newVersion; version++) {
				switch(version) {
				case 5:
					db.execSQL("alter table DRMContentsItem add 'skip_trial' integer DEFAULT 0;");
					break;
				}
			}
		}
		
		/**
		 * Maps each item field to its column by name; names must match onCreate, or the insert
		 * fails and returns -1.
		 */
		public long insertItem(SQLiteDatabase db, DrmContentsItem item) {
			ContentValues values = new ContentValues();
			values.put("video_type", item.videoType);
			values.put("uuid", item.uuid);
			values.put("video_id", item.videoId);
			values.put("channel_id", item.channelId);
			values.put("title", item.title);
			values.put("description", item.description);
			values.put("category_id", item.categoryId);
			values.put("reg_date", item.regDate);
			values.put("downloaded_date", item.downloadedDate);
			values.put("nickname", item.nickname);
			values.put("mesh_obj01", item.meshObj01);
			values.put("mesh_obj02", item.meshObj02);
			values.put("duration", item.duration);
			values.put("dar", item.dar);
			values.put("thumbnail_url", item.thumbnailUrl);
			values.put("video_url", item.videoUrl);
			values.put("resolutionWidth", item.resolutionWidth);
			values.put("resolutionHeight", item.resolutionHeight);
			values.put("headerSize", item.headerSize);
			values.put("videoFileSize", item.videoFileSize);
			values.put("origin_type", item.originType);
			values.put("skip_trial", item.skipTrial);
			
			return db.insert("DRMContentsItem", null, values);
		}
		
		public int deleteByUuid(SQLiteDatabase db, String uuid) {
			// Returns the number of rows removed: 0 when the uuid is absent, at most 1 because
			// uuid is the primary key.
			return db.delete("DRMContentsItem", "uuid=?", new String[]{uuid});
		}
		
		public boolean hasUuid(SQLiteDatabase db, String uuid) {
			boolean bResult = false;
			
			String query = "select uuid from DRMContentsItem where uuid = ?;";
			// The uuid is bound as a parameter; String.valueOf turns a null uuid into the text
			// "null".
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
			if(cursor != null) {
				if(cursor.getCount() > 0) bResult = true;
				cursor.close();
			}
			
			return bResult;
		}
		
		/**
		 * Runs the given SQL and reads only the first row by column position; returns null when
		 * there are no rows. The query must select all columns in table order, as "select *" does.
		 */
		private DrmContentsItem queryItem(SQLiteDatabase db, String query) {
			DrmContentsItem item = null;
			
			Cursor cursor = db.rawQuery(query, null);
			if(cursor != null) {
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					
					int videoType = cursor.getInt(columnVideoType);
					String uuid = cursor.getString(columnUuid);
					int videoId = cursor.getInt(columnVideoId);
					int channelId = cursor.getInt(columnChannelId);
					String title = cursor.getString(columnTitle);
					String description = cursor.getString(columnDescription);
					String categoryId = cursor.getString(columnCategoryId);
					String regDate = cursor.getString(columnRegDate);
					String downloadedDate = cursor.getString(columnDownloadedDate);
					String nickname = cursor.getString(columnNickname);
					String meshObj01 = cursor.getString(columnMeshObj01);
					String meshObj02 = cursor.getString(columnMeshObj02);
					int duration = cursor.getInt(columnDuration);
					String dar = cursor.getString(columnDar);
					String thumbnailUrl = cursor.getString(columnThumbnailUrl);
					String videoUrl = cursor.getString(columnVideoUrl);
					int resolutionWidth = cursor.getInt(columnResolutionWidth);
					int resolutionHeight = cursor.getInt(columnResolutionHeight);
					String headerSize = cursor.getString(columnHeaderSize);
					int videoFileSize = cursor.getInt(columnVideoFileSize);
					String originType = cursor.getString(columnOriginType);
					int skipTrial = cursor.getInt(columnSkipTrial);
					
					item = new DrmContentsItem(videoType, uuid, videoId, channelId, title, description, categoryId, regDate, downloadedDate, nickname, meshObj01,
							meshObj02, duration, dar, thumbnailUrl, videoUrl, resolutionWidth, resolutionHeight, headerSize, videoFileSize, originType, skipTrial, 0, null);
				}
				
				cursor.close();
			}
			
			return item;
		}
		
		private DrmContentsItem findItemByUuid(SQLiteDatabase db, String uuid) {
			DrmContentsItem contentsItem = null;
			
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside, so
			// "a'b" becomes 'a''b'.
			String query = "select * from DRMContentsItem where uuid = " + DatabaseUtils.sqlEscapeString(String.valueOf(uuid)) + ";";
			contentsItem = queryItem(db, query);
			
			return contentsItem;
		}
		
		/**
		 * Builds a correlated subquery that counts rows whose sort column is at least (descending)
		 * or at most (ascending) the target's value. Example: sizes 10, 20, 30 ascending with the
		 * target at 20 gives a count of 2. With ties such as 10, 20, 20, both 20s get 3.
		 */
		private int getSequence(SQLiteDatabase db, String uuid, String sortKey, boolean break_point) {
			int nResult = -1;
			String strQuery = null;
			
			// seq: position of the item among all items in the given sort order
			if(break_point) strQuery = "select A.*, ( select count(*) as seq from DRMContentsItem where %s >= A.%s ) as seq from DRMContentsItem A where uuid = ? order by %s %s";
			else strQuery = "select A.*, ( select count(*) as seq from DRMContentsItem where %s <= A.%s ) as seq from DRMContentsItem A where uuid = ? order by %s %s";
			
			String order = "downloaded_date";
			
			// Any other sort key falls back to downloaded_date.
			if(sortKey.equals("latest")) order = "downloaded_date";
			else if(sortKey.equals("name")) order = "title";
			else if(sortKey.equals("size")) order = "videoFileSize";
			
			// The direction carries a leading space. For example, "name" with false yields "...
			// where title <= A.title ... order by title  ASC".
			String query = String.format(strQuery, order, order, order, break_point ? " DESC" : " ASC");
			Log.e("DRMContentsDBHelper", "[c] select sql: " + query);
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uuid)});
			if(cursor != null) {
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					// seq follows the A.* columns, so it is found by name rather than by one of
					// the fixed column positions.
					nResult = cursor.getInt(cursor.getColumnIndex("seq"));
				}
				
				cursor.close();
			}
			return nResult;
		}
		
		private DrmContentsItem findItemBy(SQLiteDatabase db, String key, String value) {
			DrmContentsItem item = null;
			// Only value is escaped; key goes into the SQL unchanged, unlike the bound parameter
			// used by hasUuid.
			String query = "select * from DRMContentsItem where " + key + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(value)) + ";";
			
			item = queryItem(db, query);
			return item;
		}
		
		/**
		 * Returns every uuid in the chosen order, read from position columnUuid of each "select *"
		 * row; the list is empty when the table has no rows.
		 */
		private ArrayList<String> getUuidList(SQLiteDatabase db, String sortKey, boolean break_point) {
			ArrayList<String> newArray = new ArrayList<String>();
			
			String strQuery = "select * from DRMContentsItem order by %s %s;";
			String order = "downloaded_date";
			
			if(sortKey.equals("latest")) order = "downloaded_date";
			else if(sortKey.equals("name")) order = "title";
			else if(sortKey.equals("size")) order = "videoFileSize";
			
			String query = String.format(strQuery, order, break_point ? " DESC" : " ASC");
			Cursor cursor = db.rawQuery(query, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					newArray.add(cursor.getString(columnUuid));
				}
				
				cursor.close();
			}
			
			return newArray;
		}
		
		/**
		 * Updates skip_trial for the uuid and reports whether any row changed; an unknown uuid
		 * gives false.
		 */
		private boolean setSkipTrial(SQLiteDatabase db, String uuid, int val) {
			boolean result = false;
			
			ContentValues values = new ContentValues();
			values.put("skip_trial", val);
			
			result = db.update("DRMContentsItem", values, "uuid=?", new String[]{uuid}) > 0;
			
			return result;
		}
	}
	
	/**
	 * Stores mesh data as one row per foreground set (data_type 0) and one per background set
	 * (data_type 1). uuid is not unique here, so a special video has several rows.
	 */
	private static class SpecialVideoInfoDbHelper extends SQLiteOpenHelper {
		private final String tag = "SpecialVideoInfoDBHelper";
		/**
		 * Column positions in "select *" results, in onCreate order.
		 */
		private final int columnUuid = 0;
		private final int columnDataType = 1;
		private final int columnScaleX = 2;
		private final int columnScaleY = 3;
		private final int columnPivotX = 4;
		private final int columnPivotY = 5;
		private final int columnTranslationX = 6;
		private final int columnTranslationY = 7;
		private final int columnMeshObj01 = 8;
		private final int columnMeshObj02 = 9;
		private final int columnBgLeft = 10;
		private final int columnBgRight = 11;
		private final int columnFrontOrientation = 12;
		
		private static SpecialVideoInfoDbHelper instance = null;
		
		private SpecialVideoInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			Log.d(tag, "SpecialVideoInfoDBHelper name : " + name + ", version : " + version);
		}
		
		public static SpecialVideoInfoDbHelper getInstance(Context context) {
			if(instance == null) {
				// Schema version 2; any version change makes onUpgrade drop and recreate the
				// table.
				instance = new SpecialVideoInfoDbHelper(context, "SpecialVideoInfo.db", null, 2); 
			}
			
			return instance;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(tag, "onCreate");
			db.execSQL("create table SpecialVideoInfo(uuid text, data_type integer, scale_x double, scale_y double, pivot_x double, pivot_y double, " + 
				"translation_x double, translation_y double, mesh_obj01 text, mesh_obj02 text, bg_left text, bg_right text, front_orientation double);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(tag, "onUpgrade oldVersion : " + oldVersion + ", newVersion : " + newVersion);
			
			// Every stored mesh row is discarded on upgrade; only the empty new table remains.
			db.execSQL("DROP TABLE IF EXISTS SpecialVideoInfo");
			onCreate(db);
		}
		
		/**
		 * Writes foreground rows first, then background rows. Each foreground row repeats the two
		 * mesh paths and the front orientation; background rows carry their image paths and a null
		 * orientation. Returns the row id from the last insert, or 0 when both arrays are empty.
		 * For example, 2 foreground and 3 background sets give 5 rows, and the id of the fifth is
		 * returned.
		 */
		public long insertSpecialInfo(SQLiteDatabase db, String strUuid, MeshInfo meshInfo) {
			long nResult = 0;
			ContentValues values = null;
			
			for(int i = 0; i < meshInfo.fgSets.length; i++) {
				values = new ContentValues();
				values.put("uuid", strUuid);
				values.put("data_type", 0);
				values.put("scale_x", meshInfo.fgSets[i].params.scale[0]);
				values.put("scale_y", meshInfo.fgSets[i].params.scale[1]);
				values.put("pivot_x", meshInfo.fgSets[i].params.pivot[0]);
				values.put("pivot_y", meshInfo.fgSets[i].params.pivot[1]);
				values.put("translation_x", meshInfo.fgSets[i].params.translation[0]);
				values.put("translation_y", meshInfo.fgSets[i].params.translation[1]);
				values.put("mesh_obj01", meshInfo.meshObj01);
				values.put("mesh_obj02", meshInfo.meshObj02);
				values.put("bg_left", (String)null);
				values.put("bg_right", (String)null);
				values.put("front_orientation", meshInfo.frontOrientation);
				
				nResult = db.insert("SpecialVideoInfo", null, values);
			}
			
			for(int i = 0; i < meshInfo.bgSets.length; i++) {
				values = new ContentValues();
				values.put("uuid", strUuid);
				values.put("data_type", 1);
				values.put("scale_x", meshInfo.bgSets[i].params.scale[0]);
				values.put("scale_y", meshInfo.bgSets[i].params.scale[1]);
				values.put("pivot_x", meshInfo.bgSets[i].params.pivot[0]);
				values.put("pivot_y", meshInfo.bgSets[i].params.pivot[1]);
				values.put("translation_x", meshInfo.bgSets[i].params.translation[0]);
				values.put("translation_y", meshInfo.bgSets[i].params.translation[1]);
				values.put("mesh_obj01", (String)null);
				values.put("mesh_obj02", (String)null);
				values.put("bg_left", meshInfo.bgSets[i].bgLeft);
				values.put("bg_right", meshInfo.bgSets[i].bgRight);
				values.put("front_orientation", (String)null);
				
				nResult = db.insert("SpecialVideoInfo", null, values);
			}
			
			return nResult;
		}
		
		/**
		 * Returns how many mesh rows were removed, which is 0 for a non-special item.
		 */
		public int deleteByUuid(SQLiteDatabase db, String strUuid) {
			return db.delete("SpecialVideoInfo", "uuid=?", new String[]{strUuid});
		}
		
		public boolean hasUuid(SQLiteDatabase db, String strUuid) {
			boolean bResult = false;
			
			String query = "select uuid from SpecialVideoInfo where uuid = ?;";
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(strUuid)});
			if(cursor != null) {
				if(cursor.getCount() > 0) bResult = true;
				cursor.close();
			}
			
			return bResult;
		}
		
		/**
		 * Makes two passes over the rows. The first counts foreground and background rows to size
		 * the arrays; the second rewinds and fills them. columnCount actually holds the row count.
		 * Any data_type other than 0 counts as background. The mesh paths and orientation are
		 * copied from each foreground row, so the last one read wins. Returns null when there are
		 * no rows.
		 */
		private MeshInfo queryRecords(SQLiteDatabase db, String query) {
			MeshInfo info = null;
			Cursor cursor = db.rawQuery(query, null);
			
			if(cursor != null) {
				if(cursor.getCount() > 0) {
					cursor.moveToFirst(); int columnCount = cursor.getCount();
					int face = 0, bg = 0;
					
					for(int i = 0; i < columnCount; i++) {
						if(cursor.getInt(columnDataType) == 0) ++face;
						else ++bg;
						
						cursor.moveToNext();
					}
					
					cursor.moveToFirst();
					info = new MeshInfo();
					info.fgSets = new MeshInfo.MeshFace[face];
					info.bgSets = new MeshInfo.MeshEntry[bg];
					
					face = 0; bg = 0;
					for(int i = 0; i < columnCount; i++) {
						if(cursor.getInt(columnDataType) == 0) {
							info.fgSets[face] = new MeshInfo.MeshFace();
							info.fgSets[face].params = new MeshInfo.MeshGrid();
							
							info.fgSets[face].params.scale = new double[2];
							info.fgSets[face].params.pivot = new double[2];
							info.fgSets[face].params.translation = new double[2];

							info.fgSets[face].params.scale[0] = cursor.getDouble(columnScaleX);
							info.fgSets[face].params.scale[1] = cursor.getDouble(columnScaleY);
							
							info.fgSets[face].params.pivot[0] = cursor.getDouble(columnPivotX);
							info.fgSets[face].params.pivot[1] = cursor.getDouble(columnPivotY);

							info.fgSets[face].params.translation[0] = cursor.getDouble(columnTranslationX);
							info.fgSets[face].params.translation[1] = cursor.getDouble(columnTranslationY);
							
							info.meshObj01 = cursor.getString(columnMeshObj01);
							info.meshObj02 = cursor.getString(columnMeshObj02);
							info.frontOrientation = cursor.getDouble(columnFrontOrientation);
							
							++face;
						} else {
							info.bgSets[bg] = new MeshInfo.MeshEntry();
							info.bgSets[bg].params = new MeshInfo.MeshGrid();
							
							info.bgSets[bg].params.scale = new double[2];
							info.bgSets[bg].params.pivot = new double[2];
							info.bgSets[bg].params.translation = new double[2];

							info.bgSets[bg].params.scale[0] = cursor.getDouble(columnScaleX);
							info.bgSets[bg].params.scale[1] = cursor.getDouble(columnScaleY);
							
							info.bgSets[bg].params.pivot[0] = cursor.getDouble(columnPivotX);
							info.bgSets[bg].params.pivot[1] = cursor.getDouble(columnPivotY);

							info.bgSets[bg].params.translation[0] = cursor.getDouble(columnTranslationX);
							info.bgSets[bg].params.translation[1] = cursor.getDouble(columnTranslationY);
							
							info.bgSets[bg].bgLeft = cursor.getString(columnBgLeft);
							info.bgSets[bg].bgRight = cursor.getString(columnBgRight);
							
							++bg;
						}
						
						cursor.moveToNext();
					}
				}
				
				cursor.close();
			}
			
			return info;
		}
		
		private MeshInfo queryByUuid(SQLiteDatabase db, String uuid) {
			MeshInfo info = null;
			// Ordering by data_type returns foreground rows (0) before background rows (1). Both
			// passes in queryRecords sort rows by data_type themselves, so the order does not
			// affect the counts.
			String query = "select * from SpecialVideoInfo where uuid = " + DatabaseUtils.sqlEscapeString(String.valueOf(uuid)) + " order by data_type;";
			info = queryRecords(db, query);
			
			return info;
		}
	}
	
	/**
	 * Holds one main-table row field by field, plus specialType and special. Those two are not
	 * stored in the main table and are set only through setSpecial in getContents.
	 */
	public static class DrmContentsItem {
		public int videoType;
		public String uuid;
		public int videoId;
		public int channelId;
		public String title;
		public String description;
		public String categoryId;
		public String regDate;
		public String downloadedDate;
		public String nickname;
		public String meshObj01;
		public String meshObj02;
		public int duration;
		public String dar;
		public String thumbnailUrl;
		public String videoUrl;
		public int resolutionWidth;
		public int resolutionHeight;
		public String headerSize;
		public int videoFileSize;
		public String originType;
		public int skipTrial;
		
		public int specialType;
		public MeshInfo special;
		
		/**
		 * Leaves every field at its Java default: zeros and nulls.
		 */
		public DrmContentsItem() {
			super();
		}
		
		/**
		 * Parameters follow the table's column order. They are positional, so swapping two
		 * arguments of the same type still compiles and silently stores them in the wrong fields.
		 */
		public DrmContentsItem(int videoType, String uuid, int videoId, int channelId, String title, String description, String categoryId, String regDate, String downloadedDate, String nickname, 
				String meshObj01, String meshObj02, int duration, String dar, String thumbnailUrl, String videoUrl, int resolutionWidth, int resolutionHeight, String headerSize, 
				int videoFileSize,String originType,int skipTrial, int specialType, MeshInfo special) {
			this.videoType = videoType;
			this.uuid = uuid;
			this.videoId = videoId;
			this.channelId = channelId;
			this.title = title;
			this.description = description;
			this.categoryId = categoryId;
			this.regDate = regDate;
			this.downloadedDate = downloadedDate;
			this.nickname = nickname;
			this.meshObj01 = meshObj01;
			this.meshObj02 = meshObj02;
			this.duration = duration;
			this.dar = dar;
			this.thumbnailUrl = thumbnailUrl;
			this.videoUrl = videoUrl;
			this.resolutionWidth = resolutionWidth;
			this.resolutionHeight = resolutionHeight;
			this.headerSize = headerSize;
			this.videoFileSize = videoFileSize;
			this.originType = originType;
			this.skipTrial = skipTrial; 
			
			this.specialType = specialType;
			this.special = special;
		}
		
		/**
		 * getContents calls this with 1 and the MeshInfo rebuilt from the special table.
		 */
		public void setSpecial(int specialType, MeshInfo special) {
			this.specialType = specialType;
			this.special = special;
		}
	}
}
