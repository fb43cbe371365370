/*
 * Shows the user's course list, loads it in a background query with a progress dialog, and lets
 * each row be bought, downloaded, paused or studied. Each query first clears the download helper's
 * handlers. On success it refills the adapter and gives an UpdateHandler to every row whose
 * download is still running, so progress messages keep updating those rows. Buying, downloading
 * and refreshing need a login; when one is needed, the action resumes in onActivityResult once the
 * login succeeds. Study opens the LearnPlan dialog, whose dismissal with OPERATOR_BEGIN_LEARN or
 * OPERATOR_LEARN_ANEW leads on to FirstLearn.
 */
package com.nd.android.physics.view.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.DownDictControler;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.RequestCode;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.DictGroup;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.learn.FirstLearn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的课程列表
 */
public class Course extends BaseDlgActivity {
	private ListView lvCourse;
	private Button btnBack;
	private Button btnRefresh;
	private TextView tvCourse;
	
	private BookAdapter mAdapter;
	/**
	 * Replaced by a new list on every load; doAfterQuery then hands that new list to the adapter.
	 */
	ArrayList<DictGroup> dictList = new ArrayList<DictGroup>();
	
	/**
	 * 记录正在下载的课程，查询完成后若大于0则继续下载
	 */
	private int mDownloadDictId;
	/**
	 * 标识在等待进入明细结果，登录后自动进入明细
	 */
	private int detailDictId;

	@Override
	protected void init() {
		super.init();
		this.setContentView(R.layout.course);
		
		// The layout must be set first, because initView looks up its views and starts the first
		// query.
		initView();
	}
	
	
	/**
	 * 对话框关闭后执行的任务，设置学习计划后进入学习
	 */
	@Override
	public void afterDismiss(){
		super.afterDismiss();
		// Nothing happens when the dialog closed without data or with FROM_EXIT.
		if(dismissData==null || getFrom() == Const.FROM_EXIT)
			return;
		int operator = getOperator();
		switch(operator){
		case Const.OPERATOR_LEARN_ANEW:
		case Const.OPERATOR_BEGIN_LEARN:
			Intent intent = new Intent(); 
			// Both open the learning screen and close this list; LearnPlan's successful setup
			// sends OPERATOR_BEGIN_LEARN. Data from FROM_EXIT is ignored above.
			intent.setClass(this, FirstLearn.class);
			this.startActivity(intent);
			this.finish();		
			break;
			
		default:
			break;
		}		
	}
	
	/**
	 * 初始化列表和其他控件
	 */
	private void initView(){
		tvCourse = (TextView) findViewById(R.id.tvCourse);
		
		lvCourse = (ListView) findViewById(R.id.lvCourse);
		// A transparent selector hides the default highlight when a row is pressed.
		lvCourse.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
		
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(onRefresh);
		
		//设置标题
		tvCourse.setText(ctx.getString(R.string.mycourse));
		
		//设置适配器
		mAdapter = new BookAdapter(this,new CourseOperator());
		
		//查询进度对话框
		QueryProgress mLoadProgress = new QueryProgress(this,!GlobalVar.isQueryCourseList);
		// The first query asks for the latest course list only when GlobalVar.isQueryCourseList is
		// false, while a later refresh always asks for it.
		mLoadProgress.Execute();
		
	}
	
	//执行查询进度
	private void doQueryProgress(){
		// The one-argument constructor always fetches the latest list; this path runs after a
		// refresh and after a login for sync.
		QueryProgress mLoadProgress = new QueryProgress(this);
		mLoadProgress.Execute();
	}
	
	/**
	 * 加载课程信息
	 * bGetLatesDict-true：需要查询最新配置的课程列表
	 */
	private int loadBook(boolean bGetLatesDict){
		// A fresh list is filled by MainPro.GetDictList, and its return code goes back through
		// QueryProgress.doProcedure.
		dictList = new ArrayList<DictGroup>();
		int ireturn = MainPro.GetDictList(dictList,bGetLatesDict);
		return ireturn;
	}
	
