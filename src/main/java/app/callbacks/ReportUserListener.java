/*
 * Reports the current opponent and then skips to the next one. The GET request's URL is the
 * decoded base address from preferences (falling back to CipherClient.ip()) plus the
 * CipherClient.ru2() path. Its parameters carry the opponent's uuid and a report type picked from
 * the reason code. The request is queued on TransferThreadPool; success shows a toast, and errors
 * go to NoOpErrorListener.
 */
package app.callbacks;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import org.json.JSONObject;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.pelrarel.randomchat.MainApplication;
import com.pelrarel.randomchat.VideoCallsActivity;

import app.chat.callbacks.util.ReportCallback;
import app.callbacks.util.UrlHelper;
import app.net.http.toolbox.HeaderStringRequest;
import app.net.http.toolbox.TransferThreadPool;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class ReportUserListener implements ReportCallback {
    public final VideoCallsActivity activity;

    public ReportUserListener(VideoCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sendReport(final int reason) {
        try {
            SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String url = UrlHelper.decode(preferences.getString(CipherClient.livetalk(), CipherClient.ip()))+ CipherClient.ru2();
            HeaderStringRequest stringRequest = new HeaderStringRequest(Request.Method.GET, url, null,ReportUserListener::onReportSuccess, NoOpErrorListener.INSTANCE) {

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // getParams runs when the request queue asks for it, so opponentUuid is read
                    // at that moment, not when sendReport is called.
                    params.put("uuid", activity.opponentUuid);

                    // Reasons 0 to 3 map to four types. Any other value, for example -1 or 7, is
                    // sent as VCall_Sexual_Content, the same as reason 1.
                    switch (reason) {
                        case 0:
                            params.put("type", "VCall_Incorrect_Info");
                            break;
                        case 1:
                            params.put("type", "VCall_Sexual_Content");

                            break;
                        case 2:
                            params.put("type", "VCall_HarrasNRepulsive");

                            break;
                        case 3:
                            params.put("type", "VCall_UnresnDemands");

                            break;
                        default:
                            params.put("type", "VCall_Sexual_Content");
                            break;
                    }
                    return params;
                }
            };
            TransferThreadPool.getInstance(activity).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The skip happens whether or not building or queueing the request threw, and without
        // waiting for the server's answer.
        activity.skipButton.performClick();
    }

    /**
     * Used as the success listener by method reference. The response is not read, and the toast
     * uses the application instance, so it does not depend on the call activity.
     */
    public static void onReportSuccess(Object result) {
        Toast.makeText(MainApplication.instance, "User Reported Successfully", Toast.LENGTH_SHORT).show();
    }

}
