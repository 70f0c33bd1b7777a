/*
 * Fixed Chinese user-facing texts for network failures, pull-to-refresh header and footer states,
 * and share results, each read through its constant's str().
 */
package org.cyritra.bloc.usercenter.util;

public class ResConstants {
	public enum ZZStr {

		CA_POOR_NETWORK_STATU("网络不给力噢，再试试吧"),
		CA_CONNECT_TIME_OUT("网络信号太弱，连接超时"),
		CA_NETWORK_EXCEPTION("网络尚未开启"),

		CA_TRY_CONNECT_SERVER_FAILED2("网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服。"),
		
		
		//pull-to-refresh list view
		CA_REFRESH_HEAD_PULLING("下拉刷新"),		// 正在拉
		CA_REFRESH_HEAD_REFRESH("松开刷新"),		// 松开即刷新
		CA_REFRESH_HEAD_REFRESHING("正在刷新"),	// 刷新中
		CA_REFRESH_HEAD_CLOSE("刷新完成"),
			
		CA_REFRESH_FOOT_PULLING("上拉加载"),		// 正在拉
		CA_REFRESH_FOOT_REFRESH("松开加载"),		// 松开即加载
		CA_REFRESH_FOOT_REFRESHING("正在加载"),	// 加载中
		CA_REFRESH_FOOT_CLOSE("加载完成"),	
		
		
		//share call back errcode
		CA_SHARE_ERRCODE_SUCCESS("发送成功"),			
		CA_SHARE_ERRCODE_CANCEL("发送取消"),				
		CA_SHARE_ERRCODE_DENY("发送被拒绝"),
		CA_SHARE_ERRCODE_UNKNOWN("发送返回"),
		;
		private String text;

		/**
		 * The text is fixed at declaration, and str() returns it unchanged.
		 */
		ZZStr(String text) {
			this.text = text;
		}
		public String str(){
			return text;
		}
	}
}
