/*
 * Downloads an APK over HTTP into a folder on external storage on a background thread, shows its
 * progress in a custom-layout status bar notification, and opens the package installer when it
 * finishes. Callers set the name, URL, folder, file name, icon, notification id and optional
 * activity class through the setters, then call Start, which builds the notification and starts
 * downloadRunnable. The worker thread runs downloadFile, which posts progress updates itself, and
 * then sends DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to downloadHandler, whose handleMessage rewrites
 * that same notification. All of these share the notification, notificationManager and
 * downloadFile fields, which Start must fill in first.
 */
package com.nd.android.physics.view.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.physics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadModule {
	private Context mContext;

	private String softUrl;				//软件下载地址
	private String softName = null;		//软件名称
	private String downloadDirPath = null;//下载目录
	private int downloadIco = 0;			//下载缩略图
	private String downloadFileName;    //下载后的文件命名
	/**
	 * Id under which every notify call for this download posts, so each update replaces one entry;
	 * it stays 0 unless setSoftUid is called.
	 */
	private int notificationId = 0;			//下载任务ID
	private File downloadDir = null;        
	private File downloadFile = null;
	private NotificationManager notificationManager = null; 
	private Notification notification = null; 
	private Intent downloadIntent = null;  
	private PendingIntent downloadPendingIntent = null;  
	private Class<?> className;
    /** 下载完成 */   
    protected static final int DOWNLOAD_COMPLETE = 0;  
    /**下载失败*/   
    protected static final int DOWNLOAD_FAIL = 1;  
    
	// 获取Handler的消息  
    private Handler downloadHandler = new Handler() {   
        // The Handler is built with no Looper argument, so it binds to the Looper of the thread
        // that constructs this object; a DownloadModule must therefore be created on a thread with
        // a Looper, normally the UI thread, for these updates to run there.
        public void handleMessage(Message msg) {
            // Both outcomes hide the progress block before the status text is rewritten.
            notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);  
            switch (msg.what) {   
                case DOWNLOAD_COMPLETE:   
                    // 点击安装PendingIntent   
                    Uri uri = Uri.fromFile(downloadFile);   
                    // ACTION_VIEW with the APK MIME type opens the system installer for the saved
                    // file; NEW_TASK is required because mContext need not be an Activity.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW ); 
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");   
                    downloadPendingIntent = PendingIntent.getActivity(mContext, 0, installIntent, 0);   
 
                    notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
                    // Replaces the pending intent set in Start, so tapping the finished
                    // notification opens the installer; FLAG_AUTO_CANCEL removes the entry after
                    // that tap.
                    notification.contentIntent = downloadPendingIntent; 
                    notification.tickerText = softName + " 下载完成";   
                    notification.flags |= Notification.FLAG_AUTO_CANCEL; 
                    notificationManager.notify(notificationId, notification);   
                    // The installer is also launched at once, without waiting for the tap.
                    mContext.startActivity(installIntent);   
                    break;
                case DOWNLOAD_FAIL:   
                    // 下载失败   
                	notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
                	// 更新状态
                	notificationManager.notify(notificationId, notification);   
                    break;
                default:   
                    break;   
            }   
        }   
    };   
    
    public void setSoftName(String softName) {
    	this.softName = softName;
    }
    
    public void setSoftUrl(String softUrl) {
    	this.softUrl = softUrl;
    }
    
    public void setDownloadDirPath(String downloadDirPath) {
    	this.downloadDirPath = downloadDirPath;
    }  
    
    public void setDownloadFileName(String downloadFileName) {
    	this.downloadFileName = downloadFileName;
    }
    
    public void setDownloadIco(int downloadIco) {
    	this.downloadIco = downloadIco;
    }
    
    /**
     * Despite its name, this sets notificationId; both callers in this package pass 10001.
     */
    public void setSoftUid(int notificationId) {
    	this.notificationId = notificationId;
    }
    
    public void setIntentClassName(Class<?> className) {
    	this.className = className;
    }
    
    public DownloadModule(Context context) {
    	mContext = context;
    }
     
    /**
     * 取得sd卡路径
     * 
     * @return sd卡路径，不存在时返回空串
     */
    public static String getSDPath() {
    	// 判断 SDCard 是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);      
        
        // Returns the storage root only when its state is MEDIA_MOUNTED; an empty string signals
        // that no card is usable, and Start tests for this by length.
        if (sdCardExist) {
        	return Environment.getExternalStorageDirectory().toString(); 
        }
        
        return "";
    }  
   
    /** 
     * 如果sd卡存在 
     * 开启一个子线程,开一个流,读取服务器的内容,然后将全部字节写到本地,通过一个Handler来发个消息 
     * (如果读取服务器的内容是一个字节写一个,很耗时,可以将读取的字节存在一个临时数组,完了再从临时数组写到本地)
     */  
    public void Start() {
    	String strSdPath = getSDPath();
    	// When no card is mounted, everything below, including notification setup, is skipped and
    	// the user only sees a toast.
    	if (strSdPath.length() > 0) {
    		downloadDir = new File(strSdPath, downloadDirPath);						//下载目录
            // ".apk" is always appended, so the file name is given without an extension; for
            // example, dir "591Up" and name N give <sdroot>/591Up/N.apk.
            downloadFile = new File(downloadDir.getPath(), downloadFileName + ".apk");    //下载文件    
              
            // With no activity class, the pending intent wraps an empty Intent that has no target
            // component.
            if (className == null) {
            	downloadIntent = new Intent(); 
            } else {
            	downloadIntent = new Intent(mContext, className); 
            	downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            
            // Request code 1 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // updates it rather than adding another.
            downloadPendingIntent = PendingIntent.getActivity(mContext, 1, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);   
              
            // 创建一个NotificationManager的引用   
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);   
              
            // 定义Notification的各种属性  
            notification =new Notification(downloadIco, softName + " 开始下载", System.currentTimeMillis());   
              
            // The notification and its RemoteViews must exist before InitNotificationView, which
            // writes into contentView and posts it.
            notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
            InitNotificationView();
            
            // 创建一个线程来下载文件
            new Thread(new downloadRunnable()).start();
    	} else {
            Toast.makeText(mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show(); 
    	}
    }
    
    /**
     * Resets the view to 0% with a determinate bar of max 100, shows the progress block, attaches
     * the current pending intent, clears any notification with id 1 and posts under
     * notificationId; it is called by Start and again at the start of downloadFile.
     */
    void InitNotificationView() {
        notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");
        notification.contentView.setTextViewText(R.id.download_notification_soft, softName);   
        notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE); 
        notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco); 
        notification.contentIntent = downloadPendingIntent;
        notificationManager.cancel(1);
        notificationManager.notify(notificationId, notification);  
    }
    
    /**
     * 下载apk
     * @param downloadUrl 下载路径
     * @param saveFile 保存文件
     * @return 已下载的字节数
     * @throws Exception
     */
    public long downloadFile(String downloadUrl, File saveFile) throws Exception { 
		// Requires Start to have created notification and notificationManager, since progress is
		// written into them; it returns the number of bytes written, and the runnable treats 0 as
		// failure.
		int currentSize = 0;
		long totalSize = 0; 
		int iPregressSpan = 10;			//进度的间隔,10%取值
		int iLastProgress = 0;
		int downloadCount = 0;
		int iProgress;
		InputStream is = null; 
		FileOutputStream fos = null; 
		HttpURLConnection httpConnection = null;
		
		// Each download begins by resetting the notification to 0%.
		InitNotificationView();
		
		try {
			//获取下载的连接
			URL url = new URL(downloadUrl);		
				
			//设置代理
			Proxy proxy = GetProxy();
			// Routes through the system default HTTP proxy when GetProxy finds one, and otherwise
			// connects directly.
			if(proxy!=null){ 
				httpConnection = (HttpURLConnection)url.openConnection(proxy); 
			}else{ 
				httpConnection = (HttpURLConnection)url.openConnection(); 
			}
			
			if(currentSize > 0) { 
				httpConnection.setRequestProperty("RANGE",new StringBuilder().append("bytes=").append(currentSize).append("-").toString());
			}
			
			// Waits 10 s to connect and 20 s per read; a timeout throws, and the runnable then
			// reports DOWNLOAD_FAIL.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// The expected body length, used below as the 100% mark.
			int updateTotalSize = httpConnection.getContentLength();
			
			// Only 404 is rejected explicitly here.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) { 
				throw new Exception("fail!");
			}
			
			is = httpConnection.getInputStream();
			// append=false truncates any earlier file, so each attempt rewrites it from the first
			// byte.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[1024 * 4];
			
			while (true) {  
				// 读取大量数据
				int readsize = is.read(buffer); 
				// read returns -1 at end of stream, which ends the loop.
				if (readsize <= 0) {  
					break; 
				}
				
				// 写入文件缓存
				fos.write(buffer, 0, readsize); 
				
				// 累计读取的进度
				totalSize += readsize;
				
				// 进度数据
				iProgress = (int) (totalSize * 100/ updateTotalSize);
				// Percent is totalSize*100/updateTotalSize, so 2048 of 8192 bytes gives 25. Notify
				// calls are throttled to about every 10%: the first chunk always posts and sets
				// iLastProgress to 10, and each later post needs iProgress >= iLastProgress+10.
				// iLastProgress steps up by 10 through downloadCount rather than jumping to
				// iProgress, so a jump from 15% to 55% is followed by a post on each of the next
				// chunks until the count catches up.
				if(iLastProgress ==0 || (iProgress-iPregressSpan)>=iLastProgress) {
				    downloadCount += iPregressSpan;
		            iLastProgress = downloadCount;
		            // 更新进度  
		            notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, iProgress, false);
		            notification.contentView.setTextViewText(R.id.download_notification_down_progress, iProgress + "%");   
		            notificationManager.notify(notificationId, notification);  
				}
				
			}
			
		} finally {
			// 关闭所有连接 
			if(httpConnection!=null){
				// The finally block closes the connection and both streams even when an exception
				// is thrown, and the exception still reaches the runnable after cleanup.
				httpConnection.disconnect(); 
			}
			
			if(is!=null){
				is.close(); 
			}
			
			if(fos!=null) {
				fos.close(); 
			}
		}
		return totalSize;
	}
    
	/**
	 * Wraps android.net.Proxy's system-wide default host and port in a java.net.Proxy, or returns
	 * null when no default host is set.
	 */
	static Proxy GetProxy(){
		Proxy proxy = null;
		if(android.net.Proxy.getDefaultHost()!=null){
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
		}
		return proxy;
	}  
     
    /** 
     * 下载开启子线程,下载工作在子线程中完成,ui绘制在UI线程中完成.
     */  
    class downloadRunnable implements Runnable {  
    	/**
    	 * The Message is obtained when the runnable is constructed, on the thread that calls
    	 * Start, and run sends it once on either the success or the failure path.
    	 */
    	Message message = downloadHandler.obtainMessage();  
        public void run() { 
            message.what = DOWNLOAD_COMPLETE;   
            // Creates the folder and an empty target file before downloading; an exception here or
            // during the download lands in the catch and reports DOWNLOAD_FAIL.
            try {  
            	// 文件存在
                if (!downloadDir.exists()) {   
                    downloadDir.mkdirs();   
                }   
                
                if(!downloadFile.exists()) {   
                    downloadFile.createNewFile();   
                }   
                
                // 下载文件
                long size = downloadFile(softUrl, downloadFile);   
                // Zero bytes counts as a failure even when no exception was thrown.
                if (size <= 0) {   
                	message.what = DOWNLOAD_FAIL;   
                }   
                downloadHandler.sendMessage(message);   
            } catch (Exception e) {   
                e.printStackTrace();   
                message.what = DOWNLOAD_FAIL;   
                downloadHandler.sendMessage(message);
            }   
        }   
    }


}
