package org.cyritra.bloc.usercenter.entry;

/**
 * Reply to a module stay time upload; only the base result code and message are used.
 */
public class TaskUploadTime extends BaseResponse {
}
