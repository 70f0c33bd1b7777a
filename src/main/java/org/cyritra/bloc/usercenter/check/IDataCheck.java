/*
 * Contract for step checks: a completeness test, log and error texts, and the checked event.
 */
package org.cyritra.bloc.usercenter.check;

import org.cyritra.bloc.usercenter.check.QCMessageCenter.RecordEvent;

public interface IDataCheck {

	public boolean isComplete();
	 
	public String SynRecordData();
	
	public String ErrorTip();
	
	public RecordEvent getRecordEvent();
}
