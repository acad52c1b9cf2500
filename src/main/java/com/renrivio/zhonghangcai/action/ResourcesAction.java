/*
 * Default methods that route resource, string, drawable and system-service lookups through the
 * single abstract getContext(), so an implementer only has to supply that method.
 */
package com.renrivio.zhonghangcai.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 *    desc   : 资源意图
 */

public interface ResourcesAction {

    /**
     * 获取 Context 对象
     */
    Context getContext();

    /**
     * 获取 Resources 对象
     */
    default Resources getResources() {
        return getContext().getResources();
    }

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * Uses the string resource as a format pattern and fills in args, for example "%1$d items"
     * with 3 gives "3 items".
     */
    default String getString(@StringRes int id, Object... args) {
        return getResources().getString(id, args);
    }

    /**
     * ContextCompat.getDrawable may return null, so callers should not assume a drawable comes
     * back.
     */
    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}
