/*
 * Login screen whose views are bound by ViewInjector once the layout is inflated. A tap on the
 * login button checks the network, rejects empty fields, shows a loading dialog that cannot be
 * cancelled, and calls LoginApi with a LoginCallback. The callback hands either onLoginResult or
 * onLoginError back on the UI thread, and each of these first dismisses the dialog. Result code
 * 200000 finishes this screen and opens HomeFragment; any other code shows a wrong-credentials
 * toast.
 */
package com.hn.client.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hn.app.UIFragment;
import com.hn.app.dialog.LoadingDialog;
import com.hn.client.activity.ActivityLauncher;
import com.hn.client.api.ApiException;
import com.hn.client.api.Result;
import com.hn.client.api.driver.LoginApi;
import com.hn.client.driver.R;
import com.hn.client.ui.NetworkHelper;
import com.hn.client.ui.ToastHelper;
import com.hn.client.model.UserInfo;
import com.hn.ui.inject.BindView;
import com.hn.ui.inject.ViewInjector;
import com.hn.util.StringUtils;

public class LoginFragment extends UIFragment implements TextWatcher, View.OnClickListener {

    /**
     * Bound to its layout view by ViewInjector in onContentViewCreated; both text fields set
     * clickable = false, while the button does not.
     */
    @BindView(id = R.id.et_un, clickable = false)
    private EditText userNameField;

    @BindView(id = R.id.et_pw, clickable = false)
    private EditText passwordField;

    @BindView(id = R.id.btn_login)
    private View loginButton;

    /**
     * Created on the first login attempt and reused on later attempts; null before that.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    public void onCreateFragment(Bundle savedInstanceState) {
        super.onCreateFragment(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, null);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        new ViewInjector(this).inject(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            submitLogin();
        }
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getHostContext());
        }
        return loadingDialog;
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void submitLogin() {
        // Stops before any input is read when the network check fails.
        if (!NetworkHelper.checkNetworkWithDefaultToast(getHostContext())) {
            return;
        }

        String userName = userNameField.getText().toString();
        String password = passwordField.getText().toString();
        // The username is checked first, so when both fields are empty only the username toast
        // appears.
        if (!validateInput(userName, password)) {
            return;
        }
        doLogin(userName, password);
    }

    private void doLogin(String userName, String password) {
        LoadingDialog dialog = getLoadingDialog();
        dialog.setMessage("玩命登录中...");
        // Cannot be dismissed by the user; only onLoginResult or onLoginError close it.
        dialog.setCancelable(false);
        dialog.show();

        // The outcome arrives through LoginCallback, which forwards it to this fragment on the UI
        // thread.
        new LoginApi(null).login(userName, password, new LoginCallback(this));
    }

    void onLoginResult(Result<UserInfo> result) {
        dismissLoadingDialog();
        // Only code 200000 counts as success; every other code is reported as a wrong username or
        // password.
        if (result.code == 200000) {
            finish();
            ToastHelper.showToast(getHostContext(), "登录成功");
            ActivityLauncher.startFragmentActivity(getHostContext(), HomeFragment.class);
        } else {
            ToastHelper.showToast(getHostContext(), "您输入的用户名或密码不正确!");
        }
    }

    /**
     * Transport or API failures, unlike rejected credentials, are reported through NetworkHelper's
     * retry toast.
     */
    public void onLoginError(ApiException error) {
        dismissLoadingDialog();
        NetworkHelper.showRetryToast(getHostContext(), error);
    }

    private boolean validateInput(String userName, String password) {
        if (StringUtils.isEmpty(userName)) {
            ToastHelper.showToast(getHostContext(), "用户名为空");
            return false;
        } else if (StringUtils.isEmpty(password)) {
            ToastHelper.showToast(getHostContext(), "密码为空");
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }
}
