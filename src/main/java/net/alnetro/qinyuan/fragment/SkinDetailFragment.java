/*
 * Shows one skin's details in a fragment: its snapshot strip, description and release time. Data
 * can arrive before or after the views exist. showSkinDetail always stores the detail and fills
 * whichever views are present, and onCreateView replays the stored detail once its views are
 * found. The two bind methods hand the hosting ViewPager and a download-info view straight to the
 * custom scroll views, so they need onCreateView to have run first.
 */
package net.alnetro.qinyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alnetro.linkus.helper.DateUtil;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfoDetail;
import net.alnetro.qinyuan.view.SkinMgrDetailShotHorSrcollView;
import net.alnetro.qinyuan.view.SkinMgrDetailSrcollView;

public class SkinDetailFragment extends Fragment {
    private static LinkusLogger logger = LinkusLogger.getLogger(SkinDetailFragment.class
            .getName());

    private View rootView = null;
    private SkinMgrDetailSrcollView scrollView;
    private SkinMgrDetailShotHorSrcollView shotScrollView;
    private TextView descriptionView;
    private TextView timeView;
    private SkinInfoDetail detail;

    public final void bindViewPager(ViewPager pager) {
        shotScrollView.setViewPager(pager);
    }

    public final void bindDownloadInfoView(View view) {
        scrollView.setDonwloadInfoView(view);
    }

    public final void showSkinDetail(SkinInfoDetail detail) {
        // kept for a view that the pager creates later
        this.detail = detail;
        // detail must not be null; its snapshot array goes to the horizontal strip, which is then
        // redrawn.
        String[] shots = detail.skin_snapshots;
        if (shotScrollView != null) {
            shotScrollView.setSnapshots(shots);
            shotScrollView.invalidate();
        }

        if (descriptionView != null) {
            descriptionView.setText(detail.description);
        }
        if (timeView != null) {
            // last_modify is parsed with Long.valueOf, so a value that is null or not a plain
            // number throws; the exception is logged and the time text keeps its previous value.
            try {
                String time = DateUtil.formatDateTime(Long.valueOf(detail.last_modify));
                timeView.setText(this.getString(R.string.release_time) + time);
            } catch (Exception e) {
                logger.e(e);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_skin_detail, null);

        scrollView = (SkinMgrDetailSrcollView) rootView.findViewById(R.id.skin_detail_srcoll_view);

        shotScrollView = (SkinMgrDetailShotHorSrcollView) rootView.findViewById(R.id.shot_hor_srcoll);
        shotScrollView.setDetailSrcollView(scrollView);

        descriptionView = (TextView) rootView.findViewById(R.id.descript);
        timeView = (TextView) rootView.findViewById(R.id.time);
        // Replays data that arrived before the views were created, e.g. when showSkinDetail was
        // called first and every view was still null.
        if (detail != null) {
            showSkinDetail(detail);
        }

        return rootView;
    }

}
