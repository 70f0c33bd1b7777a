/*
 * Uses BaseResponse unchanged: only the common code, message and timestamp.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskRequestVerify extends BaseResponse {
}
