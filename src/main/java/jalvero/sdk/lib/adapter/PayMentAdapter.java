/*
 * Shows payment method icons and marks the selected one. Only rows whose pay name is "ali", "wx"
 * or "yb" use the radio-style background. On those rows the mark shows when the position equals
 * selectedIndex. Every other row gets no mark and no background. setSelectedIndex moves the
 * selection and redraws the list.
 */
package jalvero.sdk.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.model.PayInfoBean;

import java.util.List;

public class PayMentAdapter extends BaseAdapter {
	private List<PayInfoBean> payInfos;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first item counts as selected before any call to setSelectedIndex.
	 */
	private int selectedIndex = 0;
	private boolean enabled = true;
	private Context context;
	public PayMentAdapter(Context ctx, List<PayInfoBean> payInfos) {
		inflater = LayoutInflater.from(ctx);
		this.payInfos = payInfos;
		context=ctx;
	}

	public int getCount() {
		return payInfos.size();
	}

	public Object getItem(int position) {
		return payInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PayMentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gy_pay_item_layout, parent, false);
			holder = new PayMentViewHolder();
			holder.payIcon = convertView.findViewById(R.id.gygamesdk_pay_item_img);
			holder.markIcon = convertView.findViewById(R.id.gygamesdk_pay_mark_img);
			holder.itemBackground = convertView.findViewById(R.id.gygamesdk_pay_item_bg);
			convertView.setTag(holder);

		} else {
			holder = (PayMentViewHolder) convertView.getTag();
		}
		if (payInfos!=null) {
			// Only these three names take part in selection; e.g. with selectedIndex 0, a row
			// named "wx" at position 0 shows the mark and the checked background, while one at
			// position 1 gets the normal background.
			if (payInfos.get(position).getPayName().equals("ali")
					|| payInfos.get(position).getPayName().equals("wx")
					|| payInfos.get(position).getPayName().equals("yb")) {
				if (selectedIndex == position) {
					holder.markIcon.setVisibility(View.VISIBLE);
					holder.itemBackground.setBackgroundResource(R.drawable.gy_radio_checked_bg);
				}else {
					holder.markIcon.setVisibility(View.GONE);
					holder.itemBackground.setBackgroundResource(R.drawable.gy_radio_nomal_bg);
				}
			} else {
				// Hiding the mark and clearing the background with resource 0 removes any look a
				// recycled selectable row left behind.
				holder.markIcon.setVisibility(View.GONE);
				holder.itemBackground.setBackgroundResource(0);
			}
			// getImage is used as a drawable resource id and is set on every row, whatever its
			// name.
			holder.payIcon.setImageResource(payInfos.get(position).getImage());
		}
		return convertView;
	}

	/**
	 * 改变选中状态的Index
	 */
	public void setSelectedIndex(int index) {
		// The redraw makes getView pick the mark and background again for the new index.
		selectedIndex = index;
		notifyDataSetChanged();
	}


	private class PayMentViewHolder {
		ImageView payIcon;
		ImageView markIcon;
		RelativeLayout itemBackground;
	}
}
