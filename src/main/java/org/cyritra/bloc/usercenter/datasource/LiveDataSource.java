/*
 * Pages through live room lists for a list view: refresh fetches page 1, loadMore fetches the page
 * after the last one loaded, and hasMore compares that page with the maxSize reported by the
 * latest response. Each load asks AuthManger for the page, wraps the response in TaskLiveData and
 * converts it to LiveData items. A failed HTTP status, an invalid payload or a null list throws an
 * Exception carrying a localized error message.
 */
package org.cyritra.bloc.usercenter.datasource;

import android.content.Context;

import com.shizhefei.mvc.IDataSource;
import com.squareup.okhttp.Response;

import java.util.List;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.entry.TaskLiveData;
import org.cyritra.bloc.usercenter.task.AuthManger;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;

public class LiveDataSource implements IDataSource<List<LiveData>> {
	private Context mContext;
	/**
	 * page stays 0 until the first successful load, so calling loadMore before refresh also
	 * requests page 1.
	 */
	private int page = 0;
	private int maxSize;
	public List<LiveData> liveDatas;

	public LiveDataSource(Context context) {
		mContext = context;
	}

	@Override
	public boolean hasMore() {
		return page < maxSize;
	}

	@Override
	public List<LiveData> loadMore() throws Exception {
		return loadPage(page + 1);
	}

	@Override
	public List<LiveData> refresh() throws Exception {
		return loadPage(1);
	}

	private List<LiveData> loadPage(int page) throws Exception {

		AuthManger mgr = AuthManger.getInstance();

		Response response = mgr.requestEntryData(page);
		if(!response.isSuccessful()){
			// The body is closed before throwing, so the unread response does not keep holding its
			// connection.
			response.body().close();
			JResUtil res = JResUtil.instance(mContext);
			throw new Exception(mContext.getString(res.ID(R.string.bloc_live_http_error)));
		}

		TaskLiveData data = new TaskLiveData(response);
		if (!data.isVaild()){
			JResUtil res = JResUtil.instance(mContext);
			throw new Exception(mContext.getString(res.ID(R.string.bloc_live_http_error)));
		}

		// maxSize is updated here, before the list check, so it changes even when that later check
		// throws.
		maxSize = data.getMaxSize();

		JARLog.d("LiveDataSource","maxSize" + maxSize + "cursize" +page);

		List<LiveData> datas = data.genLiveData();

		if(datas == null || datas.size() < 0){
			JResUtil res = JResUtil.instance(mContext);
			throw new Exception(mContext.getString(res.ID(R.string.bloc_live_http_error)));
		}

		// page moves forward only after every check has passed, so a failed loadMore asks for the
		// same page again next time. For example, after page 2 loads with maxSize 5, hasMore is
		// true and the next loadMore requests page 3.
		this.page = page;

		liveDatas = datas;

		return liveDatas;
	}

	/**
	 * Returns the last loaded list, or null if nothing has loaded yet or that list was empty.
	 */
	public List<LiveData> genLiveData() {
		if(liveDatas != null && liveDatas.size() > 0)
			return liveDatas;
		return null;
	}
}
