/*
 * Binds a list of DictGroup books to rows that show a name, an action button, progress bar and
 * text, and studying and update markers. Each button's tag holds its row position. The button's
 * listener, chosen from the book's state, forwards that position to OnCourseOperator as download,
 * pause or study. Each inflated row's holder is also kept in mBookHolders, and the holder records
 * the dictionary id it currently shows, so RefreshView can redraw one book's progress without
 * rebinding the list. setItem keeps the caller's list object, so clearItems empties that same
 * list.
 */
package com.nd.android.physics.view.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.entity.DictGroup;

import java.util.ArrayList;

public class BookAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DictGroup> listItem;
	private OnCourseOperator mOnCourseOperator;

	private ArrayList<BookHolder> mBookHolders;

	public BookAdapter(Context context, OnCourseOperator onCourseOperator) {
		this.mContext = context;
		this.mOnCourseOperator = onCourseOperator;
		listItem = new ArrayList<DictGroup>();
		mBookHolders = new ArrayList<BookHolder>();
	}

	public void setItem(ArrayList<DictGroup> listItem) {
		this.listItem = listItem;
	}

	public void clearItems() {
		listItem.clear();
		mBookHolders.clear();
	}

	public int getCount() {
		return listItem.size();
	}

	/**
	 * A linear search returns the first cached holder whose current lDictID matches, or null when
	 * no bound row shows that dictionary.
	 */
	private BookHolder getBookHolder(int lDictID){
		int isize=mBookHolders.size();
		BookHolder holder;
		for(int i=0;i<isize;i++)
		{
			holder=mBookHolders.get(i);
			if(holder.lDictID==lDictID)
			{
				return holder;
			}
		}
		return null;
	}
	
	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DictGroup d = listItem.get(position);
		BookHolder holder =null;
		// A convertView is reused only when its tag is a BookHolder; any other view is inflated
		// afresh.
		if (convertView == null || !(convertView.getTag() instanceof BookHolder)) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.book_item, null);
			holder = new BookHolder();
			holder.tvBook = (TextView) convertView.findViewById(R.id.tvBook);
			holder.btnOper = (Button) convertView.findViewById(R.id.btnOper);
			holder.tvProgress = (TextView) convertView
					.findViewById(R.id.tvProgress);
			holder.pbProgress = (ProgressBar) convertView
					.findViewById(R.id.pbProgress);
			holder.ivStudying = (ImageView) convertView
					.findViewById(R.id.ivStudying);
			holder.ivUpdate = (ImageView) convertView
					.findViewById(R.id.ivUpdate);
			convertView.setTag(holder);
			// A holder is cached once per inflated row, and because rows are recycled it is
			// rebound to new ids in place.
			mBookHolders.add(holder);
		} else {
			holder = (BookHolder) convertView.getTag();
		}
		// The id is updated on every bind so that getBookHolder finds the row currently showing
		// this book.
		holder.lDictID=d.lDictID;
		holder.tvBook.setText(d.sDictName);
		// The listeners read this position back as an Integer and pass it to OnCourseOperator.
		holder.btnOper.setTag(position);

		if (GlobalVar.CurrDictID == d.lDictID) {
			holder.ivStudying.setVisibility(View.VISIBLE);
		} else {
			holder.ivStudying.setVisibility(View.GONE);
		}
		setView(holder, d);
		return convertView;
	}
	
	private void setView(BookHolder holder,DictGroup d)
	{
		// The blue background is reset on each bind because a recycled row may still have the
		// purple background from a downloaded book.
		holder.btnOper.setBackgroundResource(R.drawable.btn_small_bule);
		if (d.bUpdate) {
			holder.ivUpdate.setVisibility(View.VISIBLE);
		} else {
			holder.ivUpdate.setVisibility(View.GONE);
		}
		if (d.bExist) {
			holder.btnOper.setEnabled(true);
			holder.btnOper.setText(R.string.study);
			holder.btnOper.setOnClickListener(onStudy);
			holder.btnOper.setBackgroundResource(R.drawable.btn_small_purple);
			// For a downloaded book the bar shows remembered points out of the total, for example
			// 30 of 120 gives the text (30/120 知识点).
			holder.pbProgress.setMax( (int)d.lWCount);
			holder.pbProgress.setProgress( (int)d.lRememberCnt );
			holder.pbProgress.setVisibility(View.VISIBLE);
			holder.tvProgress.setVisibility(View.VISIBLE);
			holder.tvProgress.setText("("+d.lRememberCnt+"/"+d.lWCount+" 知识点)");
		} else {
			// If downState matches none of these three values, the button keeps the text and
			// listener from its previous bind.
			if(d.downState==Const.DownState.downing)
			{
				holder.btnOper.setEnabled(true);
				holder.btnOper.setText(R.string.pause);
				holder.btnOper.setOnClickListener(onPauseDownload);
			}
			else if(d.downState==Const.DownState.stoping)
			{
				holder.btnOper.setText(R.string.stoping);
				holder.btnOper.setEnabled(false);
			}
			else if(d.downState==Const.DownState.stop)
			{
				holder.btnOper.setEnabled(true);
				holder.btnOper.setText(R.string.download);
				holder.btnOper.setOnClickListener(onDownload);
			}
			
			// A download size of 0 hides progress. Otherwise the bar shows bytes, for example
			// 512000 of 2048000, with the sizes formatted by StrFun.getFileSize and cast to int
			// for the bar.
			if(d.lDownloadSize==0)
			{
				holder.pbProgress.setVisibility(View.GONE);
				holder.tvProgress.setVisibility(View.GONE);
			}
			else
			{
				holder.pbProgress.setVisibility(View.VISIBLE);
				holder.pbProgress.setMax((int)d.lSize);
				holder.pbProgress.setProgress((int)d.lDownloadSize);
				holder.tvProgress.setVisibility(View.VISIBLE);
				holder.tvProgress.setText("("+StrFun.getFileSize(d.lDownloadSize)+"/"+StrFun.getFileSize(d.lSize)+")");
			}
		}
	}
	
	private View.OnClickListener onDownload = new View.OnClickListener() {

		public void onClick(View v) {
			int idx = (Integer) v.getTag();
			mOnCourseOperator.onDownload(idx);
		}

	};
	private View.OnClickListener onPauseDownload =new View.OnClickListener() {
		
		public void onClick(View v) {
			int idx = (Integer) v.getTag();
			mOnCourseOperator.onPauseDownload(idx);
		}
		
	}; 
	private View.OnClickListener onStudy = new View.OnClickListener() {
		public void onClick(View v) {
			int idx = (Integer) v.getTag();
			mOnCourseOperator.onStudy(idx);
		}
	};
	/**
	 * The int results of onDownload and onPauseDownload are not used by this adapter.
	 */
	public interface OnCourseOperator{
		public int onDownload(int idx);
		public int onPauseDownload(int idx);
		public void onStudy(int idx);
	}
	/**
	 * Called when one book's state changes; rows whose holder does not currently show this id are
	 * left alone.
	 */
	public void RefreshView(DictGroup d)
	{
		BookHolder holder=getBookHolder(d.lDictID);
		if(holder!=null)
		{
			setView(holder,d);
		}
	}
	static class BookHolder {
		TextView tvBook;
		Button btnOper;
		TextView tvProgress;
		ProgressBar pbProgress;
		ImageView ivStudying;
		ImageView ivUpdate;
		
		int lDictID;
	}
}
