/*
 * Groups three enums: the events a check is tied to, user-facing error texts, and numeric stage
 * codes. On the text and code enums, commit() returns the constant's message or code.
 */
package org.cyritra.bloc.usercenter.check;

public class QCMessageCenter {
	public enum RecordEvent{
		onInit,
		onUploadAttr,
		onRegisterObserver
	}
	
	public enum UIMessage{
		ANDROIDIMAST_ERROR("AndroidManifest 配置出错 请核对"),
		STEP_LOSE_ERROR("接口调用不完整或顺序出错，请核对");
		String message = null;
		UIMessage(String message){
			this.message = message;
		}
		
		public String commit(){
			return message;
		}
	}
	
	public enum BackMessage{
		INIT(10),
		LOADSTANDARD(20),
		BEGINCHECK(30),
		WRITECONFIG(40);
		int code = 0;
		BackMessage(int code){
			this.code = code;
		}
		
		public int commit(){
			return code;
		}
		
	}
}
