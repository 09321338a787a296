/*
 * Binds a ConstraintLayout whose one required child is the operation block. bind finds that child
 * and delegates to OperationFifthBinding.bind, so inner failures surface under the inner name.
 */
package com.vivo.newsreader.article.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vivo.newsreader.article.R;

public final class OperationFifthWrapperBinding implements ViewBinding {
    public final OperationFifthBinding operationFifthLayout;
    private final ConstraintLayout rootView;

    private OperationFifthWrapperBinding(ConstraintLayout rootView, OperationFifthBinding operationFifthLayout) {
        this.rootView = rootView;
        this.operationFifthLayout = operationFifthLayout;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static OperationFifthWrapperBinding bind(View view) {
        View operationFifthView = view.findViewById(R.id.article_operation_fifth_layout);
        if (operationFifthView != null) {
            // The ConstraintLayout cast is the first argument and runs before the nested bind. A
            // wrong root type therefore throws ClassCastException before the operation block's
            // children are looked up.
            return new OperationFifthWrapperBinding((ConstraintLayout) view, OperationFifthBinding.bind(operationFifthView));
        }
        // The message is fixed to "articleOperationFifthLayout" because the container is the only
        // top-level lookup.
        throw new NullPointerException("Missing required view with ID: ".concat("articleOperationFifthLayout"));
    }
}
