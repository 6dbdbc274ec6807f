package com.lornelio.hdcast.ui.multidownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.albumdetails.ChoiceNumberAdapter;
import com.lornelio.hdcast.ui.albumdetails.ChoiceNumberBean;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.ui.downloadmanager.DownloadManagerFragment;
import com.lornelio.hdcast.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MultiDownloadActivity extends MyAppActivity {
    /**
     * Passes the album as the serializable extra "detailBean", which initData reads back under the
     * same key; initData dereferences it, so the activity needs it to start.
     */
    public static void start(Context context, AlbumBean.DataBean bean) {
        Intent starter = new Intent(context, MultiDownloadActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("detailBean", bean);
        starter.putExtras(data);
        context.startActivity(starter);
    }

    @BindView(R.id.ac_multiDownload_allCountTv)
    TextView mAllCountTv;
    @BindView(R.id.ac_multiDownload_chooseBtn)
    TextView mChooseBtn;
    @BindView(R.id.ac_multiDownload_recyclerView1)
    RecyclerView mRecyclerView;
    @BindView(R.id.ac_multiDownload_sureBtn)
    TextView mSureBtn;
    @BindView(R.id.ac_multiDownload_selectAllCheckBox)
    CheckBox mSelectAllBox;
    @BindView(R.id.ac_multiDownload_recyclerView2)
    RecyclerView mFilterRecyclerView;
    @BindView(R.id.ac_multiDownload_filterContainer)
    LinearLayout mFilterContainer;
    @BindView(R.id.storageRestTv)
    TextView mRestStorageTv;
    /**
     * The album passed to start; its id keys both the voice request and the download record.
     */
    private AlbumBean.DataBean detailBean;
    //当前专辑最大集数
    private int allVoice;
    /**
     * Episode blocks shown in the filter grid, built once by setFilterList; begin and end are
     * 0-based inclusive indexes.
     */
    private List<ChoiceNumberBean> numberList = new ArrayList<>();
    private ChoiceNumberAdapter filterAdapter;
    /**
     * The block currently loaded; it stays null only when the album reports no episodes.
     */
    private ChoiceNumberBean choicedNumberBean;
    /**
     * Voices of the current block; this object is handed to MultiDownloadAdapter, so it is only
     * cleared and refilled.
     */
    private ArrayList<MediaBean.DataBean> voiceList = new ArrayList<>();
    private MultiDownloadAdapter downloadAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_multidownload;
    }

    @Override
    protected void initUI() {
        setCurrentTitle("批量下载");
        baseToolBar.inflateMenu(R.menu.menu_multidownload);
        baseToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item is not inspected, so any menu entry opens the download manager.
                ContainerActivity.startWithFragment(getContext(), "下载管理", new DownloadManagerFragment(2));
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFilterRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mSelectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies to every voice in the block, including queued ones; updateChoosed still
                // skips those because their downloadId is non-zero.
                for (MediaBean.DataBean info : voiceList) {
                    info.setCheck(isChecked);
                }
                updateChoosed();
            }
        });
    }

    @Override
    protected void initData() {
        mRestStorageTv.setText("共选择了0条声音,已占用" + "0.00" + "MB,可用" + Formatter.formatFileSize(getContext(), CommonUtil.getSDAvailableSize()));
        detailBean = (AlbumBean.DataBean) getIntent().getSerializableExtra("detailBean");
        // voiceTotal arrives as a string; Integer.valueOf throws NumberFormatException if it is
        // not numeric.
        allVoice = Integer.valueOf(detailBean.getVoiceTotal());
        mAllCountTv.setText("共" + allVoice + "集");
        setFilterList();
        getVoiceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the queued marks each time the screen returns, so voices queued elsewhere show
        // as disabled.
        checkList();
    }

    @OnClick({R.id.ac_multiDownload_chooseBtn, R.id.ac_multiDownload_sureBtn, R.id.ac_multiDownload_filterContainer, R.id.ac_multiDownload_selectAllBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ac_multiDownload_selectAllBtn:
                // Flipping the box fires the change listener set in initUI, which applies the new
                // state to every voice.
                mSelectAllBox.setChecked(!mSelectAllBox.isChecked());
                break;
            case R.id.ac_multiDownload_chooseBtn:
                // The choose button toggles the block grid, and tapping the container itself hides
                // it.
                if (mFilterContainer.getVisibility() == View.GONE) {
                    mFilterContainer.setVisibility(View.VISIBLE);
                } else {
                    mFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.ac_multiDownload_sureBtn:
                toDownload();
                break;
            case R.id.ac_multiDownload_filterContainer:
                mFilterContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化 声音筛选
     */
    private void setFilterList() {
        if (allVoice <= 0) {
            return;
        }
        // Example with 45 episodes: two full blocks, 1~20 (indexes 0..19) and 21~40 (20..39),
        // leave leftBegin at 40 and left at 5, giving a last block 41~45 over indexes 40..44.
        int num = 20;
        int left = allVoice % num;
        int size = allVoice / num;
        int leftBegin = 0;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int begin = i * num + 1;
                int end = (i + 1) * num;
                // leftBegin ends as the first 0-based index after the last full block, or 0 when
                // there is none.
                leftBegin = end;
                ChoiceNumberBean range = new ChoiceNumberBean();
                range.setBegin(begin - 1);
                range.setEnd(end - 1);
                range.setShowText(begin + "~" + end);
                numberList.add(range);
            }
        }
        if (left > 0) {
            // With 1 episode, size is 0 and leftBegin stays 0, so the single block is indexes 0..0
            // shown as 1~1.
            if (left == 1) {
                ChoiceNumberBean range = new ChoiceNumberBean();
                range.setBegin(leftBegin);
                range.setEnd(leftBegin);
                range.setShowText((leftBegin + 1) + "~" + (leftBegin + 1));
                numberList.add(range);
            } else {
                ChoiceNumberBean range = new ChoiceNumberBean();
                range.setBegin(leftBegin);
                range.setEnd(leftBegin + left - 1);
                range.setShowText((leftBegin + 1) + "~" + (leftBegin + left));
                numberList.add(range);
            }
        }
        // allVoice > 0 guarantees at least one block, so index 0 exists; the first block starts
        // out selected.
        choicedNumberBean = numberList.get(0);
        choicedNumberBean.setChecked(true);
        filterAdapter = new ChoiceNumberAdapter(getContext(), numberList);
        filterAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Unchecking the select-all box runs its listener, which clears the checks on the
                // old block before getVoiceList discards it.
                mSelectAllBox.setChecked(false);
                choicedNumberBean.setChecked(false);
                choicedNumberBean = numberList.get(position);
                choicedNumberBean.setChecked(true);
                mChooseBtn.setText("选集(" + choicedNumberBean.getShowText() + ")");
                filterAdapter.notifyDataSetChanged();
                getVoiceList();
            }
        });
        mFilterRecyclerView.setAdapter(filterAdapter);
        mChooseBtn.setText("选集(" + choicedNumberBean.getShowText() + ")");
    }

    /**
     * 获取声音列表
     */
    private void getVoiceList() {
        // An album without episodes has no range to load.
        if (choicedNumberBean == null) {
            return;
        }
        // The list only ever holds the current range. It is the same list object the adapter was
        // given, so it is changed in place, never reassigned, and shown at once.
        voiceList.clear();
        showList();
        // Only the newest range is loaded: the answer of a range asked for before is dropped.
        if (!callList.isEmpty()) {
            callList.get(callList.size() - 1).cancel();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", detailBean.getId());
        // Requests by offset and count: block 20..39 sends i=20 and size=20.
        params.put("i", choicedNumberBean.getBegin());
        params.put("size", choicedNumberBean.getEnd() - choicedNumberBean.getBegin() + 1);
        Call call = ApiClient.getInstance().getVoices(params);
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String response) {
                MediaBean mediaBean = new Gson().fromJson(response, MediaBean.class);
                // Fills the cleared list, then marks queued voices and refreshes the totals.
                voiceList.addAll(mediaBean.getData());
                checkList();
                updateChoosed();
            }

            @Override
            public void onFailureUI(Call call, Exception e) {
                // A failed load leaves the list empty and shows only the exception message.
                showToast(e.getMessage());
            }
        });
        callList.add(call);
    }

    private void checkList() {
        // A voice counts as queued when its id matches any task in OSSTaskManager. A match sets
        // downloadId to that id parsed as an int, and anything else resets it to 0. The adapter
        // and updateChoosed treat a non-zero value as not selectable.
        List<MediaBean.DataBean> taskList = OSSTaskManager.getInstance().getTaskVoices();
        for (MediaBean.DataBean info : voiceList) {
            info.setDownloadId(0);
            for (MediaBean.DataBean task : taskList) {
                if (info.getId().equals(task.getId())) {
                    info.setDownloadId(Integer.valueOf(info.getId()));
                    break;
                }
            }
        }
        showList();
    }

    private void showList() {
        // The adapter is created on the first call and reused afterwards, since it already holds
        // voiceList.
        if (downloadAdapter == null) {
            downloadAdapter = new MultiDownloadAdapter(this, voiceList);
            downloadAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The adapter tags only selectable rows, so taps on queued voices are ignored.
                    if (holder.itemView.getTag() != null) {
                        voiceList.get(position).setCheck(!voiceList.get(position).isCheck());
                        updateChoosed();
                    }
                }
            });
            mRecyclerView.setAdapter(downloadAdapter);
        } else {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    private float choosedAllSize;

    private void updateChoosed() {
        choosedAllSize = 0;
        int choosed = 0;
        for (MediaBean.DataBean info : voiceList) {
            // Checked voices that are already queued are left out of both the count and the size.
            if (info.isCheck() && info.getDownloadId() == 0) {
                ++choosed;
                choosedAllSize = choosedAllSize + Float.valueOf(info.getMediaSize());
            }
        }
        // Rounds to two decimals: 12.345 + 3.1 = 15.445, times 100 gives 1544.5, which rounds to
        // 1545 and divides back to 15.45.
        choosedAllSize = Math.round(choosedAllSize * 100) / 100f;
        mRestStorageTv.setText("共选择了" + choosed + "条声音,已占用" + choosedAllSize + "MB,可用" + Formatter.formatFileSize(getContext(), CommonUtil.getSDAvailableSize()));
        downloadAdapter.notifyDataSetChanged();
    }

    private void toDownload() {
        // With no picks, or only picks of zero size, it shows the loading indicator for one second
        // instead of starting anything.
        if (choosedAllSize == 0) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 1000);
            return;
        }
        // The album download record is sent asynchronously; the task starts below neither wait for
        // it nor depend on it.
        makeDownloadRecord();
        for (MediaBean.DataBean info : voiceList) {
            if (info.isCheck() && info.getDownloadId() == 0) {
                OSSTaskManager.getInstance().startTask(info);
            }
        }
        // Re-reads the task list so started voices found there are marked and drop out of the
        // count.
        checkList();
        updateChoosed();
    }

    private void makeDownloadRecord() {
        // The outcome is ignored, and a failure is dropped without notice.
        ApiClient.getInstance().albumDownload(detailBean.getId()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response to release the connection, since its body is never read.
                response.close();
            }
        });
    }


}
