/*
 * Builds a list of editable name/count rows and mirrors them into a caller-supplied HashMap keyed
 * by the trimmed name. addView appends one empty row, while addViewMap rebuilds one row per
 * existing map entry. Each row gets two text watchers that keep its map entry in step with the
 * fields, and a right-icon listener that plays a slide-right animation, then removes the row and
 * its map key. The layout params and the animation are built once in init and shared by every row.
 */
package com.selbemex.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selbemex.util.DelayTask;
import com.selbemex.util.DensityUtil;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <分享眼里用到的 编辑工具布局>
 * 
 */
@SuppressLint("NewApi")
public class CGEditToolLinearLayout extends LinearLayout {
	/**
	 * Shared by every row: full width, 91dp high.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * One animation instance is reused for every row deletion.
	 */
	private TranslateAnimation ta;
	/**
	 * Holds the most recently inflated row only; each listener copies it into its own field
	 * because the next add overwrites it.
	 */
	private View child;

	public CGEditToolLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * <初始化>
	 */
	private void init() {
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 91));
		//从当前位置平移到右边
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(300);// 设置动画时间300毫秒
	}

	public CGEditToolLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CGEditToolLinearLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * 向主视图添加一个子视图
	 * 
	 * @param whatEditor
	 *            （0=材料，1=工具）
	 * @param mapInfo
	 *            : 当前产生的 材料与数量关系
	 */
	public void addView(int whatEditor, final HashMap<String, String> mapInfo) {
		child = View.inflate(getContext(),
				R.layout.crafter_cguide_tools_material_item, null);// 2、得到子View
		final SmartEditText et_Name = (SmartEditText) child
				.findViewById(R.id.et_create_guide_tools_material_name);
		final EditText et_Count = (EditText) child
				.findViewById(R.id.et_create_guide_tools_material_count);
		// Any value other than 0 or 1 leaves the layout's default hint.
		if (whatEditor == 0) {// 0材料
			et_Name.setHint("材料名称");
		}

		if (whatEditor == 1) {// 1工具
			et_Name.setHint("工具名称");
		}

		// xxx设置表中的文字变更监听
		et_Name.addTextChangedListener(new TextWatcher() {
			private final EditText my_Count = et_Count;
			// The key this row last wrote, so a rename can drop the old entry first, e.g. typing
			// "ab" after "a" removes "a" and puts "ab" with the current count.
			private String nameContent = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The stored key is trimmed text, matching the key the count watcher and delete use.
				mapInfo.remove(nameContent);
				nameContent = s.toString().trim();
				String Count = my_Count.getText().toString().trim();
				mapInfo.put(nameContent, Count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// xxx设置表中的数量文字变更监听
		et_Count.addTextChangedListener(new TextWatcher() {
			private final EditText my_Material = et_Name;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String countContent = s.toString();
				String material = my_Material.getText().toString().trim();
				// Rows with the same trimmed name share one map entry, so the row edited last sets
				// its count.
				mapInfo.remove(material);
				mapInfo.put(material, countContent);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		child.setLayoutParams(params);// 4、为设置模式参约束
		super.addView(child);// 5、添加到视图中。
		// 添加右箭头点击监听
		et_Name.setRightIconlistener(new SmartEditText.OnIconClickListener() {
			// Captures this row, since child will point at a later row by the time the icon is
			// clicked.
			private final View view_last = child;

			@Override
			public void onRightIconClick() {
				view_last.startAnimation(ta);// 播放动画
				// Removal waits the same 300 given to the animation's duration, so the row slides
				// out before it disappears.
				new DelayTask() {
					@Override
					protected void runOnUiThread() {
						CGEditToolLinearLayout.this.removeView(view_last);// 删除成功
						EditText material = (EditText) view_last
								.findViewById(R.id.et_create_guide_tools_material_name);
						// The key is read at deletion time, so it is the row's current trimmed
						// name, not the name it was created with.
						mapInfo.remove(material.getText().toString().trim());

					}
					// 动画执行时间为300毫秒
				}.execute(300L);
			}
		});
	}

	
	/**
	 * for 扩展显示（由于当前用的是非业务删除即：通过视图的操作在一个位置放置了一份一样的map虚拟数据，
	 * 当重新展示时需要使用这个方法） 
	 * 为map中的每一项向主视图添加一个子视图
	 * 
	 * @param map
	 *            : 当前产生的 材料与数量关系
	 * 
	 */
	public void addViewMap(final HashMap<String, String> map) {
		// Each entry's text is set before its watchers are attached, so filling a row does not
		// write to the map while it is being iterated.
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); // 遍历map

		while (iter.hasNext()) {
			// 获取entry
			Map.Entry<String, String> entry = iter.next();
			// 获取name
			final String name = entry.getKey();
			// 获取count
			final String count = entry.getValue();

			child = View.inflate(getContext(),
					R.layout.crafter_cguide_tools_material_item, null);// 2、得到子View

			final SmartEditText et_Name = (SmartEditText) child
					.findViewById(R.id.et_create_guide_tools_material_name);
			final EditText et_Count = (EditText) child
					.findViewById(R.id.et_create_guide_tools_material_count);

			et_Name.setText(name);
			et_Count.setText(count);
			// xxx设置表中的文字变更监听
			et_Name.addTextChangedListener(new TextWatcher() {
				private final EditText my_Count = et_Count;
				// Starts as the entry's own key so the first edit removes that existing entry
				// instead of leaving it behind.
				private String nameContent = name;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					map.remove(nameContent);
					nameContent = s.toString().trim();
					String Count = my_Count.getText().toString().trim();
					map.put(nameContent, Count);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// xxx设置表中的数量文字变更监听
			et_Count.addTextChangedListener(new TextWatcher() {
				private final EditText my_Material = et_Name;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String countContent = s.toString();
					String material = my_Material.getText().toString().trim();
					map.remove(material);
					map.put(material, countContent);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			child.setLayoutParams(params);// 4、为设置模式参约束
			super.addView(child);// 5、添加到视图中。
			// 添加右箭头点击监听
			et_Name.setRightIconlistener(new SmartEditText.OnIconClickListener() {
				private final View view_last = child;

				@Override
				public void onRightIconClick() {
					view_last.startAnimation(ta);// 播放动画
					new DelayTask() {
						@Override
						protected void runOnUiThread() {
							CGEditToolLinearLayout.this.removeView(view_last);// 删除成功
							EditText material = (EditText) view_last
									.findViewById(R.id.et_create_guide_tools_material_name);
							// Removes the row's current trimmed name, matching the key the
							// watchers last wrote.
							map.remove(material.getText().toString().trim());

						}
						// 动画执行时间为300毫秒
					}.execute(300L);
				}
			});
		}

	}
	
	
}
