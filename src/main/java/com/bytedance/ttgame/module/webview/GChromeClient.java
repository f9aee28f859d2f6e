package com.bytedance.ttgame.module.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

import sdk.main.ChooseFilePresenter;
import sdk.main.WebEventListener;

import timber.log.Timber;

public class GChromeClient extends WebChromeClient {
    private ChooseFilePresenter mChooseFilePresenter;
    private WebEventListener mChromeListener;

    public void setChooseFilePresenter(ChooseFilePresenter presenter) {
        mChooseFilePresenter = presenter;
    }

    public void setChromeListener(WebEventListener listener) {
        this.mChromeListener = listener;
    }

    public ChooseFilePresenter getChooseFilePresenter() {
        return mChooseFilePresenter;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The base handler runs first, and the listener then receives the title through its
        // onPageStarted method.
        super.onReceivedTitle(view, title);
        if (null != mChromeListener) {
            mChromeListener.onPageStarted(view, title);
        }
        Timber.tag(WebViewService.TAG).d(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        WebViewService.logUtil.log("onShowFileChooser", "sdk_int:" + Build.VERSION.SDK_INT);
        // Returning true tells WebView that this client will answer uploadMsg. The false at the
        // end leaves the request to WebView's default handling.
        if (mChooseFilePresenter != null) {
            boolean isVideo = false;
            if (Build.VERSION.SDK_INT >= 21 && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                for (String type : fileChooserParams.getAcceptTypes()) {
                    if (!TextUtils.isEmpty(type) && type.contains("video")) {
                        isVideo = true;
                        break;
                    }
                }
            }
            if(isVideo){
                mChooseFilePresenter.showVideoChooser(uploadMsg);
            } else {
                mChooseFilePresenter.showFileChooser(uploadMsg, "*/*", null);
            }
            return true;
        }
        return false;
    }

    /**
     * The openFileChooser forms with an accept type use the same video check. With no presenter the
     * request is dropped and uploadMsg is never called.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg");
        if (mChooseFilePresenter != null) {
            mChooseFilePresenter.openFileChooser(uploadMsg, "*/*", null);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg, acceptType:" + acceptType);
        if (mChooseFilePresenter != null) {
            if(!TextUtils.isEmpty(acceptType) && acceptType.contains("video")){
                mChooseFilePresenter.openVideoChooser(uploadMsg);
            }else{
                mChooseFilePresenter.openFileChooser(uploadMsg, "*/*", null);
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg, acceptType:" + acceptType + " capture:" + capture);
        if (mChooseFilePresenter != null) {
            if(!TextUtils.isEmpty(acceptType) && acceptType.contains("video")){
                mChooseFilePresenter.openVideoChooser(uploadMsg);
            }else{
                // Only this form forwards the page's capture value to the presenter.
                mChooseFilePresenter.openFileChooser(uploadMsg, "*/*", capture);
            }
        }
    }
}
