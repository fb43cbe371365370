/*
 * Handles the "more" screen, where every row logs an analytics event before acting. One row shares
 * text about the app through the system chooser. Another asks the launcher to add a home-screen
 * shortcut that opens Loading. The other three show a one-button information dialog for advice,
 * the blog or about. isExist checks the launcher's favourites provider for an entry titled with
 * the app name.
 */
package com.nd.android.physics.view.more;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.view.Loading;

public class MoreMain extends BaseDlgActivity {

	private TextView tvRecommend, tvAddShortcut, tvAdvise, tvBlog, tvAbout;

	private Context mContext;
	
	@Override
	protected void init() {
		super.init();
		
		FlurryAgent.onEvent("[更多][主界面]");
		
		setContentView(R.layout.more);
		
		SetAllowExitApplication(true);
		
		// The listeners below read mContext, so it must be set before any of them can be clicked;
		// it is assigned here, before they are attached.
		mContext = this;

		tvRecommend = (TextView) findViewById(R.id.tvRecommend);
		tvRecommend.setOnClickListener(onRecommend);

		tvAddShortcut = (TextView) findViewById(R.id.tvShortcut);
		tvAddShortcut.setOnClickListener(onAddShortcut);

		tvAdvise = (TextView) findViewById(R.id.tvAdvise);
		tvAdvise.setOnClickListener(onAdvise);

		tvAbout = (TextView) findViewById(R.id.tvAbout);
		tvAbout.setOnClickListener(onAbout);
		
		tvBlog = (TextView)findViewById(R.id.tvBlog);
		tvBlog.setOnClickListener(onBlog);
	}

	private View.OnClickListener onRecommend = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[设置][推荐给好友]");
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext
					.getString(R.string.share_title));
			// The share template gets the app name as its format argument; String.format ignores
			// the argument if the template has no placeholder.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(
					mContext.getString(R.string.share),
					mContext.getString(R.string.app_name)));
			// createChooser shows the app picker every time instead of using a saved default
			// handler.
			startActivity(Intent.createChooser(intent, mContext
					.getString(R.string.please_choose_share)));
		}
	};

	private View.OnClickListener onAddShortcut = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[设置][添加快捷方式]");
			
			// The shortcut is requested by broadcast, so a launcher that handles this action
			// creates the icon; if no receiver handles it, nothing happens.
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
					.fromContext(mContext,
							R.drawable.icon));
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					mContext.getString(R.string.app_name));
			// false asks the launcher not to add a second icon when one with the same name already
			// exists.
			intent.putExtra("duplicate", false);
			// The shortcut's own intent is a launcher main entry aimed at Loading, so the icon
			// starts the app the same way the app drawer does.
			Intent sIntent = new Intent(Intent.ACTION_MAIN);
			sIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			sIntent.setClass(mContext, Loading.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sIntent);

			mContext.sendBroadcast(intent);
		}
	};

	private View.OnClickListener onAdvise = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[设置][建议反馈]");
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(MoreMain.this);
			dlg.setTitle(mContext.getString(R.string.advise));
			dlg.setMessage(mContext.getString(R.string.advise_content));
			// With a null listener the OK button just closes the dialog, which Android does for
			// dialog buttons by default.
			dlg.setNeutralButton(R.string.ok, null);
			dlg.show();
		}
	};

	private View.OnClickListener onAbout = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[设置][关于]");
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(MoreMain.this);
			dlg.setTitle(mContext.getString(R.string.about_title));
			dlg.setMessage(mContext.getString(R.string.about_content));
			dlg.setNeutralButton(R.string.ok, null);
			dlg.show();
		}
	};

	private View.OnClickListener onBlog = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[设置][官方微博]");
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(MoreMain.this);
			dlg.setTitle(mContext.getString(R.string.blog));
			dlg.setMessage(mContext.getString(R.string.blog_content));
			dlg.setNeutralButton(R.string.ok, null);
			dlg.show();
		}
	};

	public boolean isExist() {
		ContentResolver cr = mContext.getContentResolver();
		String AUTHORITY;
		// Devices older than Froyo are queried through the older launcher settings authority and
		// newer ones through launcher2; a launcher using neither may give a null cursor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			AUTHORITY = "com.android.launcher.settings";
		else
			AUTHORITY = "com.android.launcher2.settings";
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ "favorites?notify=true");
		// Matches only by a title equal to the app name, so any favourite with that title counts
		// as present.
		Cursor c = cr.query(CONTENT_URI, null, "title=?",
				new String[] { mContext.getString(R.string.app_name) }, null);
		// The cursor is closed on both paths; a null or empty result returns false.
		if (c != null && c.moveToFirst()) {
			c.close();
			return true;
		}
		if (c != null)
			c.close();
		return false;
	}
}
