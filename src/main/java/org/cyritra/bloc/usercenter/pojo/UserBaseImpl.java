/*
 * Keeps the one user identity record: game, channel, user ids, server and role, plus a fixed
 * platform value. Setters write each value into the shared data bean, and some also copy it into
 * the static state of UserCenterHelper or UserCenterImpl. kit_getReqMsg posts all nine attributes.
 * kit_getKey and getRoleKey both build on game, server and role ids, and getRoleKey caches its MD5
 * result between data changes.
 */
package org.cyritra.bloc.usercenter.pojo;

import android.content.Context;

import org.cyritra.bloc.IUserBase;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.model.RUserBaseModel;
import org.cyritra.bloc.usercenter.util.SignUtil;
import org.json.JSONException;

public class UserBaseImpl extends UserDataBean implements IUserBase {

	private static UserBaseImpl instance = null;

	/**
	 * Lazily creates one instance; the context from the first call is kept and later ones are
	 * ignored.
	 */
	public static synchronized UserBaseImpl getInstance(Context context) {
		if (instance == null) {
			instance = new UserBaseImpl(context);
		}
		return instance;
	}

	private UserBaseImpl(Context context) {
		super(context);

		// The platform attribute is fixed to 1 for every record.
		super.putAttr(RUserBaseModel.R_PLATFORM, 1);
	}

	/**
	 * Stamp of the data state when roleKey was last computed; it starts at -1 before any
	 * computation.
	 */
	private long roleKeyDirty = -1;
	private String roleKey = null;

	public String getRoleKey() {
		// Recomputes only when hasDirty reports a change against the stored stamp; otherwise the
		// cached key is returned.
		if (super.hasDirty(roleKeyDirty)) {
			StringBuilder builder = new StringBuilder("Jar");
			try {
				super.genHashMsg(builder,
						RUserBaseModel.R_GAME_ID,
						RUserBaseModel.R_SERVER_ID,
						RUserBaseModel.R_ROLE_ID);
			} catch (JSONException e) {
				// On a JSON error the key is still built from whatever the builder holds, so the
				// caller gets a key rather than an exception.
				e.printStackTrace();
			}

			// Wraps the hashed ids between the prefix "Jar" and the suffix "role" before MD5, so
			// the result depends on field order and on both fixed strings.
			roleKey = SignUtil.encrypt("MD5", builder.append("role").toString());
			roleKeyDirty = curDirty();
		}
		return roleKey;
	}


	@Override
	public String kit_getReqMsg() {
		return genPostMsg(RUserBaseModel.R_GAME_ID,
				RUserBaseModel.R_CHANNEL_ID,

				RUserBaseModel.R_CHANNEL_USER_ID,
				RUserBaseModel.R_GAME_USER_ID,

				RUserBaseModel.R_SERVER_ID,
				RUserBaseModel.R_ROLE_ID,

				RUserBaseModel.R_SERVER_NAME,
				RUserBaseModel.R_ROLE_NAME,

				RUserBaseModel.R_PLATFORM);
	}

	@Override
	public String kit_getKey() {
		// No MD5 here: the key is this prefix followed by whatever genHashMsg appends for the
		// game, server and role ids.
		StringBuilder builder = new StringBuilder("base_sp_key");
		try {
			super.genHashMsg(builder,
					RUserBaseModel.R_GAME_ID,
					RUserBaseModel.R_SERVER_ID,
					RUserBaseModel.R_ROLE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}


	@Override
	public IUserBase setGameId(int val) {
		// Copies the value into UserCenterHelper first, so code reading the helper sees the same
		// game id.
		UserCenterHelper.setGameId(val);
		super.putAttr(RUserBaseModel.R_GAME_ID, val);
		return this;
	}

	@Override
	public IUserBase setChannelId(String val) {
		UserCenterHelper.setChannelId(val);
		super.putAttr(RUserBaseModel.R_CHANNEL_ID, val, 20);
		return this;
	}

	@Override
	public IUserBase setChannelUserId(String val) {
		super.putAttr(RUserBaseModel.R_CHANNEL_USER_ID, val, 45);
		return this;
	}

	@Override
	public IUserBase setGameUserId(String val) {
		super.putAttr(RUserBaseModel.R_GAME_USER_ID, val, 45);
		return this;
	}

	@Override
	public IUserBase setServer(int serverId, String serverName) {
		// Mirrors the server id into UserCenterImpl; the name is stored only in this record.
		UserCenterImpl.setServerId(serverId);
		super.putAttr(RUserBaseModel.R_SERVER_ID, serverId);
		super.putAttr(RUserBaseModel.R_SERVER_NAME, serverName, 20);

		return this;
	}

	@Override
	public IUserBase setRole(long roleId, String roleName) {
		// Both role values are mirrored into UserCenterImpl before being stored here.
		UserCenterImpl.setRoleId(roleId);
		UserCenterImpl.setRoleName(roleName);

		super.putAttr(RUserBaseModel.R_ROLE_ID, roleId);
		super.putAttr(RUserBaseModel.R_ROLE_NAME, roleName, 20);
		return this;
	}

	public long getRoleId() {
		// Long.MIN_VALUE is the fallback passed for a missing role id.
		return super.getAttr_Long(RUserBaseModel.R_ROLE_ID, Long.MIN_VALUE);
	}

	public int getServerId() {
		// Integer.MIN_VALUE is likewise the fallback for a missing server id.
		return super.getAttr_int(RUserBaseModel.R_SERVER_ID, Integer.MIN_VALUE);
	}
}
