/*
 * Shows a list of payment records with an empty-state image and a dropdown filter for record
 * status. setData parses a response string into OrderListBean entries and hands them to the
 * RecordsAdapter, showing the empty image only when no entries come back. Tapping the header area
 * opens a CommonPopupWindow with two status labels. Picking one updates the header text, closes
 * the popup and reports a status code to the registered listener. initData builds both the adapter
 * and the popup.
 */
package jalvero.sdk.lib.view.payview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.adapter.RecordsAdapter;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.OrderListBean;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PayRecordsView extends BaseLinearLayout {

    private ListView mRecordslistview;

    private RecordsAdapter mRecordsAdapter;

    /**
     * setData points this field at the newly parsed list on each call rather than refilling the
     * old list in place.
     */
    private List<OrderListBean> orderlists = new ArrayList<OrderListBean>();

    private OrderListBean mOrderListBean;

    private ImageView mImgEmpty;

    private TextView mTvRecordName;

    private RelativeLayout mllRecordsDraw;

    private CommonPopupWindow mCommonPopupWindow;

    private CommonPopupWindow.LayoutGravity layoutGravity;

    private ListView filterListView;

    private ArrayAdapter<String> arrayAdapter;

    private PayRecordsViewListener mPayRecordsViewListener;

    /**
     * This is the status code sent to the listener. It is 2 until the first filter pick, then 1
     * for the success label or 0 for the other label, and nothing sets it back to 2.
     */
    private int status=2;

    public PayRecordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int bindLayout() {
        return R.layout.gy_pay_records_layout;
    }

    @Override
    protected void findView(View container) {
        // The container is dereferenced directly, so findView needs a non-null container.
        mImgEmpty=container.findViewById(R.id.gygamesdk_records_list_Empty);
        mTvRecordName=container.findViewById(R.id.gygamesdk_record_name);
        mRecordslistview = container.findViewById(R.id.gygamesdk_records_list);
        mllRecordsDraw = container.findViewById(R.id.gygamesdk_records_draw);
    }

    @Override
    protected void initlintener() {
        mllRecordsDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCommonPopupWindow is created in initData, so this handler depends on initData
                // having run before the first tap.
                mCommonPopupWindow.showAtAnchor(mllRecordsDraw, layoutGravity, 0, 0);
            }
        });
    }

    @Override
    protected void initData() {
        mRecordsAdapter = new RecordsAdapter(mContext, orderlists);
        mRecordslistview.setAdapter(mRecordsAdapter);

        // The popup width is fixed at 90 dp converted to pixels, and its height wraps the list.
        mCommonPopupWindow = new CommonPopupWindow(mContext, R.layout.gy_list, DensityUtils.dp2px(mContext,90), ViewGroup.LayoutParams.WRAP_CONTENT) {

            @Override
            protected void initView() {
                View view = getContentView();
                filterListView = view.findViewById(R.id.gygamesdk_list_view);
                filterListView.setBackgroundResource(R.drawable.gy_pop_bg);
                // onItemClick compares against these exact strings, so changing a label here means
                // changing the matching comparison there too.
                arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.gy_pay_records_item_layout, R.id.record_name, new String[]{"成功", "未完成"});
                filterListView.setAdapter(arrayAdapter);
            }
            @Override
            protected void initEvent() {
                filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // For example, tapping position 0 yields "成功", so status becomes 1 and the
                        // header shows that label. A label matching neither string leaves status
                        // unchanged but still updates the header and notifies the listener.
                        String selectItem=parent.getItemAtPosition(position).toString();
                        if(selectItem.equals("成功")){
                            status=1;
                        }else if(selectItem.equals("未完成")){
                            status=0;
                        }
                        mTvRecordName.setText(selectItem);
                        // Dismissing here also fires the dismiss listener set in initWindow.
                        mCommonPopupWindow.getPopupWindow().dismiss();
                        if(mPayRecordsViewListener!=null){
                            mPayRecordsViewListener.selecter(status);
                        }
                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // 监听窗口的关闭事件，当窗口被关闭时，让界面恢复正常
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 界面恢复正常
                        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                        params.alpha = 1f;
                        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        ((Activity) mContext).getWindow().setAttributes(params);
                    }
                });
            }

        };
        // The two flags are combined with a bitwise OR: left edges aligned and the popup placed
        // below the anchor.
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);
    }


    public void setData(String response){
        // Clearing empties the previous list for any other holder of that same reference before
        // the field is repointed.
        orderlists.clear();
        mOrderListBean=new OrderListBean();
        mOrderListBean.Convert(response);
        orderlists=mOrderListBean.getListBeans();
        // An empty parse shows the empty-state image, and any entries hide it.
        if(orderlists.size()==0){
            mImgEmpty.setVisibility(VISIBLE);
        }else {
            mImgEmpty.setVisibility(GONE);
        }
        // The adapter is null before initData, and initData then builds it from whatever
        // orderlists holds at that time.
        if(mRecordsAdapter!= null){
            mRecordsAdapter.setRecords(orderlists);
        }
    }

    /**
     * The response string is accepted and ignored; records arrive through setData instead.
     */
    @Override
    public void setResponse(String response) {

    }

    public interface PayRecordsViewListener{
        void selecter(int status);
    }

    /**
     * Only one listener is kept, and null stops status reports.
     */
    public void setPayRecordsViewListener(PayRecordsViewListener payRecordsViewListener){
        this.mPayRecordsViewListener = payRecordsViewListener;
    }
}
