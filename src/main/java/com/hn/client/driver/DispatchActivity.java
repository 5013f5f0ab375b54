/*
 * A transparent relay activity that takes a request intent out of its launch intent and starts it
 * for a result. When the result comes back, it goes either to ActivityResultBridge or back to this
 * activity's own caller. Each request's response holder stays in a SparseArray under its request
 * code until onActivityResult removes it, so requests delivered later through onNewIntent can be
 * pending at the same time. The activity finishes after any result or when the screen is tapped.
 */
package com.hn.client.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hn.app.event.ActivityResultBridge;

import java.util.Random;

public class DispatchActivity extends Activity implements View.OnClickListener {

    /**
     * Maps each request code to the response-data intent sent with that request; the entry is
     * removed when its result arrives.
     */
    private SparseArray<Intent> pendingIntents = new SparseArray<Intent>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout framelayout = new FrameLayout(this);
        // Nothing is drawn over the screen beneath. A tap on the empty frame finishes the activity.
        framelayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(framelayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        framelayout.setOnClickListener(this);

        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        handleRequestIntent(getIntent());
    }

    private void handleRequestIntent(Intent intent) {
        if (intent != null) {

            // Clears the stored intent, so getIntent() no longer returns the request that is being
            // consumed here.
            setIntent(null);

            Intent request = intent.getParcelableExtra("com.hn.app.intent.extra.REQUEST_INTENT");
            // The request code is the request's hash plus 0 to 99; for example, a hash of 1000
            // gives a code between 1000 and 1099.
            int requestCode = request.hashCode() + new Random().nextInt(100);

            Intent holder = intent.getParcelableExtra("com.hn.app.intent.extra.RESPONSE_DATA");
            // The holder may be null.
            pendingIntents.put(requestCode, holder);
            startActivityForResult(request, requestCode);
        }
    }

    /**
     * Left empty without calling super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the current intent so that the new request is started while any earlier ones
        // are still pending.
        setIntent(intent);
        handleRequestIntent(getIntent());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Looks up and drops the holder for this code; an unknown code yields null.
        Intent callback = pendingIntents.get(requestCode, null);
        pendingIntents.remove(requestCode);

        Bundle outgoingData = callback != null ? callback.getBundleExtra("data") : null;
        // The bridge path is taken only when the holder has a "response_code" extra. That value is
        // posted along with the child's result data and the holder's "data" bundle.
        boolean hasCode = callback != null && callback.hasExtra("response_code");
        int responseCode = callback != null ? callback.getIntExtra("response_code", -1) : -1;

        if (callback != null && hasCode) {

            Intent result = new Intent();
            result.putExtra("result_data", data);
            result.putExtra("callback_data", outgoingData);

            ActivityResultBridge bridge = ActivityResultBridge.getInstance();
            bridge.post(result, responseCode);
        } else {
            // Otherwise the child's result code and data are passed straight through to whoever
            // started this activity.
            setResult(resultCode, data);
        }
        finish();
    }

}
