/*
 * Loads a list of area-code entries and shows them in a popup list for the user to pick from. Each
 * entry is itself a PhoneTypeInfo that holds only a name and a code, while the instance doing the
 * loading also owns the entry list, the adapter, the popup and two listeners. getAreaCode fetches
 * JSON through GYSdkUtils, Convert fills mPhoneTypeInfos and fires LoadAreaCodeListener, and
 * showPhoneTypepop builds a popup whose list is backed by that same list. A tap closes the popup
 * and hands the chosen code to PhoneTypeItemListener.
 */
package jalvero.sdk.lib.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.adapter.PhoneTypeInfoAdapter;
import jalvero.sdk.lib.gson.JsonConvert;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTypeInfo extends JsonConvert {
    private String name;
    private String code;
    private PhoneTypeInfoAdapter mPhoneTypeInfoAdapter;//电话区号适配器
    private PhoneTypeItemListener mPhoneTypeItemListener;//电话区号选择监听
    private CommonPopupWindow.LayoutGravity layoutGravity;
    private CommonPopupWindow areaCodePopup;
    private ListView rvList;
    /**
     * Convert, getAreaCode and the adapter all use this one list object; it is cleared and
     * refilled in place and never replaced.
     */
    private List<PhoneTypeInfo> mPhoneTypeInfos = new ArrayList<>();//列表内容
    private LoadAreaCodeListener mLoadAreaCodeListener;//请求区号完成监听

    public PhoneTypeInfoAdapter getPhoneTypeInfoAdapter() {
        return mPhoneTypeInfoAdapter;
    }

    public void setPhoneTypeInfoAdapter(PhoneTypeInfoAdapter phoneTypeInfoAdapter) {
        mPhoneTypeInfoAdapter = phoneTypeInfoAdapter;
    }

    public ListView getRvList() {
        return rvList;
    }

    public void setRvList(ListView rvList) {
        this.rvList = rvList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new popup on every call and shows it at anchor. The previous popup object is
     * dropped without being dismissed here.
     */
    public void showPhoneTypepop(Context context, View anchor, int layoutRes, int width, int height) {
        layoutGravity = new CommonPopupWindow.LayoutGravity(
                CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);
        areaCodePopup = new CommonPopupWindow(context, layoutRes, width, height) {
            @Override
            protected void initView() {
                // layoutRes must contain a view with id gygamesdk_list_view; otherwise
                // findViewById returns null and the next setAdapter call throws.
                rvList = getContentView().findViewById(R.id.gygamesdk_list_view);

                // The adapter is handed the shared mPhoneTypeInfos list object, not a list of its
                // own.
                mPhoneTypeInfoAdapter = new PhoneTypeInfoAdapter(mContext, mPhoneTypeInfos);
                rvList.setAdapter(mPhoneTypeInfoAdapter);

                rvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                        // The popup is dismissed before the listener is notified, so the listener
                        // runs with the popup already closed.
                        if (areaCodePopup != null) {
                            areaCodePopup.getPopupWindow().dismiss();
                        }
                        // position is used directly as an index into mPhoneTypeInfos; when the
                        // list is empty no code is reported.
                        if (mPhoneTypeItemListener != null && mPhoneTypeInfos.size() > 0) {
                            mPhoneTypeItemListener.OnItemClick(mPhoneTypeInfos.get(position).getCode());
                        }
                    }
                });
            }

            @Override
            protected void initEvent() {
            }

            @Override
            protected void initWindow() {
                super.initWindow();

                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        };

        //显示区号菜单，如果适配器的数据发生变化，进行更新菜单显示
        if (mPhoneTypeInfoAdapter != null) {
            mPhoneTypeInfoAdapter.notifyDataSetChanged();
        }
        layoutGravity = new CommonPopupWindow.LayoutGravity(
                CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);
        // areaCodePopup was assigned just above, so this branch always runs here and shows the
        // popup at anchor with zero x and y offsets.
        if (areaCodePopup != null) {
            areaCodePopup.showAtAnchor(anchor, layoutGravity, 0, 0);
        }

    }

    /**
     * Receives the code string of the tapped entry.
     */
    public interface PhoneTypeItemListener {
        void OnItemClick(String code);
    }

    public void setPhoneTypeItemListener(PhoneTypeItemListener listener) {
        mPhoneTypeItemListener = listener;
    }

    @Override
    public void Convert(String json) {
        try {
            // Expects a top-level JSON array of objects with name and code keys; optString yields
            // an empty string for a missing key, so such an entry is still added.
            JSONArray array = new JSONArray(json);

            // Clearing first means a second Convert replaces the list rather than adding to it;
            // for example, loading 3 entries and then 2 leaves 2.
            mPhoneTypeInfos.clear();
            for (int i = 0; i < array.length(); i++) {
                PhoneTypeInfo entry = new PhoneTypeInfo();

                JSONObject item = array.getJSONObject(i);
                entry.setName(item.optString("name"));
                entry.setCode(item.optString("code"));

                mPhoneTypeInfos.add(entry);
            }

            // Fires only after the whole array has parsed; a JSONException partway through skips
            // this call and leaves the entries read so far in the list.
            if (mLoadAreaCodeListener != null) {
                mLoadAreaCodeListener.complete();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取区号
     */
    public void getAreaCode(Activity activity) {

        //判断是否请求过
        if (mPhoneTypeInfos != null && mPhoneTypeInfos.size() > 0) {
            // A non-empty list counts as already loaded, so the listener fires at once and no
            // request is sent; if an earlier response was an empty array the list stays empty and
            // the next call fetches again.
            if (mLoadAreaCodeListener != null) {
                mLoadAreaCodeListener.complete();
            }
            return;
        }

        // Only a success with non-empty json reaches Convert; on an error or an empty body
        // LoadAreaCodeListener is never called, so a caller waiting on complete gets no signal.
        GYSdkUtils.fetchAreaCodes(activity, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String json, String message) {

                if (!TextUtils.isEmpty(json)) {
                    Convert(json);
                }
            }

            @Override
            public void GyonError(String message, String detail, int code) {

            }

            @Override
            public void GyOnEnd() {

            }
        });

    }

    /**
     * complete is called both after a fresh parse and when getAreaCode finds entries already
     * loaded.
     */
    public interface LoadAreaCodeListener {
        void complete();
    }

    /**
     * Set this before calling getAreaCode: in the already-loaded case complete fires during that
     * call, so a listener set afterwards misses it.
     */
    public void setLoadAreaCodeListener(LoadAreaCodeListener listener) {
        mLoadAreaCodeListener = listener;
    }
}
