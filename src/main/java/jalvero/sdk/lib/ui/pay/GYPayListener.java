package jalvero.sdk.lib.ui.pay;

public interface GYPayListener {
}
