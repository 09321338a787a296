/*
 * Keeps a process-wide registry from view classes to lists of attribute parser classes, and runs
 * the matching parsers on each view whose resources are MappedResources. parseAttrs makes sure the
 * view carries its ViewParams tag, then dispatchParsers walks every registry entry whose key is a
 * supertype of the view's class. For each parser class in such an entry it creates a fresh
 * instance, obtains a TypedArray for that parser's own attribute ids, and calls parse. Because
 * every view gets new parser instances, state kept in parser fields belongs to one view only.
 */
package com.torviria.attr;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.inflater.MappedResources;
import com.torviria.attr.parser.AttrParser;
import com.torviria.attr.parser.MarginParser;
import com.torviria.attr.parser.PaddingParser;
import com.torviria.attr.parser.ResourceUtils;
import com.torviria.attr.parser.SizeAttrsApplier;
import com.torviria.attr.parser.ViewStyleParser;
import com.torviria.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AttrParserFactory {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built factory.
     */
    private static volatile AttrParserFactory sInstance = null;

    static AttrParserFactory getInstance() {
        if (sInstance == null) {
            synchronized (AttrParserFactory.class) {
                if (sInstance == null) {
                    sInstance = new AttrParserFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * All four parsers are keyed by View, so they match every view and run in this list order,
     * because addParser appends and dispatch walks the list in order.
     */
    private AttrParserFactory() {
        registerParser(View.class, ViewStyleParser.class);
        registerParser(View.class, SizeAttrsApplier.class);
        registerParser(View.class, PaddingParser.class);
        registerParser(View.class, MarginParser.class);
    }

    /**
     * Creates the list for a view class on first use and appends without checking for duplicates,
     * so registering the same pair twice makes that parser run twice. Callers hold the lock on
     * parsers.
     */
    private void addParser(final Map<Class<? extends View>, List<Class<? extends AttrParser<View>>>> parsers,
                           final Class<? extends View> viewClass,
                           final Class<? extends AttrParser<View>> parser) {
        List<Class<? extends AttrParser<View>>> parserList = parsers.get(viewClass);
        if (parserList == null) {
            parserList = new ArrayList<>();
            parsers.put(viewClass, parserList);
        }
        parserList.add(parser);
    }

    private final Map<Class<? extends View>, List<Class<? extends AttrParser<View>>>>
        parsers = new HashMap<Class<? extends View>, List<Class<? extends AttrParser<View>>>>();

    void registerParser(final Class<? extends View> viewClass,
                        final Class<? extends AttrParser<View>> parser) {
        synchronized (parsers) {
            addParser(parsers, viewClass, parser);
        }
    }

    /**
     * Yields null for a null view, a null context or resources that are not MappedResources.
     */
    private MappedResources findResMap(View view) {
        Context context = view != null ? view.getContext() : null;
        Resources res = context != null ? context.getResources() : null;
        return res instanceof MappedResources ? (MappedResources)res : null;
    }

    /**
     * The view must be non-null, because its context is read before the resources check.
     */
    void parseAttrs(final View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        MappedResources res = findResMap(view);
        final Context context = view.getContext();

        // Without MappedResources nothing is recorded or applied for this view.
        if (res == null) {
            return;
        }

        // The result is ignored; the call is made for its side effect of storing ViewParams in the
        // view tag, which the parsers then read through getViewParams. When no enabled
        // MappingContext is found, no params exist and the parsers skip recording.
        ResourceUtils.getOrCreateViewParams(view);

        final Class<? extends View> viewClass = view.getClass();

        dispatchParsers(parsers, view, attrs, defStyleAttr, defStyleRes, res, context, viewClass);
    }

    // 调用匹配的parser对属性进行解析
    private void dispatchParsers(final Map<Class<? extends View>, List<Class<? extends AttrParser<View>>>> parsers,
                                       final View view, final AttributeSet attrs,
                                       final int defStyleAttr, final int defStyleRes,
                                       final MappedResources res, final Context context, final Class<? extends View> viewClass) {
        ResourceUtils.forEachEntry(parsers, new ResourceUtils.KeyValueVisitor<Class<? extends View>, List<Class<? extends AttrParser<View>>>>() {
            @Override
            public boolean visit(Class<? extends View> key, List<Class<? extends AttrParser<View>>> val) {
                // A View key matches any view, while a TextView key would match TextView and its
                // subclasses such as EditText. Returning false moves on to the next entry, so
                // every matching entry runs, not just the first.
                if (!key.isAssignableFrom(viewClass)) {
                    return false;
                }
                for(Class<? extends AttrParser<View>> ViewAttrParserClass : val) {
                    // 枚举类型的parser进行解析
                    try {
                        // 反射构造
                        AttrParser<View> viewAttrParser = ViewAttrParserClass.newInstance();
                        final int[] attrIds = viewAttrParser.getAttrIds();
                        // The returned TypedArray is indexed by position in this parser's attrIds,
                        // which is why parsers read it with the index constants from ResourceIds.
                        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, defStyleRes);
                        viewAttrParser.parse(view, typedArray, res);
                        // 释放资源
                        typedArray.recycle();
                    } catch (IllegalAccessException | InstantiationException e) {
                        LogUtils.logExceptionWithTag("AttrParserFactory", "doParser(), fail:", e);
                    }
                }
                // Always false, so the walk covers the whole map.
                return false;
            }
        });
    }
}
