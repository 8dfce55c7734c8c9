/*
 * Abstract binding base that keeps final references to two buttons, a title TextView and a
 * WebView, each set once from the subclass's constructor arguments.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class WebViewLayoutBinding extends ViewDataBinding {
    public final android.widget.Button primaryButton;
    public final android.widget.Button secondaryButton;
    public final android.widget.TextView titleText;
    public final android.webkit.WebView webView;

    /**
     * The fields are final, so a null argument leaves that field null for the binding's whole
     * lifetime.
     */
    protected WebViewLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.Button primaryButton, android.widget.Button secondaryButton, android.widget.TextView titleText, android.webkit.WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.webView = webView;
    }

}
