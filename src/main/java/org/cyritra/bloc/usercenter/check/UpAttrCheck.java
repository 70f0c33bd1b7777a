/*
 * Checks that the base, data and ext user attribute objects from UserCenter each hold a request
 * message that passes Utils.checkStr. The three messages are cached so SynRecordData can log them,
 * and the error text is fixed.
 */
package org.cyritra.bloc.usercenter.check;

import android.content.Context;

import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.check.QCMessageCenter.RecordEvent;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.Utils;

public class UpAttrCheck implements IDataCheck{
	
	QCMessageCenter.RecordEvent recordEvent;
	String baseReqMsg;
	String dataReqMsg;
	String extReqMsg;
	Context mContext;
	
	public UpAttrCheck(Context context,QCMessageCenter.RecordEvent recordEvent){
		this.recordEvent = recordEvent;
		this.mContext = context;
	}
	@Override
	public RecordEvent getRecordEvent() {
		return recordEvent;
	}
	@Override
	public boolean isComplete() {
		// The casts throw ClassCastException if UserCenter returns a different implementation,
		// because getReqMsg is called on the Impl types.
		UserBaseImpl userBase = (UserBaseImpl) UserCenter.userBase();
		UserDataImpl userData = (UserDataImpl) UserCenter.userData();
		UserExtImpl userExt = (UserExtImpl) UserCenter.userExt();
		
		baseReqMsg = userBase.getReqMsg();
		dataReqMsg = userData.getReqMsg();
		extReqMsg = userExt.getReqMsg();
		return Utils.checkStr(baseReqMsg)&&Utils.checkStr(dataReqMsg)&&Utils.checkStr(extReqMsg);
	}

	@Override
	public String SynRecordData() {
		// The messages are set only by isComplete, so call it first or "null" is appended. The
		// separators are the literal text "/n", not line breaks.
		StringBuilder sb =  new StringBuilder();
		sb.append("SDKbegin ");
		sb.append("synUpAttrCheck");
		sb.append("/n");
		sb.append(baseReqMsg);
		sb.append("/n");
		sb.append(dataReqMsg);
		sb.append("/n");
		sb.append(extReqMsg);
		return sb.toString();
	}
	@Override
	public String ErrorTip() {
		StringBuilder sb =  new StringBuilder();
		sb.append("UpAttrCheck");
		sb.append(" error");
		return sb.toString();
	}
}
