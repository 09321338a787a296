/*
 * Shared helpers for the parsers. getOrCreateViewParams finds the MappingContext by walking up a
 * ContextWrapper chain and stores a ViewParams in a view tag that getViewParams later reads back.
 * Parsers build a DimensionResolver to turn an id into a pixel size only when MappedResources maps
 * it, and record the ids they read in an AttrSnapshot. isResourceId is the common filter for ids
 * taken from a TypedArray.
 */
package com.torviria.attr.parser;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.attr.ResourceIds;
import com.torviria.inflater.MappedResources;
import com.torviria.inflater.MappingContext;
import com.torviria.core.utils.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ResourceUtils {
    /**
     * 0 and -1 are rejected first. For example, 0x7f050012 gives "7f050012" and passes, while
     * 0x01010098 gives "1010098" and fails, because toHexString drops leading zeros. Negative ids
     * give eight hex digits starting with 8 through f, so they fail too.
     */
    public static boolean isResourceId(final int id) {
        if (id == 0 || id == -1) {
            return false;
        }
        final String hex = Integer.toHexString(id);
        return hex.startsWith("7f") || hex.startsWith("7e");
    }

    public interface KeyValueVisitor<K, V> {
        // 返回true表示结束枚举, 返回false表示继续枚举
        boolean visit(K key, V val);
    }

    /**
     * A null or empty map does nothing. An exception from getKey or getValue is logged and ends
     * the whole walk, as does the visitor returning true.
     */
    public static <K, V> void forEachEntry(final Map<K, V> map, KeyValueVisitor<? super K, ? super V> visitor) {
        if (map == null || map.size() == 0) {
            return;
        }
        Iterator<Map.Entry<K, V>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<K, V> entry = iter.next();
            K key;
            V val;
            try {
                key = entry.getKey();
                val = entry.getValue();
            } catch (Exception e) {
                LogUtils.logExceptionWithTag("ParserUtil", "forEach(), fail", e);
                break;
            }
            if (visitor.visit(key, val)) {
                break;
            }
        }
    }

    /**
     * Class name plus hex hash code, or "" for null; used as the key in the visited set.
     */
    private static String identityString(final Object o) {
        return o != null ? o.getClass().getName() + "@" + Integer.toHexString(o.hashCode()) : "";
    }

    public interface ContextMatcher<T> {
        boolean matches(T t);
    }

    /**
     * Tests the base context of the wrapper, not the wrapper itself, and recurses while that base
     * is a ContextWrapper. A wrapper identity seen twice ends the search with null, as does
     * reaching a base context that is not a wrapper.
     */
    private static Context findMatchingContext(final ContextWrapper contextWrapper, final Set<String> visited, final ContextMatcher<Context> matcher) {
        final Context baseContext = contextWrapper.getBaseContext();
        if (matcher.matches(baseContext)) {
            return baseContext;
        } else {
            final String identity = identityString(contextWrapper);
            if (visited.contains(identity)) {
                return null;
            }
            visited.add(identity);

            if (baseContext instanceof ContextWrapper) {
                return findMatchingContext((ContextWrapper) baseContext, visited, matcher);
            } else {
                return null;
            }
        }
    }

    public static MappingContext findResMapContext(final Context context) {
        // The context itself is tested here because findMatchingContext only looks at base
        // contexts. The cast below holds because the matcher accepts only MappingContext
        // instances, and null passes through it. A plain Context that is neither yields null.
        if (context instanceof MappingContext) {
            return (MappingContext) context;
        } else if (context instanceof ContextWrapper) {
            return (MappingContext) findMatchingContext((ContextWrapper) context, new HashSet<String>(), new ContextMatcher<Context>() {
                @Override
                public boolean matches(Context context) {
                    return context instanceof MappingContext;
                }
            });
        }
        return null;
    }

    public static ViewParams getOrCreateViewParams(final View view) {
        // An existing tag is reused, so the params, and the qualifier captured in them, are
        // created once per view.
        ViewParams viewParams = getViewParams(view);
        if (viewParams != null) {
            return viewParams;
        }

        MappingContext resMapFactoryContext = ResourceUtils.findResMapContext(view.getContext());
        // With no MappingContext, or a disabled one, nothing is tagged and null is returned.
        if (resMapFactoryContext != null && resMapFactoryContext.isEnabled()) {
            // 创建fit compat attrs
            if (view instanceof TextView) {
                viewParams = new TextViewAttrs();
            } else if (view instanceof ImageView) {
                viewParams = new ImageViewAttrs();
            } else {
                viewParams = new ViewParams();
            }

            // 标记View
            view.setTag(ResourceIds.TagIds.tag_origin_res_map_view_attrs, viewParams);

            // 标记当前配置及id
            final String screenSize = ViewParams.ConfigQualifier.resolveScreenSize(view);
            // Captures the configuration as it is when the params are created.
            final String uiMode = ViewParams.ConfigQualifier.resolveUiMode(view);
            viewParams.getQualifier().setUiMode(uiMode);
            viewParams.getQualifier().setScreenSize(screenSize);
        }

        return viewParams;
    }

    public static ViewParams getViewParams(final View view) {
        // Null for a null view or for a tag that is not a ViewParams.
        Object viewAttrs = view != null ? view.getTag(ResourceIds.TagIds.tag_origin_res_map_view_attrs) : null;
        return viewAttrs instanceof ViewParams ? (ViewParams)viewAttrs : null;
    }

    //
    // 封装尺寸计算各种场景
    //
    static class DimensionResolver {
        /**
         * resolvable is fixed at construction. Because of the short-circuit, ids that fail
         * isResourceId never reach hasMapping.
         */
        private final int resId;
        private final boolean resolvable;
        private final MappedResources resMapContext;

        DimensionResolver(final MappedResources resMapContext, int resId) {
            this.resId= resId;
            this.resolvable = ResourceUtils.isResourceId(resId) && resMapContext.hasMapping(resId);
            this.resMapContext = resMapContext;
        }

        // 利用方不用每次自己判断resId是否有效，交给内部来实现
        boolean isResolved() {
            return resolvable;
        }

        /**
         * Queries the resources without checking; callers test isResolved first, as resolveOr
         * does.
         */
        int getPixelSize() {
            return this.resMapContext.getDimensionPixelSize(this.resId);
        }

        /**
         * If the id is unmapped and the current value is 12, the result is 12; if the id maps to
         * 16 px, the result is 16.
         */
        int resolveOr(final int currentValue) {
            return isResolved() ? getPixelSize() : currentValue;
        }
    }

    // 保存以往属性值
    static class AttrSnapshot {
        /**
         * Ids are read with default 0, so 0 means the attribute was absent or not a resource
         * reference.
         */
        int allResId;
        int leftResId;
        int rightResId;
        int topResId;
        int bottomResId;
        int startResId;
        int endResId;
        boolean hasAll = false;
        boolean hasStartEnd = false;

        /**
         * A field-for-field copy, giving an independent object that later writes to the source
         * cannot change.
         */
        AttrSnapshot copy() {
            AttrSnapshot another = new AttrSnapshot();
            another.allResId = this.allResId;
            another.hasAll = this.hasAll;
            another.leftResId = this.leftResId;
            another.rightResId = this.rightResId;
            another.topResId = this.topResId;
            another.bottomResId = this.bottomResId;
            another.startResId = this.startResId;
            another.endResId = this.endResId;
            another.hasStartEnd = this.hasStartEnd;
            return another;
        }
    }
}
