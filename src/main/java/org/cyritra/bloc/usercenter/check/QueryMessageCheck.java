/*
 * Checks that game, server and role ids are set, and caches them so SynRecordData can include them
 * in its log line.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.check.QCMessageCenter.RecordEvent;

public class QueryMessageCheck implements IDataCheck{

	RecordEvent recordEvent;
	Context context;
	
	int gameId;
	int serverId;
	long roleId;
	
	public QueryMessageCheck(Context context,RecordEvent recordEvent){
		this.context = context;
		this.recordEvent = recordEvent;
	}
	@Override
	public RecordEvent getRecordEvent() {
		return this.recordEvent;
	}

	@Override
	public boolean isComplete() {
		gameId = UserCenterImpl.getGameId();
		serverId = UserCenterImpl.getServerId();
		roleId = UserCenterImpl.getRoleId();
		// gameId and roleId must be positive, but serverId may be 0. For example, 5, 0, 7 passes
		// and 5, 0, 0 fails.
		return (gameId>0 && serverId>=0 &&roleId>0);
	}

	@Override
	public String SynRecordData() {
		// The fields are set only by isComplete, so call it first or zeros are logged. There are
		// no separators: "gameId5serverId0roleId7".
		StringBuilder sb =  new StringBuilder();
		sb.append("SDKbegin ");
		sb.append("synQueryMessageCheck");
		sb.append(" gameId");
		sb.append(gameId);
		sb.append("serverId");
		sb.append(serverId);
		sb.append("roleId");
		sb.append(roleId);
		return sb.toString();
	}
	
	@Override
	public String ErrorTip() {
		StringBuilder sb =  new StringBuilder();
		sb.append("QueryMessageCheck");
		sb.append(" error");
		return sb.toString();
	}
}
