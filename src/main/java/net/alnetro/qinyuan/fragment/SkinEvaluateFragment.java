package net.alnetro.qinyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alnetro.qinyuan.R;

/**
 * The comments tab of the skin detail screen. The server offers no comments, so it shows that
 * there is no data.
 */
public class SkinEvaluateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView emptyView = new TextView(inflater.getContext());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(R.string.no_data);
		return emptyView;
	}
}
