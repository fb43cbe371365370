/*
 * Static file helpers: write a string to a file, delete files and trees, delete files by age, read
 * a size, copy files and directories, and read a whole file into bytes. Most errors are printed,
 * not thrown, and show up as a false, zero or null result. Age-based deletion formats timestamps
 * with DateTimeFun and compares them by whole days against Const.OVER_TIME.
 */
package com.nd.android.common;

import com.nd.android.physics.common.Const;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

public class FileFun {
	public static boolean string2File(String res, String filePath) {
		return string2File(res, new File(filePath));
	}
	/**
	 * FileWriter uses the platform default charset and replaces any existing content.
	 */
	public static boolean string2File(String res, File file) {
		boolean flag = true;
	    BufferedReader bufferedReader = null;  
	    BufferedWriter bufferedWriter = null;  
	    try {  
	    	// Missing parent directories are created first, since FileWriter cannot create them.
	    	if(file.getParentFile() != null && !file.getParentFile().exists())
				file.getParentFile().mkdirs();
	        bufferedReader = new BufferedReader(new StringReader(res));  
	        bufferedWriter = new BufferedWriter(new FileWriter(file));  
	        char buf[] = new char[1024];         //字符缓冲区  
	        int len;  
	        // Copies the string through in chunks of up to 1024 characters.
	        while ((len = bufferedReader.read(buf)) != -1) {  
	            bufferedWriter.write(buf, 0, len);  
	        }  
	        bufferedWriter.flush();  
	        // The streams are closed here and again in finally; closing an already closed buffered
	        // stream does nothing.
	        bufferedReader.close();  
	        bufferedWriter.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	        flag = false;
	    }finally{  
	    	if(bufferedReader!=null){
	    		try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
	    	}
	    	if(bufferedWriter!=null){
	    		try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
	    	}
	    }  
		return flag;
	}
	public static void DeleteFile(String filePath) 
	{
		File distFile = new File(filePath);
		if( distFile.exists() )
			distFile.delete();
	}
	public static void DeleteFile(File file) 
	{
		if( file.exists() )
			file.delete();
	}
	public static boolean DeleteDir(File f)
	 {
	         // Returns false only for null or missing input; it is true even if some deletions
	         // failed.
	         boolean flag = false;
	         if (f != null && f.exists()) {
	             // listFiles returns null when f is a regular file or cannot be read; f itself is
	             // still deleted.
	             File[] files = f.listFiles();
	             if (files != null)
	             for (int i = 0; i < files.length; i++) {
	                 if (files[i].isDirectory()) {
	                     // Children go first, depth-first, so each directory is empty by the time
	                     // it is deleted.
	                     DeleteDir(files[i]);
	                 } else {
	                     DeleteFile(files[i]);
	                 }
	             }
	             f.delete();
	             flag = true;
	         }
	         return flag;
	     }
	    
	    /**
	     * Only expired files are removed; subdirectories are handled recursively.
	     */
	    public static boolean DeleteOverTimeDir(File f){
	    	 boolean flag = false;
	         if (f != null && f.exists()) {
	             File[] files = f.listFiles();
	             if (files == null) {
	                 // a regular file, or a folder that cannot be read
	                 DeleteOverTimeFile(f);
	                 return true;
	             }
	             for (int i = 0; i < files.length; i++) {
	                 if (files[i].isDirectory()) {
	                	 DeleteOverTimeDir(files[i]);
	                 } else {
	                	 DeleteOverTimeFile(files[i]);
	                 }
	             }
	             // A directory delete fails while it still holds files, so folders that keep young
	             // files survive, yet the result is still true.
	             f.delete();
	             flag = true;
	         }
	         return flag;
	    }
	    
	    public static void DeleteOverTimeFile(File file)
	    {
	    	
    		Date modifyDate = new Date( file.lastModified() );
    		// Both sides are formatted with a time, but compare_date reads only the date part, so
    		// the age is in whole calendar days.
    		String localtime = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
			String oldtime = DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm:ss", modifyDate);
    		// The day difference must be strictly greater than the threshold; abs also counts
    		// files stamped in the future.
    		boolean TimeToDel = Math.abs( DateTimeFun.compare_date(localtime, oldtime) )>Const.OVER_TIME;
			if(file.exists() && TimeToDel )
				file.delete();
	    }
	    
