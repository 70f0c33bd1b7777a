/*
 * Describes one live room entry read from a JSON object: anchor avatar, gender and nickname,
 * announcement, cover, game name, two URLs, id, name and online count, all kept as strings. parse
 * fills every field from the object through the K_ key constants. The class is Serializable, so
 * whole instances can be passed through Java serialization.
 */
package org.cyritra.bloc.usercenter.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveData implements Serializable {
	/**
	 * Each key constant is the JSON key that parse reads for one field, and it is spelled the same
	 * as that field's name, so renaming one without the other breaks parsing.
	 */
	public static final String K_ANCHORAVATAR = "anchorAvatar";
	public static final String K_ANCHORGENDER = "anchorGender";
	public static final String K_ANCHORNICKNAME = "anchorNickname";
	public static final String K_ANNOUNCEMENT = "announcement";
	public static final String K_COVER = "cover";
	public static final String K_GAMENAME = "gameName";
	public static final String K_H5URL = "h5url";
	public static final String K_ID = "id";
	public static final String K_NAME = "name";
	public static final String K_ONLINECOUNT = "onlineCount";
	public static final String K_URL = "url";

	/**
	 * The fields are public as well as having accessors, so callers may read or write them
	 * directly and bypass the setters.
	 */
	public String anchorAvatar;
	public String anchorGender;
	public String anchorNickname;
	public String announcement;
	public String cover;
	public String gameName;
	public String h5url;
	public String id;
	public String name;
	/**
	 * onlineCount is kept as text, so a numeric JSON value arrives as its string form, e.g. 1200
	 * is stored as "1200" and callers must convert it before doing arithmetic.
	 */
	public String onlineCount;
	public String url;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return this.cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getOnlineCount() {
		return this.onlineCount;
	}

	public void setOnlineCount(String onlineCount) {
		this.onlineCount = onlineCount;
	}

	public String getGameName() {
		return this.gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getAnchorNickname() {
		return this.anchorNickname;
	}

	public void setAnchorNickname(String anchorNickname) {
		this.anchorNickname = anchorNickname;
	}

	public String getAnchorGender() {
		return this.anchorGender;
	}

	public void setAnchorGender(String gender) {
		this.anchorGender = gender;
	}

	public String getAnchorAvatar() {
		return this.anchorAvatar;
	}

	public void setAnchorAvatar(String anchorAvatar) {
		this.anchorAvatar = anchorAvatar;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getH5url() {
		return this.h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public String getAnnouncement() {
		return this.announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	/**
	 * Overwrites all eleven fields on each call, so a reused instance keeps nothing from earlier
	 * data. A key that is missing from jsonObject yields an empty string rather than null.
	 */
	public void parse(JSONObject jsonObject) {
		this.setAnchorGender(jsonObject.optString(K_ANCHORGENDER, ""));
		this.setAnchorNickname(jsonObject.optString(K_ANCHORNICKNAME, ""));
		this.setAnnouncement(jsonObject.optString(K_ANNOUNCEMENT, ""));
		this.setAnchorAvatar(jsonObject.optString(K_ANCHORAVATAR, ""));
		this.setCover(jsonObject.optString(K_COVER, ""));
		this.setGameName(jsonObject.optString(K_GAMENAME, ""));
		this.setH5url(jsonObject.optString(K_H5URL, ""));
		this.setId(jsonObject.optString(K_ID, ""));
		this.setName(jsonObject.optString(K_NAME, ""));
		this.setOnlineCount(jsonObject.optString(K_ONLINECOUNT, ""));
		this.setUrl(jsonObject.optString(K_URL, ""));
	}
}
