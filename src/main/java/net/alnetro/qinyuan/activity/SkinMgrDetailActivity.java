/*
 * Shows one skin passed in the "skin_info" extra. The header is bound through SkinManager to a
 * SkinViewHolder, and a ViewPager holds a details tab and a comments tab joined to a tab strip.
 * LoadSkinDetailTask starts with the skin's version id, and onRetryLoading restarts it. A download
 * listener and an install listener, both holding this activity, are added to the shared
 * DownloadManager in onCreate and removed in onDestroy. updateSkin accepts a DownloadInfo or a
 * SkinInfo and rebinds the header only when the update concerns the skin on screen.
 */
package net.alnetro.qinyuan.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.helper.download.DownloadListener;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.download.InstallListener;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.adapter.SkinDetailFragmentAdapter;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.fragment.SkinDetailFragment;
import net.alnetro.qinyuan.fragment.SkinEvaluateFragment;
import net.alnetro.qinyuan.download.SkinManager;
import net.alnetro.qinyuan.download.SkinViewHolder;
import net.alnetro.qinyuan.view.PagerSlidingTabStrip;

public class SkinMgrDetailActivity extends BaseActivity {

	static LinkusLogger logger = LinkusLogger.getLogger(SkinMgrListActivity.class.getName());
	
	/**
	 * Created when the activity is constructed, so it uses the main thread's looper; it is the
	 * handler passed to bindViewAsync.
	 */
	private Handler handler = new Handler();
	SkinInfo skinInfo;
	
	SkinDetailFragment detailFragment;
	private SkinEvaluateFragment evaluateFragment;
	
	private LoadSkinDetailTask versionTask;

	private DownloadListener downloadListener = new SkinDownloadListener(this);
	
	private InstallListener installListener = new SkinDownloadCallback(this);

    private Resources resources;

	/**
	 * 接收下载信息或皮肤对象，刷新当前显示的皮肤。
	 */
	void updateSkin(Object data) {
		// A DownloadInfo is first mapped to its skin through the manager. Any other type of data
		// is ignored, and a null lookup result is handled in applySkinUpdate.
		if (data instanceof DownloadInfo) {
			applySkinUpdate(skinDownloadManager.findSkinByDownload((DownloadInfo) data));
		} else if (data instanceof SkinInfo) {
			applySkinUpdate((SkinInfo) data);
		}
	}
    
	/**
	 * 若为当前皮肤，复制新数据并刷新视图。
	 */
	private void applySkinUpdate(SkinInfo skin){
		// Only an update whose skin_id matches the displayed skin is applied; updates for other
		// skins are dropped.
		if (skin != null && skinInfo.skin_id == skin.skin_id){
			// skinInfo is replaced by the value copy returns, and the header is then rebound from
			// that value.
			skinInfo = skinInfo.copy(skin);
			skinDownloadManager.bindViewAsync(handler, skinViewHolder, skinInfo);
		}
	}
	
	@Override
	public final void onRetryLoading() {
		if (versionTask != null) {
			versionTask.restart();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_skin_mgr_detail);
        // Cached here for the tab titles built below.
        resources = getResources();
		skinInfo = (SkinInfo) getIntent().getSerializableExtra("skin_info");
		initViews();
		super.hideFunButton();
		setTitleText(R.string.skin_detail);

		authorLayout = findViewById(R.id.author_layout);
		authorView = (TextView) this.findViewById(R.id.author);
		downloadsView = (TextView) this.findViewById(R.id.downloads);

		skinViewHolder = new SkinViewHolder();
		// Tells the manager to show the download controls in this header.
		skinViewHolder.showDownload = true;
		skinViewHolder.downloadLayout = findViewById(R.id.download_layout);
		skinViewHolder.iconView = (ImageView) findViewById(R.id.item_img);
		skinViewHolder.actionButton = (Button) findViewById(R.id.download_btn);
		skinViewHolder.nameView = (TextView) findViewById(R.id.skin_name);
		skinViewHolder.updateHintView = (TextView) findViewById(R.id.new_text);	
		skinViewHolder.versionView = (TextView) findViewById(R.id.version_text);
		skinViewHolder.sizeLayout = findViewById(R.id.size_line);
		skinViewHolder.statusView = (TextView) findViewById(R.id.size_text);
		skinViewHolder.langsView = (TextView) findViewById(R.id.lang_text);
		skinViewHolder.progressBar = (ProgressBar)findViewById(R.id.progressbar);
		skinViewHolder.progressLayout = findViewById(R.id.progress_layout);

		
		// In a new instance skinDb has no value yet at this point, so both fields are set here.
		// skinDownloadManager is assigned only inside this block, and bindView below needs it.
		if (skinDb == null) {
			skinDb = DaoFactory.getSkinInfoDao();
			skinDownloadManager = SkinManager.getInstance();
		}
		
		// The first bind is synchronous; later refreshes in applySkinUpdate use bindViewAsync with
		// the handler.
		skinDownloadManager.bindView(skinViewHolder, skinInfo);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		detailFragment = new SkinDetailFragment();
		evaluateFragment = new SkinEvaluateFragment();

		fragmentList.add(detailFragment);
		fragmentList.add(evaluateFragment);
		
		ArrayList<String> tabTitleList = new ArrayList<String>();
		tabTitleList.add(resources.getString(R.string.detail));
		tabTitleList.add(resources.getString(R.string.comments));
		
		// The fragment list and the title list are matched by index: 0 is details and 1 is
		// comments. Reordering one list without the other mislabels the tabs.
		viewPager.setAdapter(new SkinDetailFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
		tabStrip.setViewPager(viewPager);
		
		viewPager.setCurrentItem(0);

		// The "skin_info" extra is required: a null skinInfo throws here.
		versionTask = new LoadSkinDetailTask(this, skinInfo.skin_version_id);
		versionTask.start();
		// The listeners are registered only after the holder and the manager are set, since
		// applySkinUpdate uses both.
		DownloadManager.getInstance().addListener(downloadListener);	
		DownloadManager.getInstance().addInstallListener(installListener);	
	}


	@Override
	protected void onDestroy() {
		// Matches the additions in onCreate; both listeners hold a reference to this activity.
		DownloadManager.getInstance().removeListener(downloadListener);
		DownloadManager.getInstance().removeInstallListener(installListener);	
		super.onDestroy();
	}
	
	SkinViewHolder skinViewHolder;
	private PagerSlidingTabStrip tabStrip;
	ViewPager viewPager;
	View authorLayout;
	TextView authorView;
	TextView downloadsView;
	SkinManager skinDownloadManager;
	private net.alnetro.qinyuan.db.dao.SkinInfoDao skinDb;

	
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) { 
		// Logs the X position of every touch at error level, then leaves handling to the base
		// class.
		Log.e("Event", "SkinMgrDetailActivity event getX : " + touchevent.getX());
		return super.onTouchEvent(touchevent);
	}


}
