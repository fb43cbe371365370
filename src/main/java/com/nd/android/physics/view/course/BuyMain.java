/*
 * Shows the details of one dictionary passed in the Serializable extra DICT. A doWithProgress task
 * fills mDictExt through GetFreeDict with fixed free values, and on success it reveals the content
 * and sets the download or update button. That button returns RESULT_OK to the caller with the
 * launching intent plus DOWNLOAD=true. The query runs in setValue, again on the refresh button and
 * again on every restart.
 */
package com.nd.android.physics.view.course;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.DictGroup;
import com.nd.android.physics.entity.DictGroupExt;

public class BuyMain extends BaseDlgActivity {
	private Button btnRefresh;
	private Button btnBack;
	private Button btnRefreshDict;
	private TextView tvBalance;
	private TextView tvBookName;
	private TextView tvCopyright;
	private TextView tvWordcount;
	private TextView tvOriginalPrice;
	private TextView tvPrice;
	private TextView tvIntroduce;
	private ViewGroup content;
	private RelativeLayout refreshLayout;
	
	private DictGroup mDict;
	private DictGroupExt mDictExt;
	
	private QueryProgress mQuery;
	@Override
	protected void init() {
		FlurryAgent.onEvent("[词汇][课程计划][具体信息]");
		setContentView(R.layout.buy_main);
		content=(ViewGroup)findViewById(R.id.content);
		// The content stays hidden until a query succeeds and doSuccess makes it visible.
		content.setVisibility(View.GONE);
		btnRefresh=(Button)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(onRefresh);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
		// The click listener for this button is set only in doSuccess, and only when a download or
		// update is offered.
		btnRefreshDict=(Button)findViewById(R.id.btnRefreshDict);
		tvBalance=(TextView)findViewById(R.id.tvBalance);
		tvBookName=(TextView)findViewById(R.id.tvBookName);
		tvCopyright=(TextView)findViewById(R.id.tvCopyright);
		tvWordcount=(TextView)findViewById(R.id.tvWordcount);
		tvOriginalPrice=(TextView)findViewById(R.id.tvOriginalPrice);
		tvPrice=(TextView)findViewById(R.id.tvPrice);
		tvIntroduce=(TextView)findViewById(R.id.tvIntroduce);
		refreshLayout=(RelativeLayout)findViewById(R.id.refreshLayout);
		
		setValue();
		
	}
	private void setValue()
	{
		// mDict must be present in the intent; doSuccess reads its name, word count and state.
		mDict=(DictGroup)this.getIntent().getSerializableExtra("DICT");
		mDictExt=new DictGroupExt();
		mQuery=new QueryProgress(this,R.string.query_dict_info);
		mQuery.Execute();
	}
	
	private class QueryProgress extends doWithProgress{
		StringBuffer errMsg;
		public QueryProgress(Context context, int msgId) {
			super(context, msgId);
		}
		@Override
		public void doFail(int iReturn) 
		{
			if(errMsg.length()>0)
			{
				PubFun.ShowToast(ctx, errMsg.toString());
			}
			else
			{
				super.doFail(iReturn);
			}
		}
		@Override
		public int doProcedure() {
			// The procedure makes no request; GetFreeDict always returns 0, so doSuccess follows.
			return GetFreeDict();
		}
		@Override
		public void doSuccess() {
			content.setVisibility(View.VISIBLE);
			tvBalance.setText(R.string.free_dict);
			tvBookName.setText(mDict.sDictName);
			tvCopyright.setText(getString(R.string.copyright));
			tvWordcount.setText(getString(R.string.wordcount)+Integer.toString(mDict.lWCount));
			// %.2f shows the zero prices from GetFreeDict as 0.00.
			tvOriginalPrice.setText(getString(R.string.original_price)+String.format("%.2f", mDictExt.dOriginalPrice));
			tvPrice.setText(getString(R.string.price)+String.format("%.2f", mDictExt.dPrice));
			tvIntroduce.setText(Html.fromHtml(mDictExt.desc));
			// A book not yet downloaded gets Download, a downloaded book with an update gets
			// Update, and otherwise the whole refresh area is hidden.
			if(!mDict.bExist)
			{
				btnRefreshDict.setText(R.string.download);
				btnRefreshDict.setOnClickListener(onDownload);
			}
			else if(mDict.bUpdate)
			{
				btnRefreshDict.setText(R.string.update);
				btnRefreshDict.setOnClickListener(onDownload);
			}
			else
			{
				refreshLayout.setVisibility(View.GONE);
			}
		}
		
	}
	//免费词库，直接填入默认信息
	private int GetFreeDict()
	{
		// Because every dictionary here is free, the buyable flag, zero prices and empty
		// description are filled in without any lookup.
		mDictExt.bCanBuy=true;
		mDictExt.dPrice=0.0f;
		mDictExt.dOriginalPrice=0.0f;
		mDictExt.desc="";
		return 0;
	}
	
	private View.OnClickListener onBack=new View.OnClickListener()
	{
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener onRefresh=new View.OnClickListener()
	{
		public void onClick(View v) {
			mQuery=new QueryProgress(BuyMain.this,R.string.query_dict_info);
			mQuery.Execute();
		}
	};
	private View.OnClickListener onDownload=new View.OnClickListener()
	{
		public void onClick(View v) {
			// Reusing the launching intent means the caller also gets back the same DICT extra
			// along with the DOWNLOAD flag.
			Intent intent =getIntent();
			intent.putExtra("DOWNLOAD", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表示按返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBack.onClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen runs a new query, so the shown state is rebuilt from the
		// intent's dictionary.
		mQuery=new QueryProgress(BuyMain.this,R.string.query_dict_info);
		mQuery.Execute();
	}
}
