/*
 * Supplies the favourites ListView rows from the list passed to setListItem, which must be set
 * before the list asks for a count. Each row shows the word, its add date and a button whose icon
 * follows bFavorite. Recycled rows keep their child views in a ViewHolder tag. The button's tag
 * carries that row's LocalWord, so one shared listener toggles the right word and refreshes the
 * list on success.
 */
package com.nd.android.physics.view.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.entity.LocalWord;

import java.util.ArrayList;

public class FavouritesAdapter extends BaseAdapter{

	private ArrayList<LocalWord> listItem;
	private Context mContext;
	
	public FavouritesAdapter(Context c) {
		mContext = c;
	}
	
	public void setListItem(ArrayList<LocalWord> array) {
		// The reference is stored as given, so the activity's mWords and this adapter share one
		// list.
		listItem = array;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int pos) {
		return listItem.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id.
		return position;
	}
	
	public void removeItem(int position) {
		// Removes the item from the shared list, so the activity's mWords shrinks too.
		listItem.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LocalWord word = listItem.get(position);
		 
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favourites_item, null);
			// 绑定事件
			holder = new ViewHolder();
			holder.tvWord = (TextView)convertView.findViewById(R.id.tvWord);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
			holder.btnFavourite = (ImageButton)convertView.findViewById(R.id.btnFavourite);
			holder.btnFavourite.setOnClickListener(onFavourite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 显示
		holder.tvWord.setText(word.sWord);
		holder.tvDate.setText(word.sAddWordDate);
		// Keeping the button non-focusable lets the row still deliver item clicks to the ListView.
		holder.btnFavourite.setFocusable(false);
		int resId = (word.bFavorite)?R.drawable.btn_del_favourites:R.drawable.btn_favourites;
		holder.btnFavourite.setImageResource(resId);
		// Re-tagged on every bind, because recycled rows move to other words.
		holder.btnFavourite.setTag(word);

		return convertView;
	}

	private View.OnClickListener onFavourite =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			LocalWord w = (LocalWord)v.getTag();

			// Same contract as the activity's listener: 0 means success; otherwise the value is
			// shown as a message id.
			int ireturn	= w.favorite();
			int strId	= w.bFavorite ? R.string.collection_success		//收藏
									  : R.string.del_collection_success;//取消收藏

			if(ireturn == 0){
				PubFun.ShowToast(mContext, strId);
				notifyDataSetChanged();
			}
			else {
				PubFun.ShowToast(mContext, ireturn);
			}
		}
	};

	static class ViewHolder{
		TextView tvWord, tvDate;
		ImageButton btnFavourite;
	}
}
