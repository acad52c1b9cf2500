/*
 * A dialog plus a fluent Builder. The Builder gathers the content view, animation style,
 * cancelable and dim settings and show listeners, then builds one BaseDialog on the first show()
 * or create(). Calls after that reuse the same dialog. Its own main-thread Handler serves delayed
 * work, and the self-typed parameter B lets subclass setters chain without casts.
 */
package com.renrivio.zhonghangcai.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.renrivio.zhonghangcai.action.KeyboardAction;
import com.renrivio.zhonghangcai.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Dialog 基类
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public interface OnShowListener {

        /**
         * Dialog 显示了
         */
        void onShow(BaseDialog dialog);
    }

    /**
     * The content view is inflated at setContentView, so subclasses can look up views in their
     * constructor; the dialog itself is made on the first show() or create().
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>>
            implements View.OnClickListener, ResourcesAction, KeyboardAction {

        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<OnShowListener> mShowListeners = new ArrayList<>();

        /**
         * Stays null until create(); dismiss() and isShowing() check for that.
         */
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;
        /**
         * Dialogs can be cancelled and dim what is behind them unless the setters below say
         * otherwise.
         */
        private boolean mCancelable = true;
        private boolean mBackgroundDimEnabled = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // A throwaway parent keeps the root's layout params from the XML.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            // Unchecked cast to B; it is only right when B is the subclass actually built.
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDimEnabled = enabled;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Works only after setContentView, because mContentView is null before that.
            return mContentView.findViewById(id);
        }

        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                // Every id must exist in the content view, or findViewById returns null and this
                // line throws.
                findViewById(id).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {}

        @Override
        public Context getContext() {
            return mContext;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        /**
         * 创建 Dialog 对象（子类可以重写 createDialog 换成自己的 Dialog 类）
         */
        public BaseDialog create() {
            // createDialog is the hook that lets subclasses supply their own dialog type.
            mDialog = createDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            Window window = mDialog.getWindow();
            // The style is applied as given, including the default 0 when setAnimStyle was never
            // called.
            window.setWindowAnimations(mAnimStyle);
            if (!mBackgroundDimEnabled) {
                // Dim is on unless cleared here; clearing FLAG_DIM_BEHIND leaves the window behind
                // undimmed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // One platform listener passes the event to every OnShowListener. The list is read at
            // show time, so listeners added after create() still run.
            mDialog.setOnShowListener(dialog -> {
                for (OnShowListener listener : mShowListeners) {
                    listener.onShow(mDialog);
                }
            });
            return mDialog;
        }

        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        /**
         * The dialog is made once and shown again on later calls.
         */
        public void show() {
            // Settings changed after the first show() are not applied, because create() runs only
            // once.
            if (mDialog == null) {
                create();
            }
            mDialog.show();
        }

        public void dismiss() {
            // Nothing to close before the first show.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            // Delayed work runs on the main thread whether or not the dialog is showing.
            mHandler.postDelayed(runnable, delayMillis);
        }
    }
}
