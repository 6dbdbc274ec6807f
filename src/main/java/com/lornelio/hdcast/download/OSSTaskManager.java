/*
 * Keeps the download queue in a lazily created singleton and tracks one running transfer in
 * downloader, started through OSSHelper. taskVoicesWait holds pending tasks with the next one to
 * run at its head, and taskVoicesFinished holds completed ones. taskVoices is their union, rebuilt
 * on each save and written to a record file. Status posts from the engine arrive on the main
 * thread through RxBus and go to updateTask, which refreshes or drops the entry, saves, and after
 * a finish or error starts the head of the wait list. Screens read the lists directly and act
 * through the start, cancel, resume and delete calls.
 */
package com.lornelio.hdcast.download;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.lornelio.core.util.StorageUtil;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.utils.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class OSSTaskManager {
    private static OSSTaskManager INSTANCE;
    /**
     * The handle of the last transfer started; null until one starts, and replaced by null
     * whenever OSSHelper.download declines to start one.
     */
    private OSSAsyncTask downloader;
    /**
     * Rebuilt from the other two lists on every save, so between saves it reflects the record file
     * rather than live state.
     */
    private ArrayList<MediaBean.DataBean> taskVoices = new ArrayList<>();//下载列表
    private ArrayList<MediaBean.DataBean> taskVoicesWait = new ArrayList<>();//等待下载列表
    private ArrayList<MediaBean.DataBean> taskVoicesFinished = new ArrayList<>();//已下载列表
    private static final String FILE_TASK_RECORD = "downloadTask.record";
    /**
     * Set by OSSHelper.download when a transfer begins; resumeTask and delTask compare ids against
     * it.
     */
    private MediaBean.DataBean downloadingBean;

    /**
     * Loads the saved tasks before any list is used, then follows every progress, finish or error
     * the engine posts, so the queue moves on whether or not a screen shows it.
     */
    private OSSTaskManager() {
        getRecordInDisk();
        RxBus.getInstance().toObservable(MediaBean.DataBean.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MediaBean.DataBean>() {
                    @Override
                    public void accept(MediaBean.DataBean dataBean) {
                        updateTask(dataBean);
                    }
                });
    }

    public static OSSTaskManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OSSTaskManager();
        }
        return INSTANCE;
    }

    /**
     * Duplicates are matched by id against taskVoices, which reflects the last save. Returns
     * whether the task was added.
     */
    private boolean recordNewTask(MediaBean.DataBean newTask) {
        for (MediaBean.DataBean task : taskVoices) {
            if (task.getId().equals(newTask.getId())) {
                CommonUtil.makeToast(MyApplication.getInstance(), "任务已存在");
                return false;
            }
        }

        // A new task goes to the end of the wait list and is saved at once.
        taskVoicesWait.add(newTask);
        CommonUtil.makeToast(MyApplication.getInstance(), "已加入下载队列");
        saveTask2Disk();
        return true;
    }

    private void saveTask2Disk() {
        // In the record, the wait list comes first and the finished list after it.
        taskVoices.clear();
        taskVoices.addAll(taskVoicesWait);
        taskVoices.addAll(taskVoicesFinished);
        FileHelper.saveObject(FILE_TASK_RECORD, taskVoices, false, true);
    }

    @SuppressWarnings("unchecked")
    private void getRecordInDisk() {
        Serializable recordTasks = FileHelper.getObject(FILE_TASK_RECORD);
        if (recordTasks != null) {
            try {
                // The cast is unchecked; a stored object of another type throws and is ignored,
                // leaving the lists empty or partly filled.
                taskVoices.addAll((ArrayList<MediaBean.DataBean>) recordTasks);
                for (MediaBean.DataBean dataBean : taskVoices) {
                    if (dataBean.getDownloadStatus() == DownloadStatus.FINISH) {
                        taskVoicesFinished.add(dataBean);
                    } else {
                        // No transfer is running when the manager is created, so each unfinished
                        // task is reloaded as PAUSE.
                        dataBean.setDownloadStatus(DownloadStatus.PAUSE);
                        taskVoicesWait.add(dataBean);
                    }
                }
            } catch (ClassCastException e) {
            }
        }
    }

    public void setDownloadingBean(MediaBean.DataBean downloadingBean) {
        this.downloadingBean = downloadingBean;
    }

    public MediaBean.DataBean getDownloadingBean() {
        return downloadingBean;
    }

    /**
     * The getters return the live lists, so changes made by callers alter the queue itself.
     */
    public ArrayList<MediaBean.DataBean> getTaskVoices() {
        return taskVoices;
    }

    public ArrayList<MediaBean.DataBean> getFinishTaskVoices() {
        return taskVoicesFinished;
    }

    public ArrayList<MediaBean.DataBean> getWaitTaskVoices() {
        return taskVoicesWait;
    }

    /**
     * A task already recorded is left as it is. A new one is marked WAIT and recorded, and its
     * transfer starts only when nothing was queued; otherwise it waits until updateTask reaches it.
     */
    public void startTask(MediaBean.DataBean newVoice) {
        // Checked before recordNewTask adds the task, which makes the list non-empty: with an
        // empty queue idle is true and the new task starts at once.
        boolean idle = taskVoicesWait.size() == 0;
        newVoice.setDownloadStatus(DownloadStatus.WAIT);
        if (recordNewTask(newVoice) && idle) {
            downloader = OSSHelper.download(newVoice);
        }
    }

    public void resumeTask(MediaBean.DataBean newVoice) {
        // Pauses the running task first: its transfer is cancelled and its waiting entry posted as
        // PAUSE, which updateTask saves. The new task then starts wherever it sits in the queue.
        if (downloader != null) {
            downloader.cancel();
            for (MediaBean.DataBean dataBean : taskVoicesWait) {
                if (dataBean.getId().equals(downloadingBean.getId())) {
                    dataBean.setDownloadStatus(DownloadStatus.PAUSE);
                    RxBus.getInstance().post(dataBean);
                }
            }
        }
        downloader = OSSHelper.download(newVoice);
    }

    public void cancelTask(MediaBean.DataBean voice) {
        // Cancels the current transfer whichever task it belongs to, then marks the matching
        // waiting entry PAUSE.
        if (downloader != null) {
            downloader.cancel();
        }
        for (MediaBean.DataBean task : taskVoicesWait) {
            if (task.getId().equals(voice.getId())) {
                task.setDownloadStatus(DownloadStatus.PAUSE);
                RxBus.getInstance().post(task);
                break;
            }
        }
    }

    public void startAllTask() {
        // Starts only the head; later tasks follow one by one as updateTask handles each finish or
        // error.
        if (taskVoicesWait.size() > 0) {
            downloader = OSSHelper.download(taskVoicesWait.get(0));
        }
    }

    public void cancelAllTask() {
        if (downloader != null) {
            downloader.cancel();
        }
        // Each waiting task is posted as PAUSE, and each post comes back through updateTask, which
        // saves it.
        for (MediaBean.DataBean task : taskVoicesWait) {
            task.setDownloadStatus(DownloadStatus.PAUSE);
            RxBus.getInstance().post(task);
        }
    }

    public MediaBean.DataBean getRecordTask(MediaBean.DataBean task) {
        // Searches the saved union, so finished tasks are found too; it returns the stored
        // instance, not the argument.
        for (MediaBean.DataBean dataBean : taskVoices) {
            if (dataBean.getId().equals(task.getId())) {
                return dataBean;
            }
        }
        return null;
    }

    public boolean isDownloading(){
       return downloader != null && !downloader.isCanceled();
    }

    public void updateTask(MediaBean.DataBean updateDataBean) {
        // Only tasks still in the wait list are updated; a post for a finished or unknown id
        // changes nothing.
        for (int i = 0; i < taskVoicesWait.size(); i++) {
            MediaBean.DataBean dataBean = taskVoicesWait.get(i);
            if (dataBean.getId().equals(updateDataBean.getId())) {
                // A finished task moves to the finished list; an errored one leaves both lists and
                // so drops out of the record. For wait [A, B] with A finishing, wait becomes [B],
                // A joins the finished list, and B starts.
                if (updateDataBean.getDownloadStatus() == DownloadStatus.FINISH || updateDataBean.getDownloadStatus() == DownloadStatus.ERROR) {
                    taskVoicesWait.remove(dataBean);
                    if (updateDataBean.getDownloadStatus() == DownloadStatus.FINISH) {
                        taskVoicesFinished.add(updateDataBean);
                    }
                    if (taskVoicesWait.size() > 0) {
                        downloader = OSSHelper.download(taskVoicesWait.get(0));
                    }
                } else {
                    // Any other status inserts the posted bean at index i and removes the stored
                    // entry, so its progress and status are what gets saved.
                    taskVoicesWait.add(i, updateDataBean);
                    taskVoicesWait.remove(dataBean);
                }
                // Each matched post is saved, including the progress posts sent about twice a
                // second during a transfer.
                saveTask2Disk();
                break;
            }
        }
    }

    public void delTask(MediaBean.DataBean delDataBean) {
        // A finished task is looked for only in the finished list, and any other task only in the
        // wait list.
        if (delDataBean.getDownloadStatus() == DownloadStatus.FINISH) {
            for (MediaBean.DataBean dataBean : taskVoicesFinished) {
                if (delDataBean.getId().equals(dataBean.getId())) {
                    taskVoicesFinished.remove(dataBean);
                    break;
                }
            }
        } else {
            // Deleting the running task stops its transfer first.
            if (downloader != null && downloadingBean != null && delDataBean.getId().equals(downloadingBean.getId())) {
                downloader.cancel();
            }
            for (MediaBean.DataBean dataBean : taskVoicesWait) {
                if (delDataBean.getId().equals(dataBean.getId())) {
                    taskVoicesWait.remove(dataBean);
                    break;
                }
            }
        }
        // Whichever list held the task, the record is saved and the task's file removed, and a
        // SpaceUsageEvent tells listeners that storage use changed.
        saveTask2Disk();
        File file = getDownloadFile(delDataBean);
        if (file != null && file.exists()) {
            file.delete();
        }
        RxBus.getInstance().post(new SpaceUsageEvent());
    }

    /**
     * Uses the same directory and URL-derived name as OSSHelper.download, so it points at the
     * task's partial or finished file.
     */
    public File getDownloadFile(MediaBean.DataBean downloadVoice) {
        File fileDir = new File(OSSHelper.DOWNLOAD_DIR);
        return new File(fileDir, StorageUtil.getFileName(downloadVoice.getDownloadUrl()));
    }
}
