/*
 * Screen that loads a URL into a WebView and shows a title, both read from the fragment arguments
 * under "url" and "title" after ViewInjector binds the views. The back button calls goBack. When
 * the bundle or a key is missing, that part is left unchanged.
 */
package com.hn.client.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hn.app.UIFragment;
import com.hn.client.driver.R;
import com.hn.ui.inject.BindView;
import com.hn.ui.inject.ViewInjector;

public class WebViewFragment extends UIFragment implements View.OnClickListener {
    @BindView(id = R.id.main_btn_back)
    private View backButton;

    @BindView(id = R.id.main_title, clickable = false)
    private TextView titleView;

    @BindView(id = R.id.webview, clickable = false)
    private WebView webView;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_webview, null);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        // Injection must run first, because the bound fields are null until it does.
        new ViewInjector(this).inject(this);
        Bundle arg = getFragmentArguments();

        // A missing bundle and a missing key both produce null, which skips loading the page.
        String url = arg == null ? null : arg.getString("url", null);
        if (url != null) {
            webView.loadUrl(url);
        }
        String title = arg == null ? null : arg.getString("title", null);
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        }
    }
}
