/*
 * Static helpers used across the app: resource lookup through the shared SqliteHelper.mContext,
 * network and exit dialogs, device-derived keys, storage paths under a "591Up" folder, the IMEI
 * XML config file, asset copying, zip extraction and a byte-wise XOR. Storage paths use external
 * storage when it is mounted and otherwise the parent of the app's files directory. getUpPath
 * builds the upload folder tree and, when the SD card is present, moves older internal-storage
 * data into it; GetDictPath, GetTempPath and delTempDir all go through it. The IMEI read and write
 * helpers share one file path from getIMEIConfigFileAbsPath, which rests on the cached root from
 * getEnglishSDPath. Most helpers dereference SqliteHelper.mContext, so it must be set before they
 * are called.
 */
package com.nd.android.physics.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.FileFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.communication.englishCom;
import com.nd.android.physics.dbreposit.SqliteHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PubFunction {
    /**
     * Cached 591Up root built by getEnglishSDPath; empty means not yet computed, and once filled
     * it is reused for the rest of the process.
     */
    private static String _591Uppath = "";

    /**
     * 根据资源ID获取资源的字符串
     *
     * @param resId
     * @return
     */
    public static String getResourcesString(int resId) {
        // Stays null when the context is missing or the ID does not resolve, because any exception
        // is swallowed below.
        String sres = null;
        try {
            sres = SqliteHelper.mContext.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sres;
    }

    /**
     * 根据资源ID获取资源的图片
     *
     * @param resId
     * @return
     */
    public static Drawable getResourcesDrawable(int resId) {
        // Same pattern as getResourcesString: null is returned instead of an exception.
        Drawable d = null;
        try {
            d = SqliteHelper.mContext.getResources().getDrawable(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 提示设置网络
     *
     * @param context
     */
    public static void ShowSettingNetWork(final Context context) {
        AlertDialog.Builder msgDlg = new AlertDialog.Builder(context);
        msgDlg.setTitle(R.string.setting_network).setMessage(
                R.string.please_enable_network);
        
        // The positive button opens the system wireless settings from the given context; the
        // neutral button only closes the dialog.
        msgDlg.setPositiveButton(R.string.setting_network,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    	context.startActivity(intent);
                    }
                }).setNeutralButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        msgDlg.show();
    }

    /**
     * 退出程序
     */
    public static void ExitApplication(final Context context) {
        // Analytics, downloads and the database are closed before the temp and cache folders are
        // cleaned, and the process kill is the last step.
        FlurryAgent.onEvent("[公共][主框架][退出]");
        FlurryAgent.onEndSession(context);

        // 关闭下载管理
        GlobalVar.GDownloadHelper.finish();
        // 关闭数据连接
        MainPro.CloseDB();
        //删除临时文件夹
        delTempDir();
        //删除缓存文件夹中过期的文件
        delOverTimeCacheImage();
        //kill当前进程
        PubFun.killProcess(context);
    }
    /**
     * 删除缓存文件夹中过期的文件
     */
    public static void delOverTimeCacheImage(){
    	// The expiry rule is inside FileFun.DeleteOverTimeDir; this only points it at the app's
    	// cache directory.
    	File cache = SqliteHelper.mContext.getCacheDir();
    	FileFun.DeleteOverTimeDir(cache);
    }
    /**
     * 获取手机设备的DeviceID
     * @param acontext 当前的界面
     * @return DeviceID
     */
    public static String getDeviceId(Context acontext) {
        String deviceid = "";
        try {
            // If the telephony lookup throws, for example when the phone-state permission is
            // missing, a process kill is requested and the empty default is returned only if
            // execution continues.
            TelephonyManager tm = (TelephonyManager) acontext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            PubFun.killProcess(SqliteHelper.mContext);
        }
        return deviceid;
    }
    /**
     * 获取本地传输文件用的Key(根据设备唯一标识)
     *
     * @return 本地传输文件用的Key
     */
    public static byte[] getLocalDesKey() {
        String key = GlobalVar.DeviceID;
        // The key is always 24 bytes: the device ID's default-charset bytes are cut to 24, or
        // copied in with the rest left zero, e.g. a 15-digit ID fills bytes 0-14 and bytes 15-23
        // stay zero.
        byte[] rkey = new byte[24];
        byte[] tmp = key.getBytes();
        if (tmp.length >= rkey.length) {
            System.arraycopy(tmp, 0, rkey, 0, rkey.length);
        } else {
            System.arraycopy(tmp, 0, rkey, 0, tmp.length);
        }
        return rkey;
    }

    /**
     * 获取当前应用的ID
     *
     * @return 返回当前应用的ID
     */
    public static String GetAppID() {
        String sresult;
        // Both branches give the same string, so the result does not depend on GlobalVar.nettype.
        if (GlobalVar.nettype == Const.NetType.ntExtranet) {
            sresult = "105";
        } else {
            sresult = "105";
        }
        return sresult;
    }

    /**
     * 获取数据库访问密钥
     *
     * @return
     */
    public static String GetDBKey() {
        StringBuffer key = new StringBuffer();
        // Key material is the device ID, then the user ID, then the fixed "^mobile^" suffix,
        // hashed with PubFun.Md5Digest; a change to any part gives a different database key.
        key.append(GlobalVar.DeviceID).append(GlobalVar.userinfo.USER_ID)
                .append("^mobile^");
        return PubFun.Md5Digest(key.toString(), false);
    }

    /**
     * 获取当前应用配置文件所在的路径
     *
     * @return
     */
    private static String getDataPackPath() {
        // Parent of the app's files directory, i.e. the app's private data folder; used as the
        // root when external storage is not mounted.
        String sdcardpath = SqliteHelper.mContext.getApplicationContext().getFilesDir()
                .getParent();
        return sdcardpath;
    }

    /**
     * 获取默认词典待上传保存地址(手机内部存储卡)
     *
     * @return
     */
    private static String getDataUpPath(final String dir) {
        // Internal-storage location of an upload folder, read by getUpPath as the source when
        // migrating data onto the SD card.
        return getDataPackPath() + File.separator + "591Up" + File.separator + dir;
    }

    /**
     * 获取默认词典待上传保存地址
     *
     * @param sbPath
     * @return 出错时，返回对应的错误id；否则返回0
     */
    private static int getUpPath(String dir, StringBuffer sbPath, boolean userTag) {
        // Starts as the sdcard_not_found string ID, which is what callers get if anything below
        // throws; 0 is set only after the full path has been appended.
        int ireturn = R.string.sdcard_not_found;
        try {
            // The caller's buffer is cleared first, so on failure it is left empty rather than
            // holding a stale path.
            sbPath.delete(0, sbPath.length());
            String sdcardpath;
            boolean bsdcard = false;
            // 1,判断sd卡是否存在
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断是否存在sd卡
                sdcardpath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                bsdcard = true;
            } else {
                sdcardpath = getDataPackPath();
            }
            // 2,判断591Up及其子路径是否存在
            String path = sdcardpath + File.separator + "591Up";
            // mkdir creates one level only, so each level (591Up, then dir, then the dictionary
            // folder) is created in turn.
            File noteDir = new File(path);
            if (!noteDir.exists()) {
                noteDir.mkdir();
            }
            path += File.separator + dir;
            File noteDir1 = new File(path);
            if (!noteDir1.exists()) {
                noteDir1.mkdir();
            }
            // 3,判断词典子路径是否存在
            path += File.separator + englishCom.getDictDir();
            File noteDir2 = new File(path);
            // The default-dictionary reset and migration run only when the dictionary folder is
            // newly made; e.g. with the SD card mounted and dir "Dict",
            // <external>/591Up/Dict/<dictDir> is created, then <data>/591Up/Dict/<USER_NAME> and
            // <data>/591Up/Dict/nd591Up.xml are copied into it.
            if (!noteDir2.exists()) {
                noteDir2.mkdir();
                String desConfigPath = path + File.separator
                        + "nd591Up.xml";
                // 4,设置默认词典
                MainPro.SetDefaultDict(false);
                if (bsdcard) {
                    // 如果存在sd卡，则尝试将之前保存在手机内部存储的文件夹复制到新的目录
                    String dataPath = getDataUpPath(dir);
                    String srcConfigPath = dataPath + File.separator
                            + "nd591Up.xml";
                    dataPath += File.separator + GlobalVar.userinfo.USER_NAME;
                    File data = new File(dataPath);
                    if (data.exists()) {
                        // Copy comes before delete, so if the copy throws the delete is skipped
                        // and the original folder stays.
                        FileFun.CopyDirectory(dataPath, path);
                        // 复制之后删除原有的文件夹
                        FileFun.DeleteDir(data);
                    }
                    // 将待上传的文件复制到新的上传路径
                    File srcConfig = new File(srcConfigPath);
                    if (srcConfig.exists()) {
                        File desConfig = new File(desConfigPath);
                        // The config file is also copied first and removed only after the copy
                        // returns.
                        FileFun.CopyFile(srcConfig, desConfig);
                        // 复制之后原有的配置文件删除
                        FileFun.DeleteFile(srcConfig);
                    }
                }
            }
            sbPath.append(path);
            ireturn = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ireturn;
    }

    /**
     * 获取默认词典待上传保存地址
     *
     * @param sbPath
     * @return 出错时，返回对应的错误id；否则返回0
     */
    public static int GetDictPath(StringBuffer sbPath) {
        // Resolves <root>/591Up/Dict/<dictDir>, creating missing folders and running the one-time
        // migration.
        return getUpPath("Dict", sbPath, true);
    }

    /**
     * 获取待上传保存地址
     *
     * @param sbPath
     * @return 出错时，返回对应的错误id；否则返回0
     */
    public static int GetTempPath(StringBuffer sbPath) {
        // Resolves <root>/591Up/Temp/<dictDir>; it creates the folders too, so delTempDir builds
        // them before deleting.
        return getUpPath("Temp", sbPath, false);
    }

    /**
     * 将Assets中的文件文件拷贝到本地
     *
     * @param srcAsset 要拷贝的资源名称
     * @param destFile 拷贝的目标文件
     * @return 如果拷贝成功，则返回true，否则返回false
     */
    public static boolean SaveAssetsToFile(String srcAsset, File destFile) {
        // Returns true only when the whole asset was copied; any exception leaves false, and the
        // finally block closes whatever streams were opened.
        boolean breturn = false;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = SqliteHelper.mContext.getAssets().open(srcAsset);
            // FileOutputStream truncates an existing destFile, so the asset replaces its content.
            fs = new FileOutputStream(destFile.getPath());
            int byteread = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; each pass writes only the bytes read, at most 1
            // KB.
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            breturn = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return breturn;
    }

    /**
     * 设置字体
     *
     * @param view 要设置字体的控件
     */
    public static void setPronFont(TextView view) {
        // The font is loaded from assets on every call; createFromAsset throws if the asset path
        // is absent.
        Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(),
                "font/SEGOEUI.TTF");
        view.setTypeface(tf);
    }

    /**
     * 删除Temp文件夹中所有的文件，包括子文件夹
     *
     * @return true：删除成功
     */
    public static boolean delTempDir() {
        // 获取临时文件夹路径
        StringBuffer sbPath = new StringBuffer();
        // GetTempPath may create the folders, and run the migration, before they are deleted here;
        // a non-zero result means the path could not be resolved and nothing is deleted.
        int iReturn = GetTempPath(sbPath);
        if (iReturn == 0) {
            return FileFun.DeleteDir(new File(sbPath.toString()));
        } else {
            return false;
        }
    }

    /**
     * 获取当前用户的显示名称(当昵称为空的时候返回用户名的);
     *
     * @return
     */
    public static String getUserNickName() {
        String username = GlobalVar.userinfo.USER_NICK_NAME;
        // Falls back to the login name when the nickname is null or empty.
        if (StrFun.StringIsNullOrEmpty(username)) {
            username = GlobalVar.userinfo.USER_NAME;
        }

        return username;
    }

    /**
     * 获取当前的上下文环境
     *
     * @return
     */
    public static Context getContent() {
        return SqliteHelper.mContext;
    }


    /**
     * 去掉字符串中的文件名称中非法字符
     * @param sFileName 要处理的文件名称
     */
    public static String formatFileName(String sFileName) {
        String sReturn = sFileName;

        // Only '/' is replaced, e.g. "a/b.txt" becomes "a,b.txt"; other characters pass through
        // unchanged.
        sReturn = sReturn.replace("/", ",");

        return sReturn;
    }

    /**
     * 用于两个字符串进行异或运算
     *
     * @param str 待加密的字符串
     * @param key  密钥
     * @return
     */
    public static String XORY(String str, String key) {
        String s = "";

        // Either input empty gives an empty result before any bytes are read.
        if (str.length() == 0 || key.length() == 0) {
            return s;
        }
        //转换成字节流
        byte[] bstr = str.getBytes();
        byte[] bkey = key.getBytes();

        //数组排列,将要加密的数据通过轮询加密数据拼接
        if (bstr.length > bkey.length) {
            // The key is repeated t+1 times so it covers the data: for a 5-byte string and a
            // 2-byte key, t = 2 and the key grows to 6 bytes, enough for indices 0-4.
            int t = bstr.length / bkey.length;
            String tmpstr = key;
            for (int i = 0; i < t; i++) {
                tmpstr += key;
            }
            bkey = tmpstr.getBytes();
        }
        //结果数组
        byte[] bresult = new byte[bstr.length];
        for (int i = 0; i < bstr.length; i++) {
            // Each byte is XORed with the key byte at the same index, so XORing again with the
            // same key restores the original bytes before they are turned into a String with the
            // default charset.
            bresult[i] = (byte) (bstr[i] ^ bkey[i]);
            System.out.println(bresult[i]);
        }
        return new String(bresult);
    }

    /**
     * 获取591号软件的目录
     *
     * @return
     */
    public static String getEnglishSDPath() {
        // Computed only while the cache is empty; later calls return the stored path even if
        // storage is mounted or unmounted afterwards.
        if (StrFun.StringIsNullOrEmpty(_591Uppath)) {
            // 1,判断sd卡是否存在
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) { // 判断是否存在sd卡
                // Appending to the empty cache builds the full path directly inside _591Uppath.
                _591Uppath += Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            } else {
                _591Uppath += getDataPackPath();
            }
            // 2,判断591Up路径是否存在
            _591Uppath += File.separator + "591Up";
            File file = new File(_591Uppath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return _591Uppath;
    }

    /**
     * 组织IMEI信息接受文件绝对路径
     * @param bCreateNewFile 当文件不存在时；true 表示需要创建新文件，
     *                                      false 表示不创建文件，只将绝对路径存放到sdcardpath中
     * @param sdcardpath IMEI存放文件绝对路径
     * @return 成功返回true;其它返回false
     */
    public static boolean getIMEIConfigFileAbsPath(boolean bCreateNewFile,StringBuffer sdcardpath){
        boolean ret = false;
        if(sdcardpath==null){
            return ret;
        }
        // The buffer is cleared and refilled with <591Up>/Dict/nd591Up.xml; the Dict folder is
        // created if absent.
        sdcardpath.delete(0, sdcardpath.length());
        // 1,获取591词典的根目录
        sdcardpath.append(getEnglishSDPath() + File.separator + "Dict");
        File file = new File(sdcardpath.toString());
        if (!file.exists()) {
            file.mkdir();
        }
        sdcardpath.append(File.separator + "nd591Up.xml");
        // With bCreateNewFile false the result is true once the path is built, whether or not the
        // file exists.
        ret = true;
        // 2,当创建新文件的时候
        if (bCreateNewFile) {
            file = new File(sdcardpath.toString());
             // 当词典根目录中不存在该文件的时候，创建该文件
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    ret = false;
                    Log.e("getIMEIConfigFileAbsPath",e.toString());
                }
            }
        }

        return ret;
    }

    /**
     * 解析imei配置文件获取imei信息
     *
     * @param imei 存放解析后的imei
     * @return 如果imei为null，返回false;成功解析文件的话，返回true
     */
    public static boolean ReadFromIMEIConfigFile(StringBuffer imei) {
        boolean ret = false;
        if (imei == null) {
            return ret;
        }
        // 1,判断配置文件是否存在，存在的话，则进行读取，否则返回false
        StringBuffer sIMEIFile = new StringBuffer();
        // Passing false only resolves the path; the file is not created by a read.
        if (!getIMEIConfigFileAbsPath(false,sIMEIFile)) {
            return ret;
        }
        // The output is cleared only after the path lookup succeeds, so an early false leaves it
        // untouched.
        imei.delete(0, imei.length());
        File file = new File(sIMEIFile.toString());
        // 当词典根目录中不存在该文件的时候，返回false
        if (!file.exists()) {
            return ret;
        }
        // 2,解析文件
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            InputStream in = new FileInputStream(sIMEIFile.toString());
            xmlPullParser.setInput(in, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = xmlPullParser.getEventType();
            // The text of every <imei> element is appended, so two such tags yield both values
            // joined; a file without one still returns true with an empty buffer.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlPullParser.getName();
                    if ("imei".equals(nodeName)) {
                        imei.append(xmlPullParser.nextText());
                    }
                    break;
                default:
                    break;
                    }
                eventType = xmlPullParser.next(); // 读取下一个标签
            }
            in.close();
            // true means the document was parsed to its end, not that an IMEI was found.
            ret = true;
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException",e.toString());
        } catch (IOException e) {
            Log.e("IOException",e.toString());
        }

        return ret;
    }

    /**
     * 将设备标识写进IMEI配置文件
     *
     * @param imei 设备标识
     * @param type 类型
     * @return 成功返回0，其它返回错误ID
     */
    public static int Write2IMEIConfigFile(String imei, String type) {
        // Starts as the write_imei_error string ID; it becomes 0 only after the serializer is
        // flushed and the stream closed.
        int ireturn = R.string.write_imei_error;
        if (StrFun.StringIsNullOrEmpty(imei)
                || StrFun.StringIsNullOrEmpty(type)) {
            Log.e("Write2IMEIConfigFile","imei:" + imei+"---type:"+type);
            return ireturn;
        }
        StringBuffer path = new StringBuffer();
        // 1,生成(或者找到)待上传IMEI配置文件
        if (!getIMEIConfigFileAbsPath(true, path)) {
            return ireturn;
        }

        // 2,生成Xml文件内容
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File linceseFile = new File(path.toString());
            linceseFile.createNewFile();
            // FileOutputStream truncates the file, so each call replaces earlier content rather
            // than adding to it.
            FileOutputStream fileos = new FileOutputStream(linceseFile);
            // 设置输出流
            serializer.setOutput(fileos, "UTF-8");
            // <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
            serializer.startDocument(null, true);
            // 开始<root>
            serializer.startTag(null, "root");
            //<imei>...</imei>
            serializer.startTag(null, "imei");
            serializer.text(imei);
            serializer.endTag(null, "imei");

            //          <type>...</type>
            serializer.startTag(null, "type");
            serializer.text(type);
            serializer.endTag(null, "type");
            // 结束</root>
            serializer.endTag(null, "root");
            // 结束文档
            serializer.endDocument();
            // Flush pushes the serializer's buffered output into the stream before it is closed.
            serializer.flush();
            fileos.close();
            ireturn = 0;
        } catch (IllegalArgumentException e) {
            Log.e("IllegalArgumentException",e.toString());
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException",e.toString());
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException",e.toString());
        } catch (IOException e) {
            Log.e("IOException",e.toString());
        } catch (Exception e) {
            Log.e("Exception",e.toString());
        }
        return ireturn;
    }




    /** * 解压缩zip包 
     * @param zipFilePath zip的名称 （目录+文件名）
     * @param targetPath 要解压缩到指定的目录 
     * */

      public static void unzipFile(String targetPath,String zipFilePath) {
            // Arguments are the target folder first, then the archive path. A failure opening the
            // archive ends the call after a stack trace; a failure on one entry is logged and the
            // loop moves on to the next entry.
            try {
              int BUFFER = 4096; //这里缓冲区我们使用4KB，
              File zipFile = new File(zipFilePath);
              //用来读取数据，然后写到输出流中去
              InputStream is = new FileInputStream(zipFile);
              //用出入缓冲流
              ZipInputStream zis = new ZipInputStream(is);
              Log.e("unzipFile ==== ", "开始解压:"+zipFile.getName()+"...");
              java.util.zip.ZipEntry entry;
              while ((entry = zis.getNextEntry()) != null){
                     //得到解压缩的目标文件的路径。
                     String zipPath = entry.getName();
                     Log.e("zipPath ==== ", "解压:"+zipPath+"...");
                     try {
                         // 防止压缩项的路径跳出目标目录
                         String targetCanonical = new File(targetPath).getCanonicalPath();
                         String entryCanonical = new File(targetPath+File.separator+zipPath).getCanonicalPath();
                         if (!entryCanonical.startsWith(targetCanonical + File.separator)) {
                             Log.e("解压", "失败" + zipPath);
                             continue;
                         }
            		File file = null;
                         //如果当前项是目录
                         if (entry.isDirectory()){
                                   //创建解压出来的目录
                                   File zipFolder = new File(targetPath+File.separator+zipPath);
                                   // mkdirs creates every missing level of the directory entry's
                                   // path.
                                   if(!zipFolder.exists()){
                                   zipFolder.mkdirs();
                                   }
                         }else
                         {
                                   //如果是文件
                                   file = new File(targetPath+File.separator+zipPath);
                                   // Parent folders are made first because a file entry may come
                                   // before its directory entry, or have none.
                                   if(!file.exists()){
                                   //文件的父路径，
                                   file.getParentFile().mkdirs();
                                   file.createNewFile();
                                   }
                                   //文件文件输出流
                                   FileOutputStream fos = new FileOutputStream(file);
                                   //块数据读输写
                                   byte[] data = new byte[ BUFFER];
                                   int count;
                                   BufferedOutputStream dest = new BufferedOutputStream(fos,BUFFER);
                                   // zis.read reads only the current entry and returns -1 at its
                                   // end, so each file gets exactly its own bytes.
                                   while((count=zis.read(data,0,BUFFER))
                                   !=-1){
                                             dest.write(data,0,count);
                                   }
                                   dest.flush();
                                   dest.close();
                         }
                         Log.e("zipPath ==== ", "成功解压:" + zipPath);
                } catch (Exception err) {
                    Log.e("解压", "失败" + zipPath);
                }
            }

                  zis.close();
                  is.close();
                  Log.e("", "解压结束..");
            } catch(Exception e){
                     e.printStackTrace();
             }
     }


}
