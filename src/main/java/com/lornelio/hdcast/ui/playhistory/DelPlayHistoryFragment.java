/*
 * Lets the user tick play-history entries and delete them on the server. The list comes in through
 * the constructor or back from saved state. The adapter's per-row checkbox callback and the
 * select-all checkbox both write the check flag on the beans, and doDel later reads that flag to
 * build the id string. After the user confirms and the request succeeds, the chosen beans are
 * dropped from the list and a DelPlayHisEvent is posted on RxBus, which PlayHistoryFragment
 * answers by reloading.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.event.DelPlayHisEvent;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 删除播放记录
 */

@SuppressLint("ValidFragment")
public class DelPlayHistoryFragment extends MyAppFragment {

    @BindView(R.id.action_checkbox)
    CheckBox actionCheckbox;
    @BindView(R.id.action_recyclerView)
    RecyclerView actionRecyclerView;
    /**
     * Rows on screen; each bean's check flag is the selection state that doDel reads.
     */
    private ArrayList<MediaBean.DataBean> voiceList;
    private PlayHistoryAdapter adapter;
    /**
     * Beans chosen in the latest doDel, cleared at its start; the success callback removes exactly
     * these from voiceList.
     */
    private ArrayList<MediaBean.DataBean> recordDelVoices = new ArrayList<>();

    public DelPlayHistoryFragment(ArrayList<MediaBean.DataBean> voiceList) {
        this.voiceList = voiceList;
    }

    /**
     * Android makes the fragment again through this one after rotation or process death; initView
     * then takes the list back from the saved state.
     */
    public DelPlayHistoryFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key initView reads back; for the bundle to serialize, the beans in the
        // list must be Serializable too.
        outState.putSerializable("voiceList", voiceList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the constructor's list after re-creation; on a first start the bundle is
            // null and the constructor's list stays.
            voiceList = (ArrayList<MediaBean.DataBean>) savedInstanceState.getSerializable("voiceList");
        }
        actionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Creates the adapter that the select-all listener below refreshes.
        showVoiceList();
        actionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all sets every bean's flag, then one full refresh redraws the rows so
                // their boxes follow the flags.
                for (MediaBean.DataBean dataBean : voiceList) {
                    dataBean.setCheck(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showVoiceList() {
        if (adapter == null) {
            // Passing true turns on delete mode: checkboxes show and a row tap toggles its box
            // instead of playing.
            adapter = new PlayHistoryAdapter(getContext(), voiceList, true);
            adapter.setOnItemChecked(new PlayHistoryAdapter.OnItemCheckedListener() {
                @Override
                public void onItemChecked(int position, boolean isChecked) {
                    // Written to the bean so the choice survives row recycling and is seen by
                    // doDel.
                    voiceList.get(position).setCheck(isChecked);
                }
            });
            actionRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.action_cancelDelBtn, R.id.action_sureDelBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.action_cancelDelBtn:
                // Cancel closes the host activity without sending anything.
                finishActivity();
                break;
            case R.id.action_sureDelBtn:
                doDel();
                break;
        }
    }

    private void doDel() {
        recordDelVoices.clear();
        // Builds "id:flag," for each checked bean; for example, id 5 with no MP3 key and id 7 with
        // one give "5:2,7:1,".
        StringBuilder ids = new StringBuilder();
        for (MediaBean.DataBean dataBean : voiceList) {
            if (dataBean.isCheck()) {
                ids.append(dataBean.getId());
                if (dataBean.getOssMP3Key() == null) {
                    ids.append(":2");
                    ids.append(",");
                } else {
                    ids.append(":1");
                    ids.append(",");
                }
                recordDelVoices.add(dataBean);
            }
        }
        // With nothing checked the builder stays empty, so no dialog and no request.
        if (TextUtils.isEmpty(ids)) {
            showToast("未勾选要删除的声音");
            return;
        }
        // Drops the trailing comma, so the example becomes "5:2,7:1"; this relies on the empty
        // case having returned, since length minus one would be -1 there.
        showNoticeDialog(ids.substring(0, ids.length() - 1));
    }

    /**
     * The left button only closes the dialog; the request is sent only from the right button.
     */
    private void showNoticeDialog(final String ids) {
        DialogHelper dialogHelper = new DialogHelper(getAppActivity());
        dialogHelper.setTitle("提示")
                .setMsg("是否删除已选中的播放记录")
                .setLeftBtn("取消", null)
                .setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        Call call = ApiClient.getInstance().deletePlayHistory(ids);
                        call.enqueue(new UICallBack() {
                            @Override
                            public void onFailureUI(Call call, Exception e) {
                                dismissLoading();
                                showToast("删除失败");
                            }

                            @Override
                            public void onResponseUI(Call call, String response) {
                                dismissLoading();
                                // Removal matches the beans gathered in doDel by equals, not the
                                // ids string.
                                for (MediaBean.DataBean dataBean : recordDelVoices) {
                                    voiceList.remove(dataBean);
                                }
                                // PlayHistoryFragment subscribes to this event and auto-refreshes
                                // its own list.
                                RxBus.getInstance().post(new DelPlayHisEvent());
                                adapter.notifyDataSetChanged();
                            }
                        });
                        callList.add(call);
                    }
                }).show();
    }

    @Override
    public int getLayoutRes() {
        // Layout that holds the select-all checkbox, the list and the cancel and confirm buttons.
        return R.layout.fg_del_playhistory;
    }


}
