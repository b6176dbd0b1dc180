/*
 * Parses a paged list of videos: the info block supplies start, count and total, and each element
 * of results becomes a VideoData. Any failure is caught, printed and logged with the full JSON, so
 * the constructor never throws.
 */
package net.braranix.videodata;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThumbnailInfoData {
    private int start;
    private int count;
    private int total;
    private VideoData[] items;

    public ThumbnailInfoData(JSONObject json) {
        try {
            JSONObject infoJSONObject = json.getJSONObject("info");
            start = infoJSONObject.getInt("start");
            count = infoJSONObject.getInt("count");
            total = infoJSONObject.getInt("total");

            JSONArray resultsJsonArray = json.getJSONArray("results");
            int itemCount = resultsJsonArray.length();
            items = new VideoData[itemCount];
            for ( int i = 0; i < itemCount; i++ ) {
                JSONObject itemJSONObject = resultsJsonArray.getJSONObject(i);
                items[i] = new VideoData(itemJSONObject);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            Log.e("VideoThumbnailInfoData", "[c] JSONObject:" + json.toString());
        }
    }

    public int getStart() {return start;}
    public int getCount() {return count;}
    public int getTotal() {return total;}
    public VideoData[] getItems() {return items;}
}
