/*
 * Runs a keyword search over albums or voices and shows the results in a paged list; the isAlbum
 * constructor argument fixes which of the two. Tapping the search text, or the keyboard's search
 * action, closes the keyboard and asks the RefreshLayout to refresh. The refresh listener clears
 * the lists and adapters and requests the first page, and the load listener requests the next one.
 * The offset sent is the current result count, so a refresh starts at 0 and each load-more
 * continues from the end. Adapters are created on the first response after a clear and notified
 * afterwards.
 */
package com.lornelio.hdcast.ui.search;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.gson.Gson;
import com.lornelio.core.util.KeyBoardUtil;
import com.lornelio.core.widget.EditTextPro;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.AlbumHomeAdapter;
import com.lornelio.hdcast.adapter.VoiceAdapter;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Searches albums when isAlbum is true, otherwise voices, paging by the number of results already
 * shown.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends MyAppFragment {
    @BindView(R.id.fg_search_ImageView)
    ImageView searchIV;
    @BindView(R.id.fg_search_EditText)
    EditTextPro searchEt;
    @BindView(R.id.fg_search_searchTv)
    TextView searchSearchTv;
    @BindView(R.id.fg_search_RefreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.fg_search_RecyclerView)
    RecyclerView searchRecyclerView;
    @BindView(R.id.statusFillView)
    View statusFillView;

    /**
     * Null after initAction until the next response creates it and sets it on searchRecyclerView.
     */
    private AlbumHomeAdapter albumAdapter;
    private VoiceAdapter voiceAdapter;

    private List<AlbumBean.DataBean> albumList = new ArrayList<>();
    private List<MediaBean.DataBean> voiceList = new ArrayList<>();
    /** The latest search request, first page or load-more. */
    private Call searchCall;

    boolean isAlbum;

    public SearchFragment(boolean isAlbum) {
        this.isAlbum = isAlbum;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_search;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        getAppActivity().hideBaseTitleBar();
        if (isAlbum) {
            searchEt.setHint("搜索专辑");
        } else {
            searchEt.setHint("搜索声音");
        }
        // The status fill view is shown only on API 19 exactly; every other version hides it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusFillView.setVisibility(View.VISIBLE);
        } else {
            statusFillView.setVisibility(View.GONE);
        }

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorTheme));

        setListener();
    }


    /**
     * The edit text is bound here too, but no case below matches its id, so tapping it does
     * nothing in this method.
     */
    @OnClick({R.id.fg_search_ImageView, R.id.fg_search_EditText, R.id.fg_search_searchTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fg_search_ImageView:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.fg_search_searchTv:
                KeyBoardUtil.closeKeyboard(searchEt, getContext());
                // The search is not called directly; doSearch runs only from the refresh and load
                // listeners registered in setListener.
                mRefreshLayout.setAutoRefresh();
                break;
        }
    }

    @OnEditorAction(R.id.fg_search_EditText)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyBoardUtil.closeKeyboard(searchEt, getContext());
            mRefreshLayout.setAutoRefresh();
            // Returning true consumes the search action; any other editor action returns false and
            // is left to default handling.
            return true;
        }
        return false;
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes both list sizes zero, so doSearch asks for results from
                // offset 0.
                initAction();
                doSearch();
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the lists, so the offset is the number of results already shown,
                // for example 20 after one page of 20.
                doSearch();
            }
        });

    }

    private void initAction() {
        albumList.clear();
        voiceList.clear();
        // The list keeps the old adapter until the answer comes, so it is told its data is gone,
        // and a page of the last search still on its way is dropped.
        if (searchRecyclerView.getAdapter() != null) searchRecyclerView.getAdapter().notifyDataSetChanged();
        if (searchCall != null) searchCall.cancel();
        // Null adapters make the next response build a fresh adapter and set it on the list.
        albumAdapter = null;
        voiceAdapter = null;
    }

    private void doSearch() {
        if (isAlbum) {
            doSearchAlbum();
        } else {
            doSearchVoice();
        }
    }

    private void doSearchAlbum() {
        // The box text is read on every request, so a load-more searches for whatever is typed
        // now, not the text of the first page.
        Call call = ApiClient.getInstance().searchAlbum(albumList.size(), searchEt.getValidText());
        searchCall = call;
        call.enqueue(new UICallBack() {

            @Override
            public void onFailureUI(Call call, Exception e) {
                // On failure only the indicators stop; the list keeps what it had and no message
                // is shown.
                loadFinish();
            }

            @Override
            public void onResponseUI(Call call, String response) {
                AlbumBean albumBean = new Gson().fromJson(response, AlbumBean.class);
                // Results are always appended here; the list is cleared only by initAction before
                // a refresh.
                albumList.addAll(albumBean.getData());
                showAlbumList();
                loadFinish();
            }
        });

        // The call is also recorded in callList, inherited from the base fragment.
        callList.add(call);
    }

    private void doSearchVoice() {
        Call call = ApiClient.getInstance().searchVoice(voiceList.size(), searchEt.getValidText());
        searchCall = call;
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                loadFinish();
            }

            @Override
            public void onResponseUI(Call call, String response) {
                MediaBean mediaBean = new Gson().fromJson(response, MediaBean.class);
                voiceList.addAll(mediaBean.getData());
                showVoiceList();
                loadFinish();
            }
        });
        callList.add(call);

    }


    private void showAlbumList() {
        if (albumAdapter == null) {
            // Album results use AlbumHomeAdapter, and no item click listener is set on it here.
            albumAdapter = new AlbumHomeAdapter(getContext(), albumList);
            searchRecyclerView.setAdapter(albumAdapter);
        } else {
            albumAdapter.notifyDataSetChanged();
        }
    }

    private void showVoiceList() {
        if (voiceAdapter == null) {
            voiceAdapter = new VoiceAdapter(getContext(), voiceList);
            searchRecyclerView.setAdapter(voiceAdapter);
        } else {
            voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both indicators are cleared because either a refresh or a load-more may have started the
     * request.
     */
    private void loadFinish() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }


}
