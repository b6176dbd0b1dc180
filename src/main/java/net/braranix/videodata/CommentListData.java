/*
 * Parses a comment-list JSON response into paging numbers and an array of comment records. The
 * constructor reads the info block for start, count and total, then turns each element of results
 * into a CommentItem in array order. CommentItem is an inner class that reads the key constants of
 * its enclosing instance, so items are built only inside the CommentListData constructor. Any
 * missing required key or wrong type throws JSONException out to the caller, so no partly parsed
 * object is returned.
 */
package net.braranix.videodata;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key constants are instance fields, not static, which is why CommentItem has to be an inner
 * class bound to an outer instance.
 */
public class CommentListData {
    private final String infoKey             = "info";
    private final String startKey            = "start"; 
    private final String countKey            = "count"; 
    private final String totalKey            = "total"; 
    private final String resultsKey          = "results";
    private final String commentIdKey        = "comment_id"; 
    private final String commentKey          = "comment";  
    private final String videoUuidKey        = "video_uuid";  
    private final String userUuidKey         = "user_uuid"; 
    private final String regIpKey            = "reg_ip";  
    private final String regDateKey          = "reg_date"; 
    private final String statusKey           = "status";  
    private final String cntLikeKey          = "cnt_like";
    private final String cntComplaintKey     = "cnt_complaint"; 
    private final String updateIpKey         = "update_ip"; 
    private final String updateDateKey       = "update_date"; 
    private final String nicknameKey         = "nickname"; 
    private final String thumbnailUrlKey     = "thumbnail_url"; 
    private final String thumbnailFilenameKey= "thumbnail_filename";
    private final String thumbnailWidthKey   = "thumbnail_width";  
    private final String thumbnailHeightKey  = "thumbnail_height";
    private final String myLikeKey           = "my_like"; 
    private final String myComplaintKey      = "my_complaint";


    private int start;
    private int count;
    private int total;
    /**
     * Public and filled once by the constructor: items[i] always comes from results[i], and an
     * empty results array gives a zero-length array.
     */
    public CommentItem[] items;

    public CommentListData(JSONObject json) throws JSONException {
        JSONObject infoJSONObject;
		infoJSONObject = json.getJSONObject(infoKey);
        // The three paging values are copied as sent; nothing checks that count equals
        // items.length or that start plus count stays within total.
        start = infoJSONObject.getInt(startKey);
        count = infoJSONObject.getInt(countKey);
        total = infoJSONObject.getInt(totalKey);

        JSONArray resultsJsonArray = json.getJSONArray(resultsKey);
        int itemCount = resultsJsonArray.length();
        items = new CommentItem[itemCount];
        for ( int i = 0; i < itemCount; i++ ) {
            JSONObject itemJSONObject = resultsJsonArray.getJSONObject(i);
            items[i] = new CommentItem(itemJSONObject);
        }
    }

    public int getStart() {return start;}
    public int getCount() {return count;}
    public int getTotal() {return total;}

    /**
     * Non-static so the constructor can use the outer key fields; creating one from outside needs
     * an existing CommentListData instance.
     */
    public class CommentItem {
        public String commentId;
        public String comment;
        public String videoUuid;
        public String userUuid;
        public String regIp;
        public String regDate;
        public String status;
        public int      cntLike;
        public int cntComplaint;
        public String updateIp;
        public String updateDate;
        public String nickname;
        public String thumbnailPath;

        public int        thumbnailWidth;
        public int        thumbnailHeight;
        public boolean    myLike;
        public boolean    myComplaint;

        /**
         * Every text field and both counters are required: a missing key or a non-numeric counter
         * throws and aborts the whole list.
         */
        public CommentItem(JSONObject itemJSONObject) throws JSONException {
            commentId     = itemJSONObject.getString(commentIdKey);
            comment       = itemJSONObject.getString(commentKey);
            videoUuid     = itemJSONObject.getString(videoUuidKey);
            userUuid      = itemJSONObject.getString(userUuidKey);
            regIp         = itemJSONObject.getString(regIpKey);
            regDate       = itemJSONObject.getString(regDateKey);
            status        = itemJSONObject.getString(statusKey);

            cntLike       = itemJSONObject.getInt(cntLikeKey);
            cntComplaint  = itemJSONObject.getInt(cntComplaintKey);

            updateIp      = itemJSONObject.getString(updateIpKey);
            updateDate    = itemJSONObject.getString(updateDateKey);
            nickname      = itemJSONObject.getString(nicknameKey);

            // Exactly one thumbnail key fills thumbnailPath, and the filename key wins when both
            // are sent. The like and complaint flags are read only on the URL branch, so when a
            // filename is present they stay false.
            if ( itemJSONObject.has(thumbnailFilenameKey) ) {
                // Logs at error level for every comment that carries a filename, even though the
                // parse goes on normally.
                Log.e("CommentItemBean", "KEY_RESULTS_THUMBNAIL_FILENAME");
                thumbnailPath = itemJSONObject.getString(thumbnailFilenameKey);
            } else {
                thumbnailPath = itemJSONObject.getString(thumbnailUrlKey);

                // Only the number 1 gives true; 0 or any other value gives false, and a missing
                // key throws.
                myLike        = itemJSONObject.getInt(myLikeKey) == 1;
                myComplaint   = itemJSONObject.getInt(myComplaintKey) == 1;
            }

            // Width and height are optional and keep the default 0 when absent.
            if ( itemJSONObject.has(thumbnailWidthKey) ) {
                thumbnailWidth = itemJSONObject.getInt(thumbnailWidthKey);
            }

            if ( itemJSONObject.has(thumbnailHeightKey) ) {
                thumbnailHeight = itemJSONObject.getInt(thumbnailHeightKey);
            }
        }
    }
}
