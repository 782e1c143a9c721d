/*
 * Lists account usernames and marks at most one row as selected. setSelectedPosition stores the
 * index and asks the list to redraw. getView then gives each row either the selected or the
 * unselected icon and text color. Rows also alternate between left and right alignment by
 * position.
 */
package jalvero.sdk.lib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.model.BindPhoneBean;

import java.util.List;

public class BindPhoneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BindPhoneBean.AccountListBean> infos;
	/**
	 * -1 matches no position, so no row is marked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置
	private Context context;

	public BindPhoneAdapter(Context context, List<BindPhoneBean.AccountListBean> infos) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.infos=infos;
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BindPhoneViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag, so the tag must always hold a BindPhoneViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gy_bind_phone_item_layout, parent, false);
			holder = new BindPhoneViewHolder();
			holder.name = convertView.findViewById(R.id.mTvName);
			holder.icon = convertView.findViewById(R.id.mImageView);
			holder.item = convertView.findViewById(R.id.mlllItem);
			convertView.setTag(holder);

		} else {
			holder = (BindPhoneViewHolder) convertView.getTag();
		}
		if (infos!=null) {
			final BindPhoneBean.AccountListBean account = infos.get(position);
			holder.name.setText(account.getUsername());
		}
		//控制图片
		if (selectedPosition == position) {
			// Both branches set the icon and the color, so a recycled row never keeps the look of
			// the row it showed before.
			holder.icon.setImageResource(R.drawable.gy_selected);
			holder.name.setTextColor(context.getResources().getColor(R.color.bind_phone_adapter_text_color));
		}
		else {
			holder.icon.setImageResource(R.drawable.gy_unselected);
			holder.name.setTextColor(context.getResources().getColor(R.color.bind_phone_adapter_normal_text_color));
		}
		// Even positions align left and odd ones right, e.g. positions 0 and 2 go left and
		// position 1 goes right.
		if (position%2==0){
			holder.item.setGravity(Gravity.LEFT);
		}else{
			holder.item.setGravity(Gravity.RIGHT);
		}
		return convertView;
	}

	/**
	 * 改变选中状态的Index
	 */
	public void setSelectedPosition(int index) {
		// notifyDataSetChanged makes the list call getView again, so the old and the new selected
		// rows both redraw.
		selectedPosition = index;
		notifyDataSetChanged();
	}


	private class BindPhoneViewHolder {
		TextView name;
		ImageView icon;
		LinearLayout item;
	}
}
