/*
 * Shows order records as rows with the labelled order number, pay time, amount and status.
 * setRecords replaces the list and redraws. A null list shows zero rows. Status 1 sets the success
 * text and color, and status 0 sets the failure text and another color.
 */
package jalvero.sdk.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.model.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount and
	 * getView check for that.
	 */
	private List<OrderListBean> records=new ArrayList<>();
	private LayoutInflater inflater;

	public RecordsAdapter(Context context, List<OrderListBean> records) {
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so the list never asks getView for a position.
		return records!=null? records.size():0;
	}

	@Override
	public Object getItem(int i) {
		// When records is null, this returns the Integer 0 instead of an element.
		return records!=null? records.get(i):0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		RecordsViewHolder holder;
		if (convertView==null){
			convertView=inflater.inflate(R.layout.gy_records_list_item,viewGroup,false);
			holder=new RecordsViewHolder();
			holder.moneyView=convertView.findViewById(R.id.gygamesdk_record_money);
			holder.payTimeView=convertView.findViewById(R.id.gygamesdk_record_pay_time);
			holder.snView=convertView.findViewById(R.id.gygamesdk_record_sn);
			holder.statusView=convertView.findViewById(R.id.gygamesdk_record_status);
			convertView.setTag(holder);
		}else{
			holder= (RecordsViewHolder) convertView.getTag();
		}

		if (records!=null){
			OrderListBean model=records.get(position);
			// The order number is shown after the label "订单号：".
			holder.snView.setText("订单号："+model.getSn());
			holder.payTimeView.setText(model.getTime());
			holder.moneyView.setText(model.getMoney());
			// Only statuses 1 and 0 set text and color; any other value changes neither.
			if (model.getStatus()==1) {
				holder.statusView.setText("支付成功");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.color_4ab08f));
			}else if(model.getStatus()==0){
				holder.statusView.setTextColor(context.getResources().getColor(R.color.color_9));
				holder.statusView.setText("支付失败");
			}

		}

		return convertView;
	}

	public void setRecords(List<OrderListBean> records) {
		// Null is accepted here and leaves the list empty through getCount's check.
		this.records = records;
		notifyDataSetChanged();
	}

	private class RecordsViewHolder{
		TextView moneyView;
		TextView payTimeView;
		TextView statusView;
		TextView snView;
	}
}
