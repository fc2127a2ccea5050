/*
 * Builds, saves and restores the app configuration: an isRahim flag and an AdsBean tree of banner
 * and interstitial ad settings, with separate radio variants. fromJSON tries Gson first and falls
 * back to fromJson (different case), a strict org.json reader that in turn parses the defaults
 * from getDefaultValues when any key is missing or mistyped. save stores the Gson form under the
 * "config" preference key plus a derived userType integer. fromSP reads that key back with Gson,
 * using the defaults string when nothing was saved. Gson maps JSON keys straight to field names,
 * so fields such as app_id and ads_banner must keep matching the keys.
 */
package tv.canli.turk.yeni.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    /**
     * Preference key for the integer that save derives from isRahim.
     */
    private static final String USER_TYPE = "userType";
    /**
     * Values written under USER_TYPE: SHAKAL when isRahim is true, USER otherwise.
     */
    public static final int SHAKAL = 1, USER = 2;

    private boolean isRahim;
    private AdsBean ads;

    public Config(boolean isRahim, AdsBean ads) {
        this.isRahim = isRahim;
        this.ads = ads;
    }

    /**
     * Both values go into one editor and are committed synchronously; the return value is commit's
     * success flag.
     */
    public boolean save(Context context) {
        Gson gson = new GsonBuilder().create();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("config", gson.toJson(this));
        editor.putInt(USER_TYPE,isRahim?SHAKAL:USER);
        return editor.commit();
    }

    /**
     * A null input returns null without parsing; any exception from Gson, such as malformed JSON,
     * routes to the org.json reader. When Gson succeeds, keys absent from the JSON leave their
     * fields at Java defaults (null, false, 0).
     */
    public static Config fromJSON(String json) {
        if (json == null)
            return null;
        try {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(json, Config.class);
        } catch (Exception e) {
            return fromJson(json);
        }
    }

    /**
     * Every key is read with a strict get call, so one missing or wrong-typed key throws
     * JSONException and the whole result is replaced by the parsed defaults.
     */
    public static Config fromJson(String json) {

        try {
            JSONObject root = new JSONObject(json);
            boolean isRahim = root.getBoolean("isRahim");
            JSONObject ads = root.getJSONObject("ads");
            String app_id = ads.getString("app_id");
            JSONObject ads_banner = ads.getJSONObject("ads_banner");
            JSONObject ads_inter = ads.getJSONObject("ads_inter");

            JSONObject ads_radio_inter = ads.getJSONObject("ads_radio_inter");
            JSONObject ads_radio_banner = ads.getJSONObject("ads_radio_banner");
            AdsBean.AdsBannerBean adsBanner = new AdsBean.AdsBannerBean(ads_banner.getBoolean("isActive"), ads_banner.getString("unit_id"));
            AdsBean.AdsInterBean adsInter = new AdsBean.AdsInterBean(ads_inter.getBoolean("isActive"), ads_inter.getString("unit_id"), ads_inter.getInt("view_item"), ads_inter.getInt("close_item"), ads_inter.getLong("dur_close"));


            AdsBean.AdsBannerBean adsBannerBean = new AdsBean.AdsBannerBean(ads_radio_banner.getBoolean("isActive"), ads_radio_banner.getString("unit_id"));
            // The radio interstitial is read with the three-argument constructor, so its
            // close_item and dur_close stay 0.
            AdsBean.AdsInterBean adsInterBean = new AdsBean.AdsInterBean(ads_radio_inter.getBoolean("isActive"), ads_radio_inter.getString("unit_id"), ads_radio_inter.getInt("view_item"));

            // The radio interstitial comes before the radio banner, matching the AdsBean
            // constructor's parameter order.
            AdsBean adsBeans = new AdsBean(app_id, adsBanner, adsInter, adsInterBean, adsBannerBean);
            return new Config(isRahim, adsBeans);

        } catch (JSONException e) {
            // The defaults are parsed through this same method, so they must contain every key
            // read above.
            return fromJson(getDefaultValues());
        }

    }

    /**
     * getString returns the defaults string when "config" has never been saved; the stored text
     * goes to Gson directly, without the fromJson fallback.
     */
    public static Config fromSP(Context context) {
        Gson gson = new GsonBuilder().create();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String config = sp.getString("config", getDefaultValues());
        return gson.fromJson(config, Config.class);

    }

    public boolean isRahim() {
        return isRahim;
    }

    public void setRahim(boolean rahim) {
        isRahim = rahim;
    }

    public AdsBean getAds() {
        return ads;
    }

    public void setAds(AdsBean ads) {
        this.ads = ads;
    }

    @Override
    public String toString() {
        return "Config{" +
                "isRahim=" + isRahim +
                ", ads=" + ads +
                '}';
    }

    /**
     * App id plus four ad settings: a banner and an interstitial, and a radio version of each.
     * Field names double as the JSON keys that Gson reads and writes.
     */
    public static class AdsBean {

        private String app_id;
        private AdsBannerBean ads_banner;
        private AdsInterBean ads_inter;

        private AdsInterBean ads_radio_inter;
        private AdsBannerBean ads_radio_banner;

        public AdsBean(String app_id, AdsBannerBean ads_banner, AdsInterBean ads_inter, AdsInterBean ads_radio_inter, AdsBannerBean ads_radio_banner) {
            this.app_id = app_id;
            this.ads_banner = ads_banner;
            this.ads_inter = ads_inter;
            this.ads_radio_inter = ads_radio_inter;
            this.ads_radio_banner = ads_radio_banner;
        }

        public String getAppId() {
            return app_id;
        }

        public void setAppId(String app_id) {
            this.app_id = app_id;
        }

        public AdsBannerBean getAdsBanner() {
            return ads_banner;
        }

        public void setAdsBanner(AdsBannerBean ads_banner) {
            this.ads_banner = ads_banner;
        }

        public AdsInterBean getAdsInter() {
            return ads_inter;
        }

        public void setAdsInter(AdsInterBean ads_inter) {
            this.ads_inter = ads_inter;
        }

        public AdsBannerBean getAdsRadioBanner() {
            return ads_radio_banner;
        }

        public void setAdsRadioBanner(AdsBannerBean ads_radio_banner) {
            this.ads_radio_banner = ads_radio_banner;
        }

        public AdsInterBean getAdsRadioInter() {
            return ads_radio_inter;
        }

        public void setAdsRadioInter(AdsInterBean ads_radio_inter) {
            this.ads_radio_inter = ads_radio_inter;
        }


        @Override
        public String toString() {
            return "AdsBean{" +
                    "app_id='" + app_id + '\'' +
                    ", ads_banner=" + ads_banner +
                    ", ads_inter=" + ads_inter +
                    ", ads_radio_inter=" + ads_radio_inter +
                    ", ads_radio_banner=" + ads_radio_banner +
                    '}';
        }

        /**
         * Interstitial settings: an active flag, a unit id, view_item, close_item and dur_close.
         * getDuration and getOuterCount expose dur_close and close_item under different names.
         */
        public static class AdsInterBean {

            private boolean isActive;
            private String unit_id;
            private int view_item;
            private long dur_close;
            private int close_item;

            public AdsInterBean(boolean isActive, String unit_id, int view_item, int close_item, long dur_close) {
                this.isActive = isActive;
                this.unit_id = unit_id;
                this.view_item = view_item;
                this.close_item = close_item;
                this.dur_close = dur_close;
            }

            /**
             * Leaves close_item and dur_close at 0; fromJson uses this form for the radio
             * interstitial.
             */
            public AdsInterBean(boolean isActive, String unit_id, int view_item) {
                this.isActive = isActive;
                this.unit_id = unit_id;
                this.view_item = view_item;
            }

            public long getDuration() {
                return dur_close;
            }

            public void setDuration(long dur_close) {
                this.dur_close = dur_close;
            }

            public boolean isActive() {
                return isActive;
            }

            public void setActive(boolean isActive) {
                this.isActive = isActive;
            }

            public String getUnitId() {
                return unit_id;
            }

            public void setUnitId(String unit_id) {
                this.unit_id = unit_id;
            }

            public int getViewItem() {
                return view_item;
            }

            public void setViewItem(int view_item) {
                this.view_item = view_item;
            }


            @Override
            public String toString() {
                // close_item is not included in this text.
                return "AdsInterBean{" +
                        "isActive=" + isActive +
                        ", unit_id='" + unit_id + '\'' +
                        ", view_item=" + view_item +
                        ", duration=" + dur_close +
                        '}';
            }

            /**
             * Returns close_item.
             */
            public int getOuterCount() {
                return close_item;
            }

            public void setOuterCount(int close_item) {
                this.close_item = close_item;
            }
        }

        public static class AdsBannerBean {

            private boolean isActive;
            private String unit_id;

            public AdsBannerBean(boolean isActive, String unit_id) {
                this.isActive = isActive;
                this.unit_id = unit_id;
            }

            public boolean isActive() {
                return isActive;
            }

            public void setActive(boolean isActive) {
                this.isActive = isActive;
            }

            public String getUnitId() {
                return unit_id;
            }

            public void setUnitId(String unit_id) {
                this.unit_id = unit_id;
            }

            @Override
            public String toString() {
                return "AdsBannerBean{" +
                        "isActive=" + isActive +
                        ", unit_id='" + unit_id + '\'' +
                        '}';
            }
        }
    }

    /**
     * Builds the default config with org.json: interstitial view_item 2, close_item 1, dur_close
     * 10000, and radio interstitial view_item 5. If building throws JSONException, a literal
     * string is returned instead with the same keys but close_item 2, dur_close 20000 and radio
     * view_item 2.
     */
    private static String getDefaultValues() {

        JSONObject object = new JSONObject();
        String json;
        try {
            object.put("isRahim", false);
            JSONObject ads = new JSONObject();
            ads.put("app_id", "YOUR_ADMOB_APP_ID");

            JSONObject adsBanner = new JSONObject();
            adsBanner.put("isActive", true);
            adsBanner.put("unit_id", "YOUR_BANNER_UNIT_ID");
            ads.put("ads_banner", adsBanner);

            JSONObject adsRadioBannerObject = new JSONObject();
            adsRadioBannerObject.put("isActive", true);
            adsRadioBannerObject.put("unit_id", "YOUR_RADIO_BANNER_UNIT_ID");
            ads.put("ads_radio_banner", adsRadioBannerObject);

            JSONObject interObject = new JSONObject();
            interObject.put("isActive", true);
            interObject.put("unit_id", "YOUR_INTER_UNIT_ID");
            interObject.put("view_item", 2);
            interObject.put("close_item", 1);
            // Stored as an int; fromJson reads it back with getLong, which accepts any number.
            interObject.put("dur_close", 10000);
            ads.put("ads_inter",interObject);

            JSONObject adsRadioInterObject = new JSONObject();
            adsRadioInterObject.put("isActive", true);
            adsRadioInterObject.put("unit_id", "YOUR_RADIO_INTER_UNIT_ID");
            adsRadioInterObject.put("view_item", 5);
            ads.put("ads_radio_inter", adsRadioInterObject);

            object.put("ads", ads);

            json = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // Literal fallback; it carries every key fromJson requires, so parsing it succeeds.
            json = "{\n" +
                    "  \"isRahim\": false,\n" +
                    "  \"ads\": {\n" +
                    "    \"app_id\": \"YOUR_ADMOB_APP_ID\",\n" +
                    "    \"ads_banner\": {\n" +
                    "      \"isActive\": true,\n" +
                    "      \"unit_id\": \"YOUR_BANNER_UNIT_ID\"\n" +
                    "    },\n" +
                    "    \"ads_inter\": {\n" +
                    "      \"isActive\": true,\n" +
                    "      \"unit_id\": \"YOUR_INTER_UNIT_ID\",\n" +
                    "      \"view_item\": 2,\n" +
                    "      \"close_item\": 2,\n" +
                    "      \"dur_close\": 20000\n" +
                    "    },\n" +
                    "\"ads_radio_banner\": {\n" +
                    "      \"isActive\": true,\n" +
                    "      \"unit_id\": \"YOUR_RADIO_BANNER_UNIT_ID\"\n" +
                    "    },\n" +
                    "    \"ads_radio_inter\": {\n" +
                    "      \"isActive\": true,\n" +
                    "      \"unit_id\": \"YOUR_RADIO_INTER_UNIT_ID\",\n" +
                    "      \"view_item\": 2\n" +
                    "    }" +
                    "  }\n" +
                    "}";
        }

        return json;
    }
}
