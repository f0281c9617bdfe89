/*
 * Downloads an update file from a URL to a local path on a background thread and reports progress
 * to the caller's Handler. Each report carries the percent, a status text and an error flag.
 * Another thread can stop the download through setState(STATE_DONE), which the read loop checks
 * after each chunk. A stopped or failed run ends with iserror set to 1.
 */
package com.telrolia.jsyIM.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.telrolia.jsyIM.util.AndroidUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateThread extends Thread {

	public final static int STATE_DONE = 0;
	public final static int STATE_RUNNING = 1;

	private String message;
	/**
	 * Percent done, 0 to 100; held at 99 while data is still arriving.
	 */
	private int total;
	private Handler mHandler;

	private String updateurl;
	private String filePath;
	/**
	 * Expected byte count; Integer.MAX_VALUE means the size is unknown and is replaced by the
	 * server's content length when that is positive.
	 */
	private int updatesize;

	/**
	 * 1 after any failure or a stop requested through setState; 0 otherwise.
	 */
	private int iserror;// 错误状态
	/**
	 * Written by run and by setState from another thread; the read loop continues only while this
	 * equals STATE_RUNNING.
	 */
	private int mState;// 当前状态

	private Context context;
	
	public UpdateThread(Context context, Handler h, String durl, String fpath, int dsize) {
		this.context = context;
		updatesize = dsize;
		updateurl = durl;
		filePath = fpath;
		mHandler = h;
		total = 0;
		message = "正在更新资料信息...";
		iserror = 0;
	}

	@Override
	public void run() {

		mState = STATE_RUNNING;
		total = 0;
		message = "更新文件下载中...";
		iserror = 0;
		// 发送开始下载消息
		SendMessage();
		// An empty URL or a size of zero or less is rejected before any file or network work.
		if (updateurl.equals("") || updatesize <= 0) {
			iserror = 1;
			mState = STATE_DONE;
			message = "无效的资料更新地址!";
			SendMessage();
			return;
		}
		// Removes any earlier file so the download always starts from an empty file.
		File myTempFile = new File(filePath);
		if (myTempFile.exists())
			myTempFile.delete();
		// Fails the run when BExistFolder returns false for the target's parent folder.
		if (!AndroidUtil.BExistFolder(myTempFile.getParent()))// 防止文件夹不存在
		{
			iserror = 1;
			mState = STATE_DONE;
			message = "无法将文件写入到指定的文件!";
			SendMessage();
			return;
		}
		// Only URLs that URLUtil.isNetworkUrl accepts are downloaded.
		if (!URLUtil.isNetworkUrl(updateurl)) {
			iserror = 1;
			mState = STATE_DONE;
			message = "网络连接失败或无效的下载地址!";
			SendMessage();
			return;
		}
		URL myURL;
		URLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		int nowdlsize = 0;
		try {
			byte buf[] = new byte[512];
			myURL = new URL(updateurl);
			conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				iserror = 1;
				mState = STATE_DONE;
				message = "服务器端文件不存在!";
				SendMessage();
				return;
			}
			// 获取文件大小
			if (updatesize == Integer.MAX_VALUE && conn.getContentLength() > 0)
				updatesize = conn.getContentLength();
			fos = new FileOutputStream(myTempFile);
			do {
				// Stops when read returns -1 at end of stream, or 0.
				int numread = is.read(buf);
				if (numread <= 0)
					break;
				fos.write(buf, 0, numread);
				nowdlsize += numread;
				// 下载中
				total = (int) ((long) nowdlsize * 100 / updatesize);
				// The long cast keeps nowdlsize × 100 from overflowing int. Example: 1,500 of
				// 3,000 bytes gives 50. The cap keeps 100 for the final completion report.
				if (total >= 100)
					total = 99;
				message = "更新文件下载中...\n[" + Formatter.formatFileSize(context, nowdlsize)
						+ (updatesize == Integer.MAX_VALUE ? "" : "/" + Formatter.formatFileSize(context, updatesize)) + "]";
				// Skips the progress report once a stop has set the state to done.
				if (mState != 0)// 防止刚点中断就报错信息
					SendMessage();
			} while (mState == STATE_RUNNING);
			fos.flush();
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "网络连接失败或无效的下载地址!";
			SendMessage();
			return;
		} catch (FileNotFoundException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "文件存储失败!";
			SendMessage();
			return;
		} catch (IOException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "网络连接失败或无效的下载地址!";
			SendMessage();
			return;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception ex) {
			}
		}
		// The state is already done here only if setState stopped the loop, so that case is
		// reported as an error with an empty message.
		if (mState == STATE_DONE) {
			iserror = 1;
			message = "";
			SendMessage();
		} else {
			// 完成
			mState = STATE_DONE;
			message = "更新完成!";
			total = 100;
			SendMessage();
		}
	}

	/**
	 * 由UpdateThread传送信息到主线程处理
	 */
	public void SendMessage() {
		// Every report uses what = 2 and a bundle with the keys "total", "message" and "iserror".
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("total", total);
		b.putString("message", message);// 消息
		b.putInt("iserror", iserror);// 是否有错误产生
		msg.setData(b);
		msg.what = 2;// 更新
		mHandler.sendMessage(msg);
	}

	/**
	 * Stopping a running download marks it as an error before the state changes; the loop sees the
	 * new state after its current chunk.
	 */
	public void setState(int state) {
		if (mState == STATE_RUNNING && state == STATE_DONE)
			iserror = 1;
		mState = state;
	}
}
