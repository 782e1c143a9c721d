/*
 * One pay record, which also parses the order-list reply into a list of these records. Convert
 * fills only sn, time, money and status, using empty or zero defaults for missing keys, and each
 * parsed entry carries its own empty list.
 */
package jalvero.sdk.lib.model;

import jalvero.sdk.lib.gson.JsonConvert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One pay record, and the list that Convert fills from the pay-order-list reply (a JSON array of
 * {sn, time, money, status}). Entries built in Convert only get those four values.
 */
public class OrderListBean extends JsonConvert {
    private String sn;
    private String time;
    private String money;
    private int status;
    /**
     * Initialised for every instance, so entries built in Convert each hold an empty list as well.
     */
    private List<OrderListBean> listBeans = new ArrayList<>();

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<OrderListBean> getListBeans() {
        return listBeans;
    }

    /**
     * Clears the list before parsing. On malformed JSON the exception is only printed and the list
     * keeps the entries read so far.
     */
    @Override
    public void Convert(String json) {
        try {
            JSONArray array = new JSONArray(json);

            // Cleared only after the whole string parses as an array; a string that is not an
            // array leaves the previous entries untouched.
            listBeans.clear();
            for (int i = 0; i < array.length(); i++) {
                OrderListBean order = new OrderListBean();

                // An element that is not an object throws here and stops the loop, keeping only
                // the entries added before it.
                JSONObject item = array.getJSONObject(i);
                // Missing keys give "" for the strings and 0 for status, e.g. {"sn":"A1"} yields
                // time "", money "" and status 0.
                order.setSn(item.optString("sn"));
                order.setTime(item.optString("time"));
                order.setMoney(item.optString("money"));
                order.setStatus(item.optInt("status"));

                listBeans.add(order);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