	    public static void DeleteOverTimeFile(String filePath) 
		{
			File distFile = new File(filePath);
			DeleteOverTimeFile( distFile );
		}
	    
		public static int GetFileSize(File file)
		{
			int ireturn=0;
			// A missing file gives 0; lengths above 2^31-1 wrap on the int cast.
			if(file.exists())
				ireturn = (int) file.length();
			return ireturn;
		}
		
		public static int GetFileSize(String sfile)
		{
			File f = new File(sfile);
			return GetFileSize(f);
		}

		public static boolean CopyFile(File srcFile, File destFile) {
			boolean result = false;
	        FileInputStream in = null;
	        FileOutputStream out = null;
	        try {
	            in = new FileInputStream(srcFile);
	            // The destination is overwritten, and its parent directory must already exist.
	            out = new FileOutputStream(destFile);
	            byte[] buffer = new byte[1024];
	            int byteread = 0; 
	            int bytesum = 0;
	            while ((byteread = in.read(buffer)) != -1) {
	            	bytesum += byteread;
	                out.write(buffer, 0, byteread);
	            }
	            // True only when every byte was copied without an exception.
	            result = true;
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                if (in != null)  in.close();
	                if (out != null) out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return result;
		}
		
		
		public static byte[] GetFileBytes(String file)
		{
			
			FileInputStream input = null;
			byte[] buffer = null;
			try {
				input = new FileInputStream(file);
				// For a FileInputStream, available() gives the bytes left in the file, which sets
				// the buffer size.
				int size = input.available();
				int offset = 0;
				int byteread = 0;
				buffer = new byte[size];
				// Reads at most 1024 bytes per call and advances by the count actually read: 2500
				// bytes take reads of 1024, 1024 and 452, or more if a read returns fewer.
				for(offset=0; offset<size; ){
					if(size-offset>=1024){
						byteread=input.read(buffer, offset, 1024);
					}
					else{
						byteread=input.read(buffer,offset,size-offset);
					}
					// read returns -1 at early end of file, which is an error like any other.
					if(byteread < 0)
						throw new IOException("unexpected end of " + file);
					offset+=byteread;
					
				}
				
			} catch (FileNotFoundException e) {
				// A missing file leaves buffer null, so the caller gets null; an empty file gives
				// a zero-length array.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A read error returns null rather than a partly filled array.
				buffer = null;
			}finally{
				try {
					if(input != null)
						input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return buffer;			
		}
		
		public static byte[] GetFileBytes(File file)
		{
			return GetFileBytes(file.toString());
			
		}
		
		public static void CopyDirectory(String srcDir, String destDir) 
		{
			  // listFiles is null when srcDir is missing or not a directory.
			  File[] file=(new File(srcDir)).listFiles();  
			  if (file == null)
				  return;
			  // mkdirs creates every missing level of the destination path.
			  new File(destDir).mkdirs();
			  int ilen = file.length;
			  for (int i = 0; i < ilen; i ++)
			  {  
				  if (file[i].isFile())
				  {  
					  // A failed file copy is printed inside CopyFile and the loop continues.
					  CopyFile(file[i],   new   File(destDir   +   File.separator   +  
					  file[i].getName()   ));
				  }  
				  if (file[i].isDirectory())
				  {  
					String sourceDir=srcDir   +   File.separator   +   file[i].getName();  
				  	String targetDir=destDir   +   File.separator   +   file[i].getName();  
				  	// Recursion rebuilds the same tree under the destination, one level per call.
				  	CopyDirectory(sourceDir,   targetDir);  
				  }
			  }
		} 
	    public static boolean isExist( String strIconPath ){
			// A null path throws NullPointerException at toString.
			File file = new File(strIconPath.toString());
			return file.exists();
		}
}
