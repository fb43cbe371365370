/*
 * Builds the home menu, where each of four entry views carries the activity class it opens in its
 * tag. Favourites and Course open at once, while Review and FirstLearn first need a selected
 * dictionary and otherwise send the user to Course. An info line shows the first spark activity's
 * title, underlined, and opens its URL, or is hidden when there is none. A background thread asks
 * for a newer app version and, when one exists, posts an upgrade notification.
 */
package com.nd.android.physics.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.RequestCode;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.learn.Review;
import com.nd.android.physics.view.setting.NotificationPendingIntent;

public class Vocabulary extends BaseDlgActivity {
	View m_viewFavourites;
	View m_viewReview;
	View m_viewCourse;
	View m_viewFirstLearn;
	TextView m_tvInfo;
	
	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.vocabulary);
		
		SetAllowExitApplication(true); //设置可以退出应用程序
		
		m_viewFavourites=findViewById(R.id.viewFavourites);
		// The class stored in each tag is read back by onStartActivity or onLearn to build the
		// Intent, so tag and listener must be set together.
		m_viewFavourites.setTag(Favourites.class);
		m_viewFavourites.setOnClickListener(onStartActivity);
		m_viewReview=findViewById(R.id.viewReview);
		m_viewReview.setTag(Review.class);
		m_viewReview.setOnClickListener(onLearn);
		m_viewCourse=findViewById(R.id.viewCourse);
		m_viewCourse.setTag(Course.class);
		m_viewCourse.setOnClickListener(onStartActivity);
		m_viewFirstLearn=findViewById(R.id.viewFirstLearn);
		m_viewFirstLearn.setTag(FirstLearn.class);
		m_viewFirstLearn.setOnClickListener(onLearn);
		m_tvInfo=(TextView)findViewById(R.id.tvInfo);
		
		// A null list and an empty list both hide the line; the click listener is attached only
		// when entry 0 exists, which onOpenUrl depends on.
		if(GlobalVar.SparkAcitvitys!=null&&GlobalVar.SparkAcitvitys.size()>0)
		{
			m_tvInfo.setText(StrFun.getUnderlineStr(GlobalVar.SparkAcitvitys.get(0).Title));
			m_tvInfo.setOnClickListener(onOpenUrl);
		}
		else
		{
			m_tvInfo.setVisibility(View.GONE);
		}
		
		// A new check thread is started every time init runs.
		CheckUpdate checkUp=new CheckUpdate();
		checkUp.start();
	}
	private View.OnClickListener onStartActivity=new View.OnClickListener()
	{
		public void onClick(View v) {
			// The tag must be the Class set in init, otherwise this cast fails.
			Class<?> cls = (Class<?>) v.getTag();
			Intent intent = new Intent(ctx,cls);
			startActivity(intent);
		}
	};
	private View.OnClickListener onLearn=new View.OnClickListener()
	{
		public void onClick(View v) {
			// If no book is selected, checkSelectedBook has already opened Course, so the
			// requested screen is not started.
			if(!checkSelectedBook())
			{
				return;
			}
			Intent intent = new Intent(ctx,(Class<?>) v.getTag());
			startActivity(intent);
		}
	};
	
	/**
	 * A CurrDictID of zero or less means no book is chosen; the method shows a toast, opens Course
	 * and returns false.
	 */
	private boolean checkSelectedBook()
	{
		boolean bReturn=true;
		if(GlobalVar.CurrDictID<=0)
		{
			PubFun.ShowToast(this, R.string.select_book_to_learn_first);
			Intent intent = new Intent(ctx,Course.class);
			startActivity(intent);
			bReturn=false;
		}
		return bReturn;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case RequestCode.LOGIN_FOR_SYNCH:
			if(resultCode==RESULT_OK)
			{
				doSyn();
			}
			break;
		}
	}

	private void doSyn()
	{
	}
	
	private View.OnClickListener onOpenUrl=new View.OnClickListener()
	{
		public void onClick(View v) {
			// Index 0 is safe here only because init attaches this listener when the list is
			// non-empty.
			Uri uri = MainPro.GetSparkActivityUrl(GlobalVar.SparkAcitvitys.get(0).Url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		}
	};
	private class CheckUpdate extends Thread
	{
		@Override
		public void run() {
			// When offline or when no version name is available, the thread ends without any
			// notice.
			if(!PubFun.isOnline(ctx)) 
				return;
			
			String curVer=PubFun.getAppVersionName(ctx);		
			if(curVer==null)
				return;
			// These buffers are output parameters that GetNewVersion fills with the download URL,
			// version and detail text.
			StringBuffer downUrl=new StringBuffer();
			StringBuffer newversion=new StringBuffer();
			StringBuffer detail=new StringBuffer();
			int iReturn=MainPro.GetNewVersion(curVer, downUrl, newversion, detail);
			// Only a return value of 0 leads to a notification; any other code is ignored.
			if(iReturn==0)
			{
				setNotice(downUrl.toString(),newversion.toString(),detail);
			}
		}
	}
	private void setNotice(String url,String ver,StringBuffer detail){
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification noti=new Notification(R.drawable.icon, getResources().getString(R.string.upgrade), System.currentTimeMillis());
		String info=getResources().getString(R.string.app_name);
		String hint=String.format(getResources().getString(R.string.upgrade_hint),"V"+ver );
		//指定要启动的内容
		Intent m_Intent = new Intent(this,NotificationPendingIntent.class);
		m_Intent.putExtra("downUrl", url);
		m_Intent.putExtra("detail", detail.toString());
		m_Intent.putExtra("upgrade", Const.MSG_UPGRADE_SOFT);
		// NEW_TASK and CLEAR_TOP go with the intent that the PendingIntent launches from the
		// notification.
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		noti.setLatestEventInfo(getApplicationContext(), info, hint,
		PendingIntent.getActivity(this, 0, m_Intent, 0));
		noti.flags|=Notification.FLAG_AUTO_CANCEL;
		noti.defaults|=Notification.DEFAULT_SOUND;
		
		// Cancelling and then notifying with the same id 1 replaces any earlier upgrade notice
		// instead of stacking a second one.
		manager.cancel(1);
		//启动Notification
		manager.notify(1, noti);
	}
}
