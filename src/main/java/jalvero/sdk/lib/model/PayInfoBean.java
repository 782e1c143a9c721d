/*
 * Pairs a payment name with an Integer image value, and defines four String constants for payment
 * names.
 */
package jalvero.sdk.lib.model;

public class PayInfoBean {
    public static final String ALI = "ali";
    public static final String WX = "wx";
    public static final String YB = "yb";
    public static final String OTHER = "xl";

    private String payName;
    /**
     * A boxed Integer, so the constructor and setImage accept null.
     */
    private Integer image;

    public PayInfoBean(String payName, Integer image) {
        this.payName = payName;
        this.image = image;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }
}