	/**
	 * 执行加载之后的操作
	 */
	private void doAfterQuery(){
		// Runs when QueryProgress succeeds, after its constructor has already cleared the download
		// handlers.
		mAdapter.clearItems();
		mAdapter.setItem(dictList);
		mAdapter.notifyDataSetChanged();

		//为正在下载的课程设置消息处理，并且更新UI
		startUpdateUI();
		
		// The adapter and the click listener are attached after the items are set, so the list
		// shows the loaded rows.
		lvCourse.setAdapter(mAdapter);
		lvCourse.setOnItemClickListener(onWordClick);
		
		//如果需要下载，则直接下载
		if(mDownloadDictId > 0 && GlobalVar.GDownloadHelper.isDictDownloading(mDownloadDictId)){
			// mDownloadDictId holds a dictionary id; its row in the new list is followed again.
			// After this call it is reset to -1 so the download is not started again on the next
			// query.
			for(int i = 0; i < dictList.size(); i++){
				if(dictList.get(i).lDictID == mDownloadDictId){
					doDownLoad(i);
				}
			}
			mDownloadDictId = -1;
		}
		
		// Any pending detail selection is dropped, because it holds a row position that may now
		// point to a different course.
		detailDictId = -1;
	}
	
	/**
	 * 执行下载
	 * @return 添加下载任务的结果，无法开始下载时返回R.string.error
	 */
	private int doDownLoad(int idx) {
		// idx is a list position, not a dictionary id.
		DictGroup d = (DictGroup)mAdapter.getItem(idx);
		// Only a stopped row can start; a row already downloading or finished returns
		// R.string.error without any message.
		if(d.downState == Const.DownState.stop){
			if(GlobalVar.GDownloadHelper.canAddDownload()){
				// Remembered by id so that the next query can find this row again, even if its
				// position has changed.
				mDownloadDictId = d.lDictID;
				// The handler is bound to this row's DictGroup object when it is built.
				UpdateHandler handler = new UpdateHandler(idx);
				int addDownTask = GlobalVar.GDownloadHelper.addDownTask(d.lDictID,handler);
				// The row is marked downing and its file as absent only when addDownTask returns
				// 0; any other code is passed back to the caller unchanged.
				if(addDownTask == 0){
					d.bExist = false;
					d.downState = Const.DownState.downing;
					mAdapter.RefreshView(d);
				}
				return addDownTask;
			}else{
				// This toast appears when the helper refuses another concurrent task; it shows
				// Const.MAX_DOWNLOAD_COUNT.
				PubFun.ShowToast(this, String.format(getString(R.string.download_count_morethan_max),Const.MAX_DOWNLOAD_COUNT));
			}
		}
		return R.string.error;
	}
	
	/**
	 * 启动更新用户界面UI的事件（下载类接口）
	 */
	private void startUpdateUI(){
		// Walks every adapter row and skips items that are not DictGroup.
		int count = mAdapter.getCount();
		for(int i = 0; i<count;i++){
			Object item = mAdapter.getItem(i);
			if (item instanceof DictGroup){
				DictGroup d = (DictGroup) item;
				int dictId = d.lDictID;
				if(GlobalVar.GDownloadHelper.isDictDownloading(dictId)){
					DownDictControler dcc= GlobalVar.GDownloadHelper.getControler(dictId);
					// Only controllers without a handler get one, so after a query's stopUpdateUI
					// each running download is bound to the row at its new position.
					if(dcc.getMessageHandler() == null){
						UpdateHandler handler = new UpdateHandler(i);
						dcc.setMessageHandler(handler);   
					}
				}
			}
		}
	}
	
	/**
	 * 停止更新用户界面
	 */
	private void stopUpdateUI(){
		// Detaches the handlers held by the global download helper, so messages stop reaching rows
		// of a list that is being replaced or destroyed.
		GlobalVar.GDownloadHelper.clearHandler();
	}
	
