/*
 * Checks that init values are present: game id, channel id, game version and SDK version must all
 * pass Utils.checkStr. The record and error texts are fixed.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.check.QCMessageCenter.RecordEvent;
import org.cyritra.bloc.usercenter.util.Utils;

public class InitCheck implements IDataCheck{
		
	RecordEvent recordEvent;
	Context mContext;
	
	public InitCheck(Context context,RecordEvent recordEvent){
		this.recordEvent = recordEvent;
		this.mContext = context;
	}
	@Override
	public RecordEvent getRecordEvent() {
		return recordEvent;
	}
	@Override
	public boolean isComplete() {
		
		// String.valueOf never returns null, so this is always a non-null string whatever the id
		// holds.
		String gameId = String.valueOf(UserCenterImpl.getGameId());
		String apkChannel = UserCenterImpl.getChannelId();
		String gameVersion = Utils.genGameVersion(mContext);
		// SDK version is the literal 18, so this value is always "18".
		String sdkVersion = String.valueOf(18);
		
		return Utils.checkStr(gameId)&&Utils.checkStr(apkChannel)&&Utils.checkStr(gameVersion)&&Utils.checkStr(sdkVersion);
	}
	@Override
	public String SynRecordData() {
		StringBuilder sb =  new StringBuilder();
		sb.append("SDKbegin ");
		sb.append("synonInit");
		sb.append(" to request module");
		return sb.toString();
	}
	
	@Override
	public String ErrorTip() {
		StringBuilder sb =  new StringBuilder();
		sb.append("request");
		sb.append(" module error");
		return sb.toString();
	}

}
