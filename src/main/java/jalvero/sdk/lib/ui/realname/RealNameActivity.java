/*
 * Shows either the real-name view or the guest view for the current user and closes once either
 * completes or is cancelled. handleIntent reads the "real_code" and "realname_key" extras.
 * findViews then either shows a view chosen by that code, or, with code 0, fetches the user's
 * status from the server and picks a view or finishes at once. A completed view returns user JSON,
 * which finishLogin stores in GYSDK, SPUtils and, except for login types 4 and 5, the user
 * database before notifying the real-name callback. An overseas view can be opened over them and
 * is torn down in onDestroy.
 */
package jalvero.sdk.lib.ui.realname;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYRealNameCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.view.realnameview.GuestLoginView;
import jalvero.sdk.lib.view.realnameview.OverseasRealNameView;
import jalvero.sdk.lib.view.realnameview.RealNameView;

public class RealNameActivity extends GYBaseActivity {

    /**
     * True when the intent set realname_key, and then the guest view's title tips are hidden.
     */
    private boolean fromRealNameKey;

    private RealNameView realNameView;
    private GuestLoginView guestLoginView;
    private OverseasRealNameView overseasView;
    private RelativeLayout parentLayout;
    private RelativeLayout childrenRootView;
    private UserDao userDao;
    /**
     * Comes from real_code and is 0 when absent. findViews acts on 203 and 204 only when a current
     * user exists, and on 0 by querying the server. Any other nonzero code shows no view.
     */
    private int realCode;

    @Override
    protected int bindLayout() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void initData() {

        // guestLoginView and realNameView are assigned in findViews, so initData must run after
        // it, or these calls throw NullPointerException.
        guestLoginView.setGuestLoginViewListener(new GuestLoginView.GuestLoginViewListener() {
            @Override
            public void BtnGuestLogin(String userInfo, int type) {

                if (!TextUtils.isEmpty(userInfo)) {
                    UserInfo data = Convert.fromJson(userInfo, UserInfo.class);
                    // The login type reported by the view overrides the parsed one, and
                    // finishLogin uses it to decide whether and how the user is saved.
                    data.setLogin_type(type);
                    // Views are hidden before finishLogin here, while the real-name path below
                    // hides them after finishLogin has already called finish(). Without user info
                    // both keep their view, which can still be closed.
                    showOnly(null);
                    finishLogin(data);
                }
            }

            @Override
            public void BtnGuestClose(int type) {
                cancelRealName();
            }
        });

        realNameView.setRealNameViewListener(new RealNameView.RealNameViewListener() {
            @Override
            public void BtnRealName(String userInfo, int type) {
                if (!TextUtils.isEmpty(userInfo)) {
                    UserInfo data = Convert.fromJson(userInfo, UserInfo.class);
                    data.setLogin_type(type);
                    finishLogin(data);
                    showOnly(null);
                }
            }

            @Override
            public void BtnRealColse(UserInfo data) {
                cancelRealName();
            }

            @Override
            public void BtnOverseasReal(UserInfo data) {
                showOverseasView(data);
            }
        });
    }

