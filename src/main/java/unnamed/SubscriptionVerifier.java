/*
 * Confirms a Play purchase with a remote server off the main thread. verifySubscription posts the
 * purchase's original JSON from an AsyncTask background thread. The boolean verdict reaches the
 * callback from onPostExecute, which runs on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SubscriptionVerifier {
    static void verifySubscription(Purchase purchase, final VerifyCallback callback){
        // A null purchase returns at once, and the callback is never called.
        if(purchase == null) return;
        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), purchase.getOriginalJson());
                    Request request = new Request.Builder()
                            .url("https://verify.example")
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body must be a bare integer once trimmed of whitespace; zero means not
                    // verified and any other value means verified, so "1" gives true.
                    int code = Integer.parseInt(response.body().string().trim());
                    return code != 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                Log.e("IABVerifier", "checkSubscriptions: Purchase is " + aBoolean);
                if(callback != null){
                    callback.onVerified(aBoolean);
                }
            }
        }.execute();
    }

    public interface VerifyCallback {
        void onVerified(boolean verifiedResult);
    }
}
