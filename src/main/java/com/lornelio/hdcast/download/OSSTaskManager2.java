/*
 * Keeps the download records for voices and the running OSS task for each, keyed by record id, in
 * one lazily created instance. Creating it loads the record list from disk and marks every record
 * paused. startTask gets a task from OSSHelper2.download and records both; cancel and delete find
 * the task by id, cancel it and drop it from the map. The list is rewritten to disk when a record
 * is added, updated or deleted, but cancelling changes status only in memory and posts the record
 * on RxBus.
 */
package com.lornelio.hdcast.download;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.lornelio.core.util.StorageUtil;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.rx.RxBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载任务管理工具类
 */

public class OSSTaskManager2 {
    private static OSSTaskManager2 INSTANCE;
    private static final String FILE_TASK_RECORD = "downloadTask.record"; //记录下载任务的文件名称
    private static final String FILE_TASK_MAP_RECORD = "downloadTaskMap.record";

    /**
     * recordNewTask and updateTask remove any record with the same id before appending, which
     * keeps one record per id.
     */
    private ArrayList<MediaBean.DataBean> taskVoices = new ArrayList<>(); //记录下载的声音列表
    private HashMap<String, OSSAsyncTask> taskMaps = new HashMap<>();//保存下载任务

    private OSSTaskManager2() {
        getRecordInDisk();
    }

    public static OSSTaskManager2 getInstance() {
        if (INSTANCE == null) INSTANCE = new OSSTaskManager2();
        return INSTANCE;
    }

    /**
     * Re-recording an id moves it to the end: for [A, B, C], restarting B gives [A, C, B]. The
     * break right after remove stops the loop before the iterator sees the changed list, which
     * would throw ConcurrentModificationException.
     */
    private void recordNewTask(OSSAsyncTask task, MediaBean.DataBean voiceInfo) {
        //该声音已有记录时先移除旧记录
        for (MediaBean.DataBean dl : taskVoices) {
            if (dl.getId().equals(voiceInfo.getId())) {
                taskVoices.remove(dl);
                break;
            }
        }
        taskVoices.add(voiceInfo);
        taskMaps.put(voiceInfo.getId(), task);
        saveTask2Disk();
    }

    private void saveTask2Disk() {
        FileHelper.saveObject(FILE_TASK_RECORD, taskVoices, false, true);
    }

    private void getRecordInDisk() {
        Serializable temp = FileHelper.getObject(FILE_TASK_RECORD);
        try {
            if (temp != null) {
                // The cast checks only that the object is an ArrayList; each element's type is
                // checked as the loop reads it, still inside the try, so a wrong element type also
                // ends in the catch below.
                taskVoices = (ArrayList<MediaBean.DataBean>) temp;
                //重置所有记录的下载状态，防止由于退出程序中断后状态一直显示正在下载
                for (MediaBean.DataBean dl : taskVoices) {
                    dl.setDownloadStatus(DownloadStatus.PAUSE);
                }
            }
            temp = FileHelper.getObject(FILE_TASK_MAP_RECORD);
            if (temp != null) taskMaps = (HashMap<String, OSSAsyncTask>) temp;
        } catch (ClassCastException e) {
            //类型转换异常时清空下载纪录
            taskVoices = new ArrayList<>();
            taskMaps = new HashMap<>();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the manager's
     * records.
     */
    public ArrayList<MediaBean.DataBean> getTaskVoices() {
        return taskVoices;
    }

    /**
     * 开始任务
     */
    public void startTask(final MediaBean.DataBean task) {
        // When download returns null, nothing is recorded and the record's status stays as it was.
        OSSAsyncTask ossTask = OSSHelper2.download(task);
        if (ossTask != null) {
            task.setDownloadStatus(DownloadStatus.WAIT);//正在下载状态
            recordNewTask(ossTask, task);
        }
    }

    /**
     * 取消任务
     */
    public void cancelTask(MediaBean.DataBean task) {
        for (MediaBean.DataBean dl : taskVoices) {
            if (!dl.getId().equals(task.getId())) continue;
            // Only the stored record is changed and posted, not the object passed in, and the
            // change is not saved to disk.
            dl.setDownloadStatus(DownloadStatus.PAUSE); //修改下载状态
            //使用RxBus发送下载状态改变的消息
            RxBus.getInstance().post(dl);
            if (taskMaps.get(dl.getId()) != null) {
                taskMaps.get(dl.getId()).cancel();
                taskMaps.remove(dl.getId());
            }
            break;
        }
    }

    /**
     * 开启所有未完成的下载
     */
    public void startAllTask() {
        // Unlike startTask, this neither sets status nor saves to disk, and it stores whatever
        // download returns, null included.
        for (MediaBean.DataBean task : taskVoices) {
            if (task.getDownloadStatus() != DownloadStatus.START) {
                OSSAsyncTask ossTask = OSSHelper2.download(task);
                taskMaps.put(task.getId(), ossTask);
            }
        }
    }

    /**
     * 取消全部任务
     */
    public void cancelAllTask() {
        // Only records that have a live task in the map are paused and posted, unlike cancelTask,
        // which pauses a matching record either way.
        for (MediaBean.DataBean dl : taskVoices) {
            if (taskMaps.get(dl.getId()) != null) {
                taskMaps.get(dl.getId()).cancel();
                taskMaps.remove(dl.getId());
                dl.setDownloadStatus(DownloadStatus.PAUSE); //修改下载状态
                //使用RxBus发送下载状态改变的消息
                RxBus.getInstance().post(dl);
            }
        }
    }

    public MediaBean.DataBean getRecordTask(MediaBean.DataBean task) {
        for (MediaBean.DataBean dl : taskVoices) {
            if (dl.getId().equals(task.getId())) return dl;
        }
        return null;
    }

    /**
     * 更新下载对象信息
     */
    public void updateTask(MediaBean.DataBean task) {
        // The new object replaces the stored one and moves to the end of the list; with no match
        // nothing is added or saved.
        for (MediaBean.DataBean dl : taskVoices) {
            if (dl.getId().equals(task.getId())) {
                taskVoices.remove(dl);
                taskVoices.add(task);
                saveTask2Disk();
                break;
            }
        }
    }

    public void delTask(MediaBean.DataBean task) {
        for (MediaBean.DataBean dl : taskVoices) {
            if (!task.getId().equals(dl.getId())) continue;
            taskVoices.remove(dl);
            if (taskMaps.get(dl.getId()) != null) {
                taskMaps.get(dl.getId()).cancel();
                taskMaps.remove(task.getId());
            }
            break;
        }
        // Runs even when no record matched, as do the file deletion and the event below.
        saveTask2Disk();
        //删除音频文件
        File file = getDownloadFile(task);
        if (file != null && file.exists()) file.delete();
        //发送消息更新已使用空间
        RxBus.getInstance().post(new SpaceUsageEvent());
    }

    public File getDownloadFile(MediaBean.DataBean task) {
        File downloadRoot = new File(OSSHelper.DOWNLOAD_DIR);
        // The file name comes from StorageUtil.getFileName on the download URL; the returned File
        // is never null, whether or not the file exists.
        return new File(downloadRoot, StorageUtil.getFileName(task.getDownloadUrl()));
    }
}
