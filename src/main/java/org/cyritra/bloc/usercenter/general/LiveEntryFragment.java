/*
 * Lists live rooms in a pull-to-refresh grid and opens a room when a cell is tapped. initView
 * wires the grid, a LiveDataSource and a LiveDataAdapter into a RefreshHelper, fetches the
 * LiveImpl singleton and triggers the first load. onItemClick passes the tapped item's id to
 * LiveImpl.onPlayLive, and clean destroys the helper.
 */
package org.cyritra.bloc.usercenter.general;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.shizhefei.mvc.MVCHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.cyritra.bloc.BaseFragment;
import org.cyritra.bloc.usercenter.LiveImpl;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.adapter.LiveDataAdapter;
import org.cyritra.bloc.usercenter.data.LiveData;
import org.cyritra.bloc.usercenter.datasource.LiveDataSource;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.view.BlocGridView;
import org.cyritra.bloc.usercenter.view.GridViewHelper;
import org.cyritra.bloc.usercenter.view.helper.RefreshHelper;

/**
 * 直播入口页
 */

public class LiveEntryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LiveImpl liveImpl;
    private LiveDataSource dataSource;
    private LiveDataAdapter adapter;
    private MVCHelper<List<LiveData>> refreshHelper;

    public static LiveEntryFragment newInstance() {

        return new LiveEntryFragment();
    }

    private void initGridView() {
        try {
            PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewByID(JResUtil.instance(getActivity()).ID(R.id.rotate_header_grid_view_frame));
            BlocGridView gridView = (BlocGridView) findViewByID(JResUtil.instance(getActivity()).ID(R.id.rotate_header_grid_view));
            gridView.setOnItemClickListener(this);
            gridView.setHorizontalSpacing(20);
            gridView.setVerticalSpacing(20);

            // The data source feeds the helper, and the adapter renders its results in the grid.
            // Network checks and automatic loading of further pages are switched on.
            refreshHelper = new RefreshHelper<>(ptrClassicFrameLayout);
            dataSource = new LiveDataSource(mActivity);
            refreshHelper.setDataSource(dataSource);
            GridViewHelper gvHelper = new GridViewHelper();
            adapter = new LiveDataAdapter(mActivity);
            refreshHelper.setAdapter(adapter, gvHelper);
            refreshHelper.setNeedCheckNetwork(true);
            refreshHelper.setAutoLoadMore(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLiveImpl(Context context) throws Throwable {
        liveImpl = LiveImpl.getInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Taps are ignored until initGridView has built both the data source and the adapter.
            // The room id comes from the adapter item at the tapped position and is opened with
            // false as the third argument.
            if (dataSource != null && adapter != null) {
                String roomId = adapter.getItem(position).getId();
                JARLog.d("LiveEntryFragment", "roomid=" + roomId);
                liveImpl.onPlayLive(mActivity, roomId, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

        try {
            initGridView();
            initLiveImpl(mActivity);
            // The first load starts here, right after wiring, so the grid fills without a pull
            // gesture.
            refreshHelper.refresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setContentView() {

        return JResUtil.instance(getActivity()).ID(R.layout.usercenter_sdk_live_entry);
    }

    @Override
    protected void clean() {

        // Nulling the helper after destory makes a second clean call a no-op.
        if (refreshHelper != null) {
            refreshHelper.destory();
            refreshHelper = null;
        }
    }

}