	/**
	 * 执行购买操作
	 * @param idx
	 */
	private void doBuy(int idx){
		DictGroup dict = (DictGroup) mAdapter.getItem(idx);
		Intent intent = new Intent(ctx, BuyMain.class);
		intent.putExtra("DICT", dict);
		// IDICTID carries the list position, not lDictID; the purchase result is matched back to
		// the row through detailDictId.
		intent.putExtra("IDICTID", idx);
		startActivityForResult(intent, RequestCode.FRESH_DICT);
	}
	
	/**
	 * 登录、购买返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	
    	// Receives the IDICTID extra of the login result; onDownload puts a list position in that
    	// extra when it starts the login.
    	int lDictID = -1;
    	switch (requestCode) {
    	case RequestCode.FRESH_DICT:		//购买返回结果
			if (resultCode == RESULT_OK) {
				//如果购买成功，立即下载
				FlurryAgent.onEvent("[词汇][课程计划][更新]");
				// detailDictId is the position of the row clicked before buying, so a successful
				// purchase starts that row's download at once.
				this.doDownLoad(detailDictId);
			}				
			break;
    	case RequestCode.LOGIN_FOR_SYNCH:	//登录成功之后重新查询课程列表
    		if(resultCode == RESULT_OK){
    			this.doQueryProgress();
    		}
			break;
    	case RequestCode.LOGIN_FOR_DOWNLOAD:	//登录后下载课程
    		if (resultCode == RESULT_OK) {    		
    			lDictID = data.getIntExtra("IDICTID", -1);
    			this.doDownLoad(lDictID);
    		}
    		break;
    	case RequestCode.LOGIN_FOR_VIEW_DETAIL:	//登录后购买课程
    		if (resultCode == RESULT_OK) {    		
    			// Resumes the click that needed a login, using the row position saved in
    			// onWordClick.
    			this.doBuy(detailDictId);
    		}
    		break;
		default:
			// Any other request code closes this screen.
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy(){
		// Handlers are cleared before the activity goes away, so download messages stop refreshing
		// this adapter.
		stopUpdateUI();
		super.onDestroy();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onEvent("[词汇][课程计划]");
	}
	
	
	//***************下载类接口***************/
	/**
	 * 下载异步，更新UI的线程
	 */
	private class UpdateHandler extends Handler{
		/**
		 * The row object is fixed when the handler is made, so a later reload does not change
		 * which object this handler updates.
		 */
		private DictGroup d;
		public UpdateHandler(int idx){
			d = (DictGroup)mAdapter.getItem(idx);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch(msg.what){
			case Const.MSG_SYNCH_INTERMIT:	//停止下载
				d.downState = Const.DownState.stop;
				DownDictControler ddc = (DownDictControler) msg.obj;
				// msg.arg1 is the key used to remove the task from the helper.
				GlobalVar.GDownloadHelper.removeDownTask(msg.arg1);
				
				// No toast appears for a user cancel or a zero return code; any other code shows
				// the controller's error message.
				if(ddc.getReturnCode() != R.string.cancel_download && ddc.getReturnCode() != 0 )
					PubFun.ShowToast(ctx,ddc.getErrorMsg());
				break;
			case Const.MSG_SYNCH_PROGRESS:	//下载中
				d.bUpdate = false;
				// arg1 carries the total size and arg2 the amount downloaded so far.
				d.lSize = msg.arg1;
				d.lDownloadSize = msg.arg2;
				// While a pause request is pending, the row keeps the stoping state until the stop
				// message arrives.
				if(d.downState != Const.DownState.stoping)
					d.downState = Const.DownState.downing;
				break;
			case Const.MSG_SYNCH_FINISH:	//下载完成
				d.bUpdate = false;
				d.bExist = true;
				d.downState = Const.DownState.finish;
				GlobalVar.GDownloadHelper.removeDownTask(msg.arg1);
			}
			// The view is refreshed after every message, including messages with unlisted what
			// values.
			this.post(doResulst);
		}
		
		Runnable doResulst = new Runnable(){
			public void run(){
				mAdapter.RefreshView(d);
			}
		};
	}
	