    @Override
    protected void findViews() {
        realNameView = findViewById(R.id.gygamesdk_real_name_view);
        guestLoginView = findViewById(R.id.gygamesdk_guest_login_view);
        parentLayout = findViewById(R.id.gygamesdk_real_parent_view);
        childrenRootView = findViewById(R.id.gygamesdk_children_real_root_view);
        // realCode is set in handleIntent. If that has not run yet, the field is still 0 and the
        // server path below is taken.
        if (realCode != 0) {
            if (realCode == 203 && GYSDK.getUserInfo() != null) {
                if (realNameView != null) {
                    showOnly(realNameView);
                    realNameView.setData(GYSDK.getUserInfo());
                }
            } else if (realCode == 204 && GYSDK.getUserInfo() != null) {
                if (guestLoginView != null) {
                    showOnly(guestLoginView);
                    guestLoginView.setData(GYSDK.getUserInfo()).setActivesTitleTips(fromRealNameKey ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Without a current user nothing is fetched and no child view is made visible, while
            // keys stay blocked.
            if (GYSDK.getUserInfo() != null) {
                GYSdkUtils.fetchRealNameStatus(this, "" + GYSDK.getUserInfo().getUser_id(), GYSDK.getUserInfo().getUser_token(), new GYHttpCallback() {
                    @Override
                    public void GyonStart() {
                        showLoading();
                    }

                    @Override
                    public void GyonSuccess(String data, String msg) {
                        UserInfo info = Convert.fromJson(data, UserInfo.class);
                        if (info != null) {
                            // The current user's login type overrides the parsed one, so
                            // finishLogin later treats this user by the original login type.
                            info.setLogin_type(GYSDK.getUserInfo().getLogin_type());
                            // user_type 2 gets the guest view. Otherwise is_adult 0 gets the
                            // real-name view, and any other is_adult value closes the activity
                            // with a toast. A null parse result shows no view.
                            if (info.getUser_type() == 2) {
                                if (guestLoginView != null) {
                                    showOnly(guestLoginView);
                                    guestLoginView.setData(info).setActivesTitleTips(fromRealNameKey ? View.GONE : View.VISIBLE);
                                }
                            } else {
                                if (info.getIs_adult() == 0) {
                                    if (realNameView != null) {
                                        showOnly(realNameView);
                                        realNameView.setData(info);
                                    }
                                } else {
                                    showToast("该账号已经通过实名认证");
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void GyOnEnd() {
                        hideLoading();
                    }

                    @Override
                    public void GyonError(String errorMsg, String msg, int code) {
                        // Any request error is shown as a toast and closes the activity without
                        // calling the real-name callback.
                        showToast(errorMsg);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.userDao = new UserDao(context);
        if (intent != null) {
            this.fromRealNameKey = intent.getBooleanExtra("realname_key", false);
            this.realCode = intent.getIntExtra("real_code", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Both views' close buttons end here. The cancel reaches the real-name callback as a JSON
     * string with code 2009, and the activity then closes.
     */
    public void cancelRealName() {
        GYRealNameCallBack callBack = ManagerCallBack.getGYRealNameCallBack();
        if (callBack != null) {
            callBack.onFail("{\"code\":2009,\"message\":\"激活/实名认证取消\"}");
        }
        finish();
    }

    private void finishLogin(UserInfo data) {
        if (data != null) {
            // Login types 4 and 5 are never saved to the database. Type 3 stores the mobile number
            // as the username first, so a type-3 user is saved with username equal to mobile.
            if (data.getLogin_type() != 5 && data.getLogin_type() != 4) {
                if (userDao != null) {
                    if (data.getLogin_type() == 3) {
                        data.setUsername(data.getMobile());
                    }
                    userDao.saveUser(data);
                }
            }
            // The in-memory SDK user and the stored "userInfo" entry are updated for every login
            // type, and the callback then receives only login_data.
            GYSDK.setUserInfo(data);
            SPUtils.putObject(context, "userInfo", data);
            notifyRealNameSuccess(data.getLogin_data());
        }
        // finish runs for null data as well, so in that case the activity closes with no callback.
        finish();
    }

    private void notifyRealNameSuccess(UserInfo.GameInfo gameInfo) {
        GYRealNameCallBack callBack = ManagerCallBack.getGYRealNameCallBack();
        if (callBack != null) {
            callBack.realNameOnSuccess(gameInfo);
        }
    }

    // GUI管理
    public void showOnly(View shownView) {
        // Hides every child of childrenRootView, then shows shownView. Passing null leaves all of
        // them hidden.
        if (childrenRootView != null) {
            for (int i = 0; i < childrenRootView.getChildCount(); i++) {
                childrenRootView.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (shownView != null) {
            shownView.setVisibility(View.VISIBLE);
        }
    }

    private void showOverseasView(UserInfo data) {
        if (parentLayout != null) {
            // The overseas view is created, sized to fill parentLayout and added only once. Later
            // calls reuse it and only replace its listener and data.
            if (overseasView == null) {
                overseasView = new OverseasRealNameView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parentLayout.addView(overseasView, params);
            }
            overseasView.setOverseasRealNameListener(new OverseasRealNameView.OverseasRealNameListener() {
                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onBack() {
                    // Back takes two views from the base class and runs backAnimation between them
                    // only when both are non-null; otherwise the press does nothing.
                    ViewGroup topView = popCurrentView();
                    ViewGroup popOutView = popOutView();
                    if (topView != null && popOutView != null) {
                        backAnimation((Activity) context, popOutView, topView, View.GONE, View.VISIBLE, null);
                    }
                }
            });
            // With null data the view is still created and given its listener, but it is not
            // opened.
            if (data != null) {
                overseasView.setWebDataInfo(data);
                openAnimation(this, childrenRootView, overseasView, View.VISIBLE, View.GONE, null);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // overseasView.onDestroy is called only if the overseas view was ever created.
        clearViewStacks();
        if (overseasView != null) {
            overseasView.onDestroy();
        }
    }
}
