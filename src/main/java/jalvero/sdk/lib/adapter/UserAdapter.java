/*
 * Lists saved users, each with a login-type icon, a delete button and a clickable row. Taps pass
 * the row position to listeners set by the caller. setUsers swaps the list, turns null into an
 * empty list, and redraws. Click handlers are bound again on every getView with that row's
 * position. They check their listener only at click time, so listeners may be set before or after
 * the rows are shown.
 */
package jalvero.sdk.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this list with its argument without a null check, unlike setUsers.
	 */
	private List<UserInfo> users = new ArrayList<UserInfo>();
	private RvDeleteItemListener deleteListener;         //删除Item的监听事件
	private UserItemOnclickListener itemClickListener;  //Item的监听事件

	public UserAdapter(Context context, List<UserInfo> users) {
		inflater = LayoutInflater.from(context);
		this.users = users;
	}

	public void setUsers(List<UserInfo> users) {
		// Null becomes an empty list, because getCount calls size with no check.
		if (users==null){
			users=new ArrayList<UserInfo>();
		}
		this.users = users;
		notifyDataSetChanged();
	}

	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		if (convertView == null) {
			holder = new UserViewHolder();
			convertView = inflater.inflate(R.layout.gy_user_item_layout, parent, false);
			holder.typeIcon = convertView.findViewById(R.id.mIvUserType); //用户类型图标
			holder.deleteIcon = convertView.findViewById(R.id.mIvDeleteUser);  //用户删除
			holder.nameView = convertView.findViewById(R.id.mTvUserName);       //用户名称
			holder.itemLayout = convertView.findViewById(R.id.mRelUserItem);           //item布局
			convertView.setTag(holder);

		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		if (users!=null) {
			UserInfo user = users.get(position);
			holder.nameView.setText(user.getUsername());
			// 按登录类型显示图标
			if (user.getLogin_type()==2){
				// Types 2, 3 and 1 choose the three icons; any other type sets no icon, so a
				// recycled row keeps the icon it had.
				holder.typeIcon.setImageResource(R.drawable.gy_shi);
			}else if(user.getLogin_type()==3){
				holder.typeIcon.setImageResource(R.drawable.gy_phone);
			}else if(user.getLogin_type()==1){
				holder.typeIcon.setImageResource(R.drawable.gy_user);
			}

		}
		// New handlers are attached on each bind so a recycled view reports its current position,
		// not the one it showed before.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (deleteListener!=null){
					// Only the position is passed; the listener must map it back to the list it
					// gave the adapter.
					deleteListener.RvItemOnclick(position);
				}
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener!=null){
					// A tap on the row layout reports the position only when a listener has been
					// set; otherwise it does nothing.
					itemClickListener.OnItemOnClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * 设置删除Item的监听事件
	 */
	public void setDeleteListener(RvDeleteItemListener deleteListener) {
		// May be set at any time, since each click reads the field when it happens.
		this.deleteListener = deleteListener;
	}

	/**
	 * 设置选中Item的监听事件
	 */
	public void setItemClickListener(UserItemOnclickListener itemClickListener) {
		// May be set at any time, since the row click reads it only when tapped.
		this.itemClickListener = itemClickListener;
	}

	private final class UserViewHolder {
		ImageView typeIcon;
		ImageView deleteIcon;
		TextView nameView;
		RelativeLayout itemLayout;
	}

	/**
	 * 单击Item项删除按钮的监听事件
	 */
	public interface RvDeleteItemListener {
		/**
		 * Receives the position of the row whose delete icon was tapped.
		 */
		void RvItemOnclick(int position);
	}
	/**
	 * 单击Item项的监听事件
	 */
	public interface UserItemOnclickListener {
		/**
		 * Receives the position of the row whose layout was tapped.
		 */
		void OnItemOnClick(int position);
	}

}
