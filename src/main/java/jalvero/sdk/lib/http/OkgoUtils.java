/*
 * Configures the global OkGo client on each call to init, with a common api-version header,
 * optional body logging, timeouts and no retries. setApplication must be called before init,
 * because init hands that Application to OkGo.
 */
package jalvero.sdk.lib.http;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import jalvero.sdk.lib.api.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkgoUtils {
    public static OkgoUtils instance = null;
    /**
     * Read by init; it stays null unless setApplication was called first.
     */
    public Application application;

    public static OkgoUtils getInstance() {
        if (instance == null) {
            instance = new OkgoUtils();
        }
        return instance;
    }

    public OkgoUtils setApplication(Application application) {
        this.application = application;
        return this;
    }

    public OkgoUtils init() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("api-version", "1.0.4");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Full body logging is added only while ApiConstants.quietHttpLog is false.
        if (!ApiConstants.quietHttpLog) {
            //log相关
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Sample");
            // BODY level logs request and response headers and bodies.
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(java.util.logging.Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        // A retry count of 0 means a failed request is not sent again. These settings, and the
        // api-version header, apply to every OkGo request, including those made by GYHttp.
        OkGo.getInstance().init(application).setOkHttpClient(builder.build()).addCommonHeaders(headers).setRetryCount(0);
        return this;
    }
}
