/*
 * Grid or list cell showing an icon above a one-line name, filled from a Node by bindItem.
 * initView builds the default pair of views and pre-inflates an alternate layout. bindItem picks
 * icon and text by the node's runtime type. AppInfo nodes swap the whole content for the
 * pre-inflated layout and repoint iconView and nameView at its children. After that swap
 * getIconView returns the layout's icon, which bindItem leaves empty for AppInfo, so callers set
 * it themselves.
 */
package com.fenlalin.AppManager.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.Divider;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.Node;
import com.fenlalin.AppManager.util.AppInfoUtil;

/**
 * 列表项目的view
 *
 */
public class ItemView extends LinearLayout {
	private Context context;
	private ImageView iconView;
	private TextView nameView;
	private View itemLayout;
	/**
	 * Kept because the AppInfo branch swaps in a new TextView that must be colored again.
	 */
	private boolean whiteText;

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context, false);		
	}

	public ItemView(Context context) {
		super(context);
		this.context = context;
		initView(context, false);
	}


	public ItemView(Context context, boolean whiteText) {
		super(context);
		this.context = context;
		initView(context, whiteText);
	}

	private void initView(Context context, boolean whiteText) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);

		// Inflated with no parent and not attached here; it only enters the hierarchy in the
		// AppInfo branch of bindItem.
		itemLayout = inflate(context, R.layout.ly_item_view, null);

		this.whiteText = whiteText;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Padding scales with the shorter screen side: 720x1280 gives 720 / 50 = 14 px on every
		// side.
		int shortWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		int padding = shortWidth / 50;
		this.setPadding(padding, padding, padding, padding);

		// 设置文件夹图标
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER);
		this.addView(iconView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 设置文件夹名称文字
		nameView = new TextView(context);
		nameView.setGravity(Gravity.CENTER);
		nameView.setSingleLine();
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		if (whiteText) {
			nameView.setTextColor(Color.WHITE);
		}
		this.addView(nameView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 获取图标视图，目的是设置图标
	 */
	public final ImageView getIconView() {
		return iconView;
	}

	/**
	 * 绑定节点对象到本项目
	 *
	 * @param node
	 */
	public final void bindItem(Node node) {
		if (node == null) {
			return;
		}

		// The first matching instanceof branch wins; a node of none of these types leaves the
		// current icon and text unchanged.
		if (node instanceof Folder) {
			iconView.setBackgroundResource(R.drawable.ic_item_out);
			iconView.setImageBitmap(((Folder) node).getIcon(getContext()));
			nameView.setText(((Folder) node).getKey());
		} else if (node instanceof AppItem) {
			iconView.setBackgroundResource(R.drawable.ic_item_null);
			iconView.setImageDrawable(AppInfoUtil.getAppIconByPackage(context,
					((AppItem) node).getKey()));
			nameView.setText(AppInfoUtil.getAppLabelByPackage(context,
					((AppItem) node).getKey()));
		} else if (node instanceof Divider) {
			iconView.setBackgroundResource(R.drawable.ic_item_addfolder);
			iconView.setImageDrawable(null);
			nameView.setText(getResources().getString(R.string.item_addfolder));
		} else if (node instanceof Category) {

			iconView.setBackgroundResource(R.drawable.ic_item_null);
			Category category = (Category) node;
			String categoryName = category.getName();
			// The two escaped names and the third fixed key get built-in icons and localized
			// labels; any other category name gets the generic category icon with its raw name.
			if (categoryName.equals("\u5e94\u7528")) {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_tools));
				nameView.setText(getResources().getString(R.string.menu_tools));
			} else if (categoryName.equals("\u6e38\u620f")) {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_games));
				nameView.setText(getResources().getString(R.string.menu_games));
			} else if (categoryName.equals("fractalistothers")) {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_others));
				nameView.setText(getResources().getString(R.string.menu_others));
			} else {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bar_category));
				nameView.setText(category.getName());
			}

		} else if (node instanceof AppInfo) {
			// All children go, including the original icon and name views, and the field
			// reassignments below point later binds at the inflated layout's views.
			this.removeAllViews();
			this.addView(itemLayout);

			iconView = (ImageView) itemLayout.findViewById(R.id.recomm_app_icon);
			nameView = (TextView) itemLayout.findViewById(R.id.recomm_app_name);

			if (whiteText) {
				nameView.setTextColor(Color.WHITE);
			}
			nameView.setText(((AppInfo) node).getLabel());
		}
	}
}
