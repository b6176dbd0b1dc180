/*
 * Parses one video record from JSON into flat fields and small private holder objects (user,
 * timeline, download, special scene data, translation, subtitle), all exposed through getters. All
 * parsing happens in one try block in a fixed order, so the first missing required key stops it
 * and leaves that field and all later ones at 0 or null. The error is logged rather than thrown.
 * Getters for translation and subtitle check for null, but the user, timeline and special getters
 * dereference directly. For special data, callers must check hasSpecial() first. When a
 * translation is present, its texts replace title and description, and the originals move into the
 * Translation object.
 */
package net.braranix.videodata;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoData {
    private int videoId;
    private int channelId;
    private String uuid;
    private String title;
    private String description;
    private String categoryId;
    private String regDate;
    private int cntView;
    private String meshObj01;
    private String meshObj02;
    private int duration;
    private String dar;
    private int cntLike;
    private int cntComment;
    /**
     * The three my* values are kept as raw ints and default to 0 when the key is absent.
     */
    private int myLike;
    private int myComplaint;
    private int myPick;
    private String thumbnailUrl;
    private String previewStreamingUrl;
    private String videoDash;
    private String videoStreamingUrl;

    private int resolutionWidth;
    private int resolutionHeight;
    private String originType;
    private String videoFormat;
    private String cameraType;

    private User user;
    private Timeline timeline;
    private Download download;

    /**
     * Both default to 0 when absent; special data is parsed only when specialFlag is exactly 1.
     */
    private int skipTrial;
    private int specialFlag;
    private SpecialData special;

    private Translation translation;
    private Subtitle subtitle;

    /**
     * Never throws: any exception is printed and the JSON is logged, so a half-filled object can
     * come back. A caller cannot tell from the object alone whether parsing finished.
     */
    public VideoData(JSONObject json) {
        try {
            videoId = json.getInt("video_id");
            channelId = json.getInt("channel_id");
            uuid = json.getString("uuid");
            title = json.getString("title");
            description = json.getString("description");
            categoryId = json.getString("category_id");
            regDate = json.getString("reg_date");
            cntView = json.getInt("cnt_view");

            // Optional keys give null for text or 0 for numbers when absent, while keys read with
            // plain getString or getInt are required and throw.
            meshObj01 = json.has("mesh_obj01") ? json.getString("mesh_obj01") : null;
            meshObj02 = json.has("mesh_obj02") ? json.getString("mesh_obj02") : null;

            duration = json.getInt("duration");
            dar = json.getString("dar");
            cntLike = json.getInt("cnt_like");
            cntComment = json.getInt("cnt_comment");
            myLike = json.has("my_like") ? json.getInt("my_like") : 0;
            myComplaint = json.has("my_complaint") ? json.getInt("my_complaint") : 0;
            myPick = json.has("my_pick") ? json.getInt("my_pick") : 0;

            thumbnailUrl = json.getString("thumbnail_url");
            previewStreamingUrl = json.has("preview_streaming_url") ? json.getString("preview_streaming_url") : null;
            videoDash = json.has("video_dash") ? json.getString("video_dash") : null;
            videoStreamingUrl = json.getString("video_streaming_url");

            // These two keys are camelCase, unlike every other key read here, and both are
            // required.
            resolutionWidth = json.getInt("resolutionWidth");
            resolutionHeight = json.getInt("resolutionHeight");

            originType = json.has("origin_type") ? json.getString("origin_type") : null;
            videoFormat = json.has("video_format") ? json.getString("video_format") : null;
            cameraType = json.has("camera_type") ? json.getString("camera_type") : null;

            // The user and timeline objects are required, but each field inside user is optional
            // and becomes null when absent.
            JSONObject userJSONObject = json.getJSONObject("user");
            user = new User();
            user.uuid = userJSONObject.has("uuid") ? userJSONObject.getString("uuid") : null;
            user.nickname = userJSONObject.has("nickname") ? userJSONObject.getString("nickname") : null;
            user.thumbnailUrl = userJSONObject.has("thumbnail_url") ? userJSONObject.getString("thumbnail_url") : null;

            JSONObject timelineJSONObject = json.getJSONObject("timeline");
            timeline = new Timeline();
            // isNull is true both for a missing key and for a JSON null, so either gives 0.
            timeline.setCount = timelineJSONObject.isNull("thumbnail_set_count") ? 0 : timelineJSONObject.getInt("thumbnail_set_count");
            timeline.interval = timelineJSONObject.isNull("thumbnail_interval") ? 0 : timelineJSONObject.getInt("thumbnail_interval");
            timeline.width = timelineJSONObject.isNull("thumbnail_width") ? 0 : timelineJSONObject.getInt("thumbnail_width");
            timeline.height = timelineJSONObject.isNull("thumbnail_height") ? 0 : timelineJSONObject.getInt("thumbnail_height");

            JSONArray setUrlsJsonArray = timelineJSONObject.getJSONArray("thumbnail_set_urls");
            // The array size comes from thumbnail_set_count, not from the URL list. With a count
            // of 3 and five URLs only the first three are kept; with a count of 3 and two URLs,
            // getString(2) throws and parsing stops; a count of 0 gives an empty array. The
            // thumbnail_set_urls key is still required in every case.
            timeline.setUrls = new String[timeline.setCount];
            for ( int i = 0; i < timeline.setCount; i++ ) {
                timeline.setUrls[i] = setUrlsJsonArray.getString(i);
            }

            // download stays null when the down key is absent, which is why getDownloadUrl checks
            // for null.
            if (json.has("down")) {
                JSONObject downloadJSONObject = json.getJSONObject("down");
                download = new Download();
                download.url = downloadJSONObject.getString("url");
                download.lenEnc = downloadJSONObject.getString("len_enc");
            }

            skipTrial = json.has("skip_trial") ? json.getInt("skip_trial") : 0;

            specialFlag = json.has("special_flag") ? json.getInt("special_flag") : 0;
            // The special object is ignored unless special_flag is exactly 1. Once inside, every
            // key is required, so a partial special object stops parsing with special only partly
            // filled.
            if (specialFlag == 1 && json.has("special")) {
                JSONObject specialJSONObject = json.getJSONObject("special");
                special = new SpecialData();
                special.meshObj01 = specialJSONObject.getString("mesh_obj01");
                special.meshObj02 = specialJSONObject.getString("mesh_obj02");

                // Background parameters
                JSONArray bgSetsJsonArray = specialJSONObject.getJSONArray("bg_sets");
                // Background sets keep their server order, so index i in the getBg getters refers
                // to the i-th entry of bg_sets; scale, pivot and translation stay as raw strings.
                special.bgSets = new SpecialData.BackgroundSet[bgSetsJsonArray.length()];
                for (int i = 0; i < bgSetsJsonArray.length(); i++) {
                    special.bgSets[i] = new SpecialData.BackgroundSet();
                    JSONObject bgSetJsonObject = bgSetsJsonArray.getJSONObject(i);
                    special.bgSets[i].bgLeft = bgSetJsonObject.getString("bg_left");
                    special.bgSets[i].bgRight = bgSetJsonObject.getString("bg_right");

                    special.bgSets[i].params = new SpecialData.SetParams();
                    JSONObject paramsJsonObject = bgSetJsonObject.getJSONObject("params");
                    special.bgSets[i].params.scale = paramsJsonObject.getString("scale");
                    special.bgSets[i].params.pivot = paramsJsonObject.getString("pivot");
                    special.bgSets[i].params.translation = paramsJsonObject.getString("translation");
                }

                // Foreground parameters
                JSONArray fgSetsJsonArray = specialJSONObject.getJSONArray("fg_sets");
                // Foreground sets carry only params, with no left or right images, and are indexed
                // the same way as background sets.
                special.fgSets = new SpecialData.ForegroundSet[fgSetsJsonArray.length()];
                for (int i = 0; i < fgSetsJsonArray.length(); i++) {
                    special.fgSets[i] = new SpecialData.ForegroundSet();
                    JSONObject fgSetJsonObject = fgSetsJsonArray.getJSONObject(i);

                    special.fgSets[i].params = new SpecialData.SetParams();
                    JSONObject paramsJsonObject = fgSetJsonObject.getJSONObject("params");
                    special.fgSets[i].params.scale = paramsJsonObject.getString("scale");
                    special.fgSets[i].params.pivot = paramsJsonObject.getString("pivot");
                    special.fgSets[i].params.translation = paramsJsonObject.getString("translation");
                }

                special.frontOrientation = specialJSONObject.getDouble("front_orientation");
            }

            // Translation is always created once parsing gets this far. Both branches start it as
            // en with the untranslated title and description.
            translation = new Translation();
            if (json.has("translation")) {
                translation.locale = "en";
                translation.title = title;
                translation.description = description;

                JSONObject transJSONObject = json.getJSONObject("translation");
                String locale = transJSONObject.getString("locale");
                // With org.json, getString returns the text null for a JSON null value, so that
                // text is treated as absent and the en default is kept.
                if (locale != null && !locale.equals("null")) {
                    translation.locale = locale;
                }

                // The translated texts replace the main title and description; the
                // Translation object keeps the originals.
                String temp = transJSONObject.getString("title");
                // Example: with title Sea and a translated title Mer, getTitle() returns Mer and
                // getTranslationTitle() returns Sea; a translated title of JSON null leaves
                // getTitle() at Sea.
                if (temp != null && !temp.equals("null")) {
                    title = temp;
                }

                temp = transJSONObject.getString("description");
                if (temp != null && !temp.equals("null")) {
                    description = temp;
                }
            } else {
                translation.locale = "en";
                translation.title = title;
                translation.description = description;
            }

            // Whenever a value is not supplied, depth falls back to -3.0 and height to 0.0, both
            // kept as strings. The url field is optional, but once a position object is present
            // both depth and height keys are required.
            subtitle = new Subtitle();
            if (json.has("subtitle")) {
                JSONObject subJSONObject = json.getJSONObject("subtitle");
                subtitle.url = subJSONObject.has("url") ? subJSONObject.getString("url") : null;

                if (subJSONObject.has("position")) {
                    JSONObject posJSONObject = subJSONObject.getJSONObject("position");

                    subtitle.depth = posJSONObject.getString("depth");
                    // A JSON null depth arrives as the text null and is replaced by the default;
                    // height at the next step works the same way.
                    if (subtitle.depth.equals("null")) {
                        subtitle.depth = "-3.0";
                    }

                    subtitle.height = posJSONObject.getString("height");
                    if (subtitle.height.equals("null")) {
                        subtitle.height = "0.0";
                    }
                } else {
                    subtitle.depth = "-3.0";
                    subtitle.height = "0.0";
                }
            } else {
                subtitle.url = null;
                subtitle.depth = "-3.0";
                subtitle.height = "0.0";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoThumbnailUrlData", "[c] JSONObject:" + json.toString());
        }
    }

    public String getUuid() {return uuid;}
    public int getVideoId() {return videoId;}
    public int getChannelId() {return channelId;}
    public String getTitle() {return title;}
    public String getDescription() {return description;}
    public String getCategoryId() {return categoryId;}
    public String getRegDate() {return regDate;}
    public int getCntView() {return cntView;}
    public String getMeshObj01() {return meshObj01;}
    public String getMeshObj02() {return meshObj02;}
    public int getDuration() {return duration;}
    public String getDar() {return dar;}
    public int getCntLike() {return cntLike;}
    public int getCntComment() {return cntComment;}
    public int getMyLike() {return myLike;}
    public int getMyComplaint() {return myComplaint;}
    public int getMyPick() {return myPick;}

    /**
     * These assume parsing reached the user object; if it failed earlier, user is null and these
     * throw NullPointerException.
     */
    public String getUserUuid() {return user.uuid;}
    public String getUserNickname() {return user.nickname;}
    public String getUserThumbnailUrl() {return user.thumbnailUrl;}

    public String getThumbnailUrl() {return thumbnailUrl;}
    public String getPreviewStreamingUrl() {return previewStreamingUrl;}
    public String getVideoDash() {return videoDash;}
    public String getVideoStreamingUrl() {return videoStreamingUrl;}

    public String getOriginType() {return originType;}
    public String getVideoFormat() {return videoFormat;}
    public String getCameraType() {return cameraType;}

    public int getResolutionWidth() {return resolutionWidth;}
    public int getResolutionHeight() {return resolutionHeight;}

    /**
     * The timeline getters have the same precondition: timeline is null if parsing failed before
     * it was created.
     */
    public int getThumbnailSetCount() {return timeline.setCount;}
    public int getThumbnailInterval() {return timeline.interval;}
    public int getThumbnailWidth() {return timeline.width;}
    public int getThumbnailHeight() {return timeline.height;}
    public String[] getThumbnailSetUrls() {return timeline.setUrls;}

    /**
     * Download is optional even on a full parse, so this returns null instead of throwing.
     */
    public String getDownloadUrl() {
        return (download != null) ? download.url : null;
    }

    public int getSkipTrial() {return skipTrial;}

    public int getSpecialFlag() {return specialFlag;}
    /**
     * Callers must check this before any special, Fg or Bg getter, because those dereference
     * special directly and throw when it is null.
     */
    public boolean hasSpecial() {return (special != null);}

    public String getSpecialMeshObj01() {return special.meshObj01;}
    public String getSpecialMeshObj02() {return special.meshObj02;}

    /**
     * Valid indexes run from 0 to getFgSetCount() minus 1; any other index throws
     * ArrayIndexOutOfBoundsException, and the same applies to the Bg getters with getBgSetCount().
     */
    public int getFgSetCount() {return special.fgSets.length;}
    public String getFgScale(int index) {return special.fgSets[index].params.scale;}
    public String getFgPivot(int index) {return special.fgSets[index].params.pivot;}
    public String getFgTranslation(int index) {return special.fgSets[index].params.translation;}

    public int getBgSetCount() {return special.bgSets.length;}
    public String getBgLeft(int index) {return special.bgSets[index].bgLeft;}
    public String getBgRight(int index) {return special.bgSets[index].bgRight;}
    public String getBgScale(int index) {return special.bgSets[index].params.scale;}
    public String getBgPivot(int index) {return special.bgSets[index].params.pivot;}
    public String getBgTranslation(int index) {return special.bgSets[index].params.translation;}

    public double getFrontOrientation() {return special.frontOrientation;}

    public static class Translation {
        public String locale;
        public String title;
        public String description;
    }
    /**
     * These return null only when parsing failed before the translation object was created; after
     * a full parse they are never null.
     */
    public String getTranslationLocale() {return translation != null ? translation.locale : null;}
    public String getTranslationTitle() {return translation != null ? translation.title : null;}
    public String getTranslationDescription() {return translation != null ? translation.description : null;}

    /**
     * The subtitle object is created on every full parse, so url may be null but depth and height
     * always hold a string then.
     */
    public String getSubtitleUrl() {return subtitle != null ? subtitle.url : null;}
    public String getSubtitleHeight() {return subtitle != null ? subtitle.height : null;}
    public String getSubtitleDepth() {return subtitle != null ? subtitle.depth : null;}

    private static class User {
        private String uuid;
        private String nickname;
        private String thumbnailUrl;
    }

    /**
     * setUrls has exactly setCount entries when parsing gets past the timeline block.
     */
    private static class Timeline {
        private int setCount;
        private int interval;
        private int width;
        private int height;
        private String[] setUrls;
    }

    private static class Download {
        private String url;
        private String lenEnc;
    }

    /**
     * Mirrors the special JSON object: background sets carry left and right strings plus params,
     * while foreground sets carry params only. Every params value is kept as the raw string from
     * JSON.
     */
    private static class SpecialData {
        private String meshObj01;
        private String meshObj02;

        private BackgroundSet[] bgSets;
        private ForegroundSet[] fgSets;
        private double frontOrientation;

        static class SetParams {
            String scale;
            String pivot;
            String translation;
        }

        static class BackgroundSet {
            String bgLeft;
            String bgRight;
            SetParams params;
        }

        static class ForegroundSet {
            SetParams params;
        }
    }

    private static class Subtitle {
        private String url;
        private String depth;
        private String height;
    }
}
