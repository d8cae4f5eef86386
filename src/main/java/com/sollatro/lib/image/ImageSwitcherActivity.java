/*
 * Image picker screen: a grid of images from external storage, plus a popup list of folders opened
 * from a folder button. onCreate wires the grid to ImagePathAdapter over currentPaths and the
 * popup to FolderAdapter over folders, then starts ImageScanner on a worker thread. The scanner
 * fills folderImages and folders and signals LoadHandler, which loads the "全部" list into
 * currentPaths. FolderSelectListener swaps currentPaths to another folder, and ItemClickListener
 * returns the tapped path as the result. Everything that changes currentPaths does so in place,
 * because the grid adapter holds that list object.
 */
package com.sollatro.lib.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.adapter.ItemTag;
import com.sollatro.lib.R;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: ImageSwitcherActivity
 * @Description: 图片选择器
 */
public class ImageSwitcherActivity extends BaseActivity implements OnClickListener {

	private ListView folderListView;
	/**
	 * Maps a directory name, or "全部" for every image, to its image paths, newest first;
	 * ImageScanner writes it.
	 */
	HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();

	ProgressDialog progressDialog = null;

	private GridView imageGrid = null;

	/**
	 * Paths whose checkbox is ticked; ImagePathAdapter reads it to restore box state, and
	 * CheckChangeListener updates it.
	 */
	List<String> selectedPaths = new ArrayList<String>();
	ImagePathAdapter imageAdapter = null;
	List<String> currentPaths = new ArrayList<String>();
	String currentFolder = null;

	PopupWindow folderPopup = null;
	private FolderAdapter folderAdapter = null;
	List<ImageFolder> folders = new ArrayList<ImageFolder>();

	private ItemActionListener folderSelectListener = new FolderSelectListener(this);

	/**
	 * Created during construction, so it is bound to the thread that creates the activity and runs
	 * LoadHandler there.
	 */
	Handler handler = new LoadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_switcher);
		this.setTitle("请选择图片");
		imageGrid = (GridView) findViewById(R.id.image_grid);
		// Passes currentPaths itself as the item list, so in-place changes show after
		// notifyDataSetChanged; no item listener is given.
		imageAdapter = new ImagePathAdapter(this, null, currentPaths);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new ItemClickListener(this));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		folderListView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_folder_list, null);
		folderListView.setBackgroundColor(Color.WHITE);
		folderAdapter = new FolderAdapter(this, folderSelectListener, folders);
		folderListView.setAdapter(folderAdapter);

		// The popup spans the full screen width and two thirds of its height, e.g. a 1920 px tall
		// screen gives 1280 px.
		folderPopup = new PopupWindow(folderListView, dm.widthPixels, dm.heightPixels * 2 / 3);
		folderPopup.setAnimationStyle(R.style.popup_anim);
		folderPopup.setOutsideTouchable(true);

		findViewById(R.id.folder_button).setOnClickListener(this);
		loadImages();
	}

	final void updateTitle() {
		 ((TextView) findViewById(R.id.folder_button)).setText(currentFolder);
	}

	private void loadImages() {
		// Without mounted storage no scan starts, so the grid stays empty and no progress dialog
		// is shown.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		} else {
			// Kept in a field so LoadHandler can dismiss it when the scan reports back.
			progressDialog = ProgressDialog.show(this, null, "正在加载...");
			new Thread(new ImageScanner(this)).start();
		}
	}

	// 触摸事件处理，点击在分组按钮以外时关闭分组列表
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			Rect frame = new Rect();
			findViewById(R.id.folder_button).getGlobalVisibleRect(frame);
			// 是否在分组按钮以内
			if (!frame.contains((int) me.getX(), (int) me.getY())) {
				// 是否显示popWindow
				if (folderPopup.isShowing()) {
					folderPopup.dismiss();
				}
			}
		}
		// Always passes the event on, so the tap that closes the popup still reaches the view
		// under it.
		return super.dispatchTouchEvent(me);
	}

	// 返回建，返回时，是否PopupWindow显示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && folderPopup.isShowing()) {
			folderPopup.dismiss();
			// Consumes Back while the popup is open, so Back closes only the popup and not the
			// screen.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.folder_button == v.getId()) {
			if (folderPopup.isShowing()) {
				folderPopup.dismiss();
			} else {
				Rect frame = new Rect();
				View menuView = (View) v.getParent();
				menuView.getGlobalVisibleRect(frame);
				// Y is the top of the button's parent minus the popup height, so the popup's
				// bottom edge sits on the top of that parent.
				folderPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, frame.top - folderPopup.getHeight());
			}
		}
	}

	class ImagePathAdapter extends BaseListAdapter<List<String>> {
		final ImageSwitcherActivity activity = ImageSwitcherActivity.this;
		private Point origin = new Point(0, 0);

		public ImagePathAdapter(Context context, ItemActionListener listener, List<String> items) {
			super(context, listener, items);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			String path = items.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.item_image_grid, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.item_image);
			CheckBox check = (CheckBox) view.findViewById(R.id.item_check);

			// "file://" plus an absolute path gives a file URI for the image loader; the placeholder
			// shows while loading and for an empty URI.
			ImageUtils.displaySized("file://" + path, image, R.drawable.image_placeholder);
			check.setVisibility(View.GONE);
			// Detached before setChecked so that restoring state on a recycled view does not fire
			// the listener bound to its previous position.
			check.setOnCheckedChangeListener(null);
			check.setChecked(selectedPaths.contains(path));

			// A fresh listener per bind captures the current position for this view.
			check.setOnCheckedChangeListener(new CheckChangeListener(this, position, check));

			return view;
		}

		// 复选框状态重置，目前不做处理
		void resetCheckBox(View check) {
		}
	}

	class FolderAdapter extends BaseListAdapter<List<ImageFolder>> {

		public FolderAdapter(Context context, ItemActionListener listener, List<ImageFolder> items) {
			super(context, listener, items);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageFolder folder = items.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.item_image_folder, null);
			}

			ImageView thumb = (ImageView) view.findViewById(R.id.folder_thumb);
			TextView nameView = (TextView) view.findViewById(R.id.folder_name);
			TextView countView = (TextView) view.findViewById(R.id.folder_count);

			ImageUtils.displaySized("file://" + folder.getPath(), thumb, R.drawable.image_placeholder);

			nameView.setText(StringUtils.trimOrEmpty(folder.getName()));
			countView.setText(folder.getCount() + "张");
			// Tags the row with its position, which FolderSelectListener receives as id and uses
			// to index folders.
			bindItem(view, new ItemTag(position));

			return view;
		}

	}
}
