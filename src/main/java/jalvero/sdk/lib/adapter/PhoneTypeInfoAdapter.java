/*
 * Lists regions by name and dialing code. All rows share one text color. The constructor sets it
 * from a color resource, and setTextColor changes it and redraws every row.
 */
package jalvero.sdk.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.model.PhoneTypeInfo;

import java.util.List;

public class PhoneTypeInfoAdapter extends BaseAdapter {
	private List<PhoneTypeInfo> infos;
	private LayoutInflater inflater;
	/**
	 * The constructor overwrites this value with the color resource, so the parsed color holds
	 * only until the constructor body runs.
	 */
	private int textColor= Color.parseColor("#ffffff");
	private Context context;
	public PhoneTypeInfoAdapter(Context ctx, List<PhoneTypeInfo> infos) {
		inflater = LayoutInflater.from(ctx);
		this.context=ctx;
		this.infos = infos;
		this.textColor=ctx.getResources().getColor(R.color.pop_text_color);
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
		PhoneTypeInfoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gy_phonetype_item, parent, false);
			holder = new PhoneTypeInfoViewHolder();
			holder.nameView = convertView.findViewById(R.id.gygamesdk_region_name);
			holder.codeView = convertView.findViewById(R.id.gygamesdk_region_code);
			convertView.setTag(holder);

		} else {
			holder = (PhoneTypeInfoViewHolder) convertView.getTag();
		}
		if (infos!=null) {
			PhoneTypeInfo phoneTypeInfo = infos.get(position);
			// The color is applied on every bind, so a change made through setTextColor also
			// reaches recycled rows.
			holder.nameView.setTextColor(textColor);
			holder.codeView.setTextColor(textColor);
			holder.nameView.setText(phoneTypeInfo.getName());
			// The code gets a leading "+", e.g. a code of 86 is shown as "+86".
			holder.codeView.setText("+" + phoneTypeInfo.getCode());
		}
		return convertView;
	}

	public void setTextColor(int color){
		// Redrawing makes getView apply the new color to every visible row.
		this.textColor=color;
		notifyDataSetChanged();
	}

	private class PhoneTypeInfoViewHolder {
		TextView nameView;
		TextView codeView;
	}
}
