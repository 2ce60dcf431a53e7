package com.dream.tv.data.model;

import com.dream.tv.AppSettings;
import com.dream.tv.Application;

/**
 * Channel item
 */
public class Channel {
    /**
     * id is stored in CHANNEL.ID. favorite is persisted as 1 or 0.
     */
    public int id;
    public String title;
    public String image;
    public int categoryId;
    public String streamUrl;
    public int status;
    public int viewOrder;
    public boolean favorite;

    public Channel() {
    }

    /**
     * viewOrder is not set by this constructor and stays 0.
     */
    public Channel(int id, String title, String image, int categoryId, String streamUrl, int status, boolean favorite) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.categoryId = categoryId;
        this.streamUrl = streamUrl;
        this.status = status;
        this.favorite = favorite;
    }

    /**
     * Replaces {user} and {pass} with the stored activation credentials, which default to empty.
     * It also overwrites streamUrl, so a second call finds no placeholders left. The address is
     * not logged, because once resolved it carries the credentials.
     */
    public String resolveStreamUrl() {
        String un = AppSettings.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_USERNAME", "");
        String pw = AppSettings.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_PASSWORD", "");
        streamUrl = streamUrl.replace("{user}", un);
        streamUrl = streamUrl.replace("{pass}", pw);
        return streamUrl;
    }
}
