/*
 * Keeps one DownDictControler per dictionary id, up to Const.MAX_DOWNLOAD_COUNT entries. finish()
 * cancels every controller and sets the map to null; most methods then create an empty map again,
 * so the helper stays usable afterwards. Entries leave only through removeDownTask or finish,
 * since pauseDownload cancels a controller but keeps its entry. Methods return 0 on success or
 * R.string.error, a string resource id that a caller can display.
 */
package com.nd.android.physics.common;

import android.os.Handler;

import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.DownDictControler;

import java.util.HashMap;

public class DownloadHelper {

	private HashMap<Integer, DownDictControler> mapControler;

	public DownloadHelper() {
		init();
	}

	/**
	 * 初始化 数据
	 * 
	 */
	private void init() {
		mapControler = new HashMap<Integer, DownDictControler>();
	}

	/**
	 * 暂停下载
	 * 
	 */
	public int pauseDownload(int dictID) {
		if (mapControler == null) {
			mapControler = new HashMap<Integer, DownDictControler>();
		}
		DownDictControler ddc = mapControler.get(dictID);
		if (ddc == null) {
			return R.string.error;
		}
		ddc.cancel();
		return 0;
	}

	/**
	 * 添加下载任务
	 * 
	 */
	public int addDownTask(int dictId, Handler handler) {
		// 检测一下下载的数量，已超过指定的数量则返回添加失败

		if (!canAddDownload()) {
			// The capacity check runs before the lookup. With three entries that include dict 5,
			// addDownTask(5) returns this error rather than restarting the existing controller.
			return R.string.error;
		}
		if (mapControler == null) {
			mapControler = new HashMap<Integer, DownDictControler>();
		}

		DownDictControler ddc;
		if (mapControler.containsKey(dictId)) {
			ddc = mapControler.get(dictId);
			ddc.setMessageHandler(handler);
		} else {
			ddc = new DownDictControler(dictId, handler);
			mapControler.put(dictId, ddc);
		}
		ddc.down();
		return 0;
	}

	/**
	 * 删除下载任务
	 * 
	 * @param dictId
	 */
	public int removeDownTask(int dictId) {
		if (mapControler == null) {
			mapControler = new HashMap<Integer, DownDictControler>();
		}
		if (mapControler.containsKey(dictId)) {
			mapControler.remove(dictId);
		}
		return 0;
	}

	/**
	 * 清除handler引用（dialog结束时需要对其释放）
	 */
	public void clearHandler() {
		if (mapControler == null) {
			return;
		}
		for (DownDictControler controler : mapControler.values()) {
			controler.setMessageHandler(null);
		}

	}

	/**
	 * 资源释放
	 * 
	 */
	public void finish() {
		if (mapControler != null) {
			for (DownDictControler ddc : mapControler.values()) {
				ddc.cancel();
			}
			mapControler = null;
		}
	}

	/**
	 * 判断词包是否正在下载
	 */

	public boolean isDictDownloading(int dictId) {
		if (mapControler == null) {
			mapControler = new HashMap<Integer, DownDictControler>();
		}
		DownDictControler ddc = mapControler.get(dictId);
		// Only the downing state counts here. A paused controller returns false, so
		// DownDictHandler calls addDownTask, which reuses the entry and calls down() again.
		return (ddc != null && ddc.getDownState() == Const.DownState.downing);
	}

	/**
	 * 取得控制器
	 */
	public DownDictControler getControler(int dictId) {
		if (mapControler == null) {
			mapControler = new HashMap<Integer, DownDictControler>();
		}
		return mapControler.get(dictId);
	}

	// 检查是否能够再添加下载任务
	public boolean canAddDownload() {
		// A null map, as left by finish(), counts as empty.
		return mapControler == null || mapControler.size() < Const.MAX_DOWNLOAD_COUNT;
	}
}
