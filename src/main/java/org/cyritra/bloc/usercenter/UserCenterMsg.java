/*
 * Parcelable value object that carries a player's login tokens, source package, uid and rid, a
 * state code, the user name and four flags between Android components. Callers fill it through its
 * setters and markFirstLoad. writeToParcel and readFromParcel must use the same field order.
 * CREATOR rebuilds an instance from a Parcel through the protected constructor.
 */
package org.cyritra.bloc.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCenterMsg implements Parcelable {

	String roleToken;			// 角色创建/登录凭证

	String accToken;			// 玩家帐号登录凭证

	String srcPkg;				// 来源包名

	String uid;

	String rid;

	int statecode;

	String user;				// 当前玩家使用用户名

	boolean autoInvoke;			// 标识当前状态：是否需要自动登录并启动游戏
		
	boolean reset;				// 标识此token对应的用户上次是否登录成功过

	boolean roleBindAward;		// 角色栏绑定优惠

	boolean firstLoad;			// 是否第一次加载

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getStatecode() {
		return statecode;
	}

	public void setStatecode(int statecode) {
		this.statecode = statecode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public UserCenterMsg() {
	}

	public String getSrcPkg() {
		return srcPkg;
	}

	public void setSrcPkg(String srcPkg) {
		this.srcPkg = srcPkg;
	}

	public String getAccToken() {
		return accToken;
	}

	public void setAccToken(String accToken) {
		this.accToken = accToken;
	}

	public String getRoleToken() {
		return roleToken;
	}

	public void setRoleToken(String roleToken) {
		this.roleToken = roleToken;
	}

	public boolean isAutoInvoke() {
		return autoInvoke;
	}

	public void setAutoInvoke(boolean autoInvoke) {
		this.autoInvoke = autoInvoke;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public boolean isRoleBindAward() {
		return roleBindAward;
	}

	public boolean isFirstLoad(){
		return firstLoad;
	}

	/**
	 * Setter for firstLoad, named differently from the other setters; isFirstLoad reads the value
	 * back.
	 */
	public void markFirstLoad(boolean firstLoad){
		this.firstLoad = firstLoad;
	}

	public void setRoleBindAward(boolean roleBindAward) {
		this.roleBindAward = roleBindAward;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is six strings, then one int, then four bytes, and readFromParcel reads them back
		// in exactly this order. Adding or reordering a field means changing both methods
		// together.
		dest.writeString(roleToken);
		dest.writeString(accToken);
		dest.writeString(srcPkg);
		dest.writeString(user);
		dest.writeString(uid);
		dest.writeString(rid);
		dest.writeInt(statecode);
		// Each boolean is stored as a single byte of 1 or 0. The read side treats only 1 as true.
		dest.writeByte((byte)(autoInvoke ? 1 : 0));
		dest.writeByte((byte)(reset ? 1 : 0));
		dest.writeByte((byte)(roleBindAward ? 1 : 0));
		dest.writeByte((byte)(firstLoad ? 1 : 0));
	}
	
	protected UserCenterMsg(Parcel in) {
		// Delegating keeps the decoding in one place. readFromParcel is public, so an existing
		// instance can also be refilled from a Parcel.
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in){
		this.roleToken = in.readString();
		this.accToken = in.readString();
		this.srcPkg = in.readString();
		this.user = in.readString();
		this.uid = in.readString();
		this.rid = in.readString();
		this.statecode = in.readInt();
		this.autoInvoke = (in.readByte() == 1);
		this.reset = (in.readByte() == 1);
		this.roleBindAward = (in.readByte() == 1);
		this.firstLoad = (in.readByte() == 1);
	}
	
	/**
	 * Android looks up this static CREATOR field to unparcel the class; newArray only allocates an
	 * empty typed array.
	 */
	public static final Parcelable.Creator<UserCenterMsg> CREATOR = new Parcelable.Creator<UserCenterMsg>() {  
        public UserCenterMsg createFromParcel(Parcel in) {  
            return new UserCenterMsg(in);  
        }  
  
        public UserCenterMsg[] newArray(int size) {  
            return new UserCenterMsg[size];  
        }  
    };  
}