	/**
	 * 刷新课程列表
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[词汇][课程计划][刷新]");
			// Refreshing needs a login; after a successful login, onActivityResult runs the query
			// again.
			if(MainPro.IsLogin()){
				doQueryProgress();
			}else{
				Intent intent = new Intent(ctx, Login.class);
				intent.putExtra("USERNAME",GlobalVar.userinfo.USER_NAME);
				startActivityForResult(intent,RequestCode.LOGIN_FOR_SYNCH);
			}
		}
	};
	
	/**
	 * 返回
	 */
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 课程点击事件
	 */
	private AdapterView.OnItemClickListener onWordClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			Object item = mAdapter.getItem(position);
			if (item instanceof DictGroup) {
				//查看课程详细的方式跳转至明细页面
    			detailDictId = position;
    			
    			//已登录则进入购买界面，否则先登录
    			if(MainPro.IsLogin()){
    				doBuy(position);
    			}else{
					Intent intent = new Intent(ctx, Login.class);
					intent.putExtra(
							"USERNAME",
							GlobalVar.userinfo.USER_NAME);
					startActivityForResult(intent,RequestCode.LOGIN_FOR_VIEW_DETAIL);
    			}
			}
		}
	};
	
	/**
	 * 处理列表中各项操作的对象
	 */
	private class CourseOperator implements BookAdapter.OnCourseOperator {

		/**
		 * 执行下载
		 */
		@Override
		public int onDownload(int idx) {
			FlurryAgent.onEvent("[词汇][课程计划][下载]");
			
			int ireturn ;
			//如果没有登录，需要执行登录，并且登录完成之后，立即执行下载
			if(MainPro.IsLogin()){
				ireturn = doDownLoad(idx);
			}else{
				Intent intent = new Intent(Course.this, Login.class);
				intent.putExtra("IDICTID", idx);
				intent.putExtra("USERNAME",GlobalVar.userinfo.USER_NAME);
				startActivityForResult(intent,RequestCode.LOGIN_FOR_DOWNLOAD);
				// An error is reported because the download only starts after a successful login
				// returns through LOGIN_FOR_DOWNLOAD.
				ireturn = R.string.error;
			}
			return ireturn;
		}

		/**
		 * 暂停下载
		 */
		@Override
		public int onPauseDownload(int idx) {
			DictGroup d = (DictGroup)mAdapter.getItem(idx);
			// Only a running download can be paused; the row stays stoping until UpdateHandler
			// receives MSG_SYNCH_INTERMIT and sets it to stop.
			if(d.downState == Const.DownState.downing){
				int i = GlobalVar.GDownloadHelper.pauseDownload(d.lDictID);
				if(i == 0){
					d.downState = Const.DownState.stoping;
					mAdapter.RefreshView(d);
				}
				return i;
			}
			return R.string.error;
		}

		/**
		 * 进入学习
		 */
		@Override
		public void onStudy(final int idx) {
			FlurryAgent.onEvent("[词汇][课程计划][学习]");
			
			// The dialog gets the real lDictID here, unlike the position that doBuy passes to
			// BuyMain.
			int dictId = ((DictGroup)mAdapter.getItem(idx)).lDictID;
			final HashMap<String , Object> data = new HashMap<String , Object>();
			data.put("IDICTID", dictId);
			// Course is the dismiss listener, so closing the dialog calls afterDismiss.
			LearnPlan dlg = new LearnPlan(ctx, data, Course.this);
			showCustomDlg(dlg);
		}
		
	}

	/**
	 * Wraps loadBook in a progress dialog, and each constructor clears the handlers before the
	 * load so that no old row is updated during the reload.
	 */
	private class QueryProgress extends doWithProgress{
		private boolean mbGetLatesDict;
		public QueryProgress(Context context,boolean bGetLatesDict) {
			super(context,R.string.querying_please_wait);
			stopUpdateUI();//关闭回调
			this.mbGetLatesDict = bGetLatesDict;
		}
		
		public QueryProgress(Context context) {
			super(context,R.string.querying_please_wait);
			stopUpdateUI();//关闭回调
			this.mbGetLatesDict = true;
		}

		@Override
		public int doProcedure() {
			return loadBook(mbGetLatesDict);
		}

		@Override
		public void doSuccess() {
			doAfterQuery();
		}
	}
}
