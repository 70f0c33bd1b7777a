/*
 * ListView adapter for live entries that fills its list page by page through notifyDataChanged and
 * redraws on each change. getView inflates a row layout only when there is no recycled view and
 * caches the row's view lookups in a ViewHolder stored as the view tag. Every resource id goes
 * through JResUtil.instance(mContext).ID before use. ViewHolder.bind then puts the entry's text
 * and images into the row, with fallbacks for missing values.
 */
package org.cyritra.bloc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.util.ImgCacheUtil;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * Live列表
 * 
 */
 public class LiveDataAdapter extends BaseAdapter implements IDataAdapter<List<LiveData>> {
	 
	/**
	 * Starts empty and is never reassigned, so getData hands out this same list object and later
	 * updates change it in place.
	 */
	private List<LiveData> data = new ArrayList<LiveData>();
	private LayoutInflater inflater;
	private Context mContext;
	
	public LiveDataAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	/**
	 * Non-static inner class, so it reads the adapter's mContext for resource lookups and strings.
	 */
	public class ViewHolder {

		TextView author;
		TextView abstractText;
		
		ImageView thumb;
		ImageView avatar;
		ImageView gender;
				
		public ViewHolder(View v) {
			
			this.author 		= (TextView)v.findViewById(JResUtil.instance(mContext).ID( R.id.usecenter_sdk_live_entry_author));
			this.abstractText 	= (TextView)v.findViewById(JResUtil.instance(mContext).ID( R.id.usecenter_sdk_live_entry_abstract));
			
			this.thumb 			= (ImageView)v.findViewById(JResUtil.instance(mContext).ID( R.id.usecenter_sdk_live_entry_thumb));
			this.avatar 		= (ImageView)v.findViewById(JResUtil.instance(mContext).ID( R.id.usecenter_sdk_live_entry_avatar));
			this.gender 		= (ImageView)v.findViewById(JResUtil.instance(mContext).ID( R.id.usecenter_sdk_live_entry_gender));
		}

		/**
		 * Used by bind when the model is null. It only drops the view references and leaves
		 * whatever the row last showed on screen.
		 */
		void clear(){
			this.author 		= null;
			this.abstractText 	= null;
			
			this.thumb 			= null;
			this.avatar 	= null;
			this.gender 		= null;
		}
		
		void bind(int i, LiveData model) {
			if(model != null){
				String useravatar = model.getAnchorAvatar();
				String cover 	= model.getCover();
				String gender 	= model.getAnchorGender();
				String nickname = model.getAnchorNickname();
				String info 	= model.getAnnouncement();

				// A null or empty nickname, like a null or empty announcement on the next line, is
				// replaced by the same fallback string resource.
				this.author.setText(nickname == null || nickname.length() <= 0 ? mContext.getString(JResUtil.instance(mContext).ID(R.string.bloc_live_entry_exception_info)) : nickname);
				this.abstractText.setText(info == null || info.length() <= 0 ? mContext.getString(JResUtil.instance(mContext).ID(R.string.bloc_live_entry_exception_info)) : info);
				
				// Images load only when a URL is present. Otherwise a recycled row goes back to the
				// layout's placeholder, and a late picture for its previous item is dropped.
				if (cover != null && cover.length() > 0) {
					ImgCacheUtil.loadFromUriForAlbum(mContext, cover, this.thumb);
				} else {
					this.thumb.setTag(null);
					this.thumb.setImageResource(JResUtil.instance(mContext).ID(R.drawable.bloc_img_bg));
				}
				if (useravatar != null && useravatar.length() > 0) {
					ImgCacheUtil.loadFromUriForAvatar(mContext, useravatar, this.avatar);
				} else {
					this.avatar.setTag(null);
					this.avatar.setImageResource(JResUtil.instance(mContext).ID(R.drawable.bloc_img_live_avatar));
				}
				// Exact, case-sensitive match on "female" or "male". Any other value, including
				// null, gets the unknown icon.
				if (gender != null && gender.equals("female")) {
					this.gender.setImageResource(JResUtil.instance(mContext).ID( R.drawable.bloc_img_live_woman));
				} else if (gender != null && gender.equals("male")) {
					this.gender.setImageResource(JResUtil.instance(mContext).ID( R.drawable.bloc_img_live_man));
				} else {
					this.gender.setImageResource(JResUtil.instance(mContext).ID( R.drawable.bloc_img_live_unkown));
				}
				
				
			}else{
				clear();
			}
		}

	}

	@Override	
	public int getCount() {
		return data.size();
	}

	@Override	
	public LiveData getItem(int position) {
		// Returns null only when the list is empty. With entries present, an out-of-range position
		// throws from List.get.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override	
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public List<LiveData> getData() {
		return data;
	}

	@Override
	public void notifyDataChanged(List<LiveData> newData, boolean indexPage) {
		// A true indexPage replaces the list, as when loading the first page. A false one appends
		// the next page. A null newData throws in addAll.
		if (indexPage) {
			data.clear();
		}
		data.addAll(newData);

		// Tells attached list views to re-query getCount and getView.
		notifyDataSetChanged();
	}

	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Passing false as attachToRoot lets the ListView add the row itself. A recycled view
		// reuses the holder already stored in its tag.
		if(null == convertView) {
			convertView = inflater.inflate(JResUtil.instance(mContext).ID( R.layout.usercenter_sdk_live_item), parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// bind receives the position but does not use it.
		holder.bind(position, getItem(position));

		return convertView;
	}
}
