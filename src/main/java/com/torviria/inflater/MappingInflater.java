/*
 * A LayoutInflater that runs ResMapManager.parseLayoutAttrs on each view it creates, so mapped
 * attributes are applied as views are inflated. Creation goes first through a DelegatingFactory,
 * which asks the factory inherited from the original inflater and then tries the tag as a full
 * class name. Only after that does it fall to onCreateView, which tries the framework packages one
 * after another. setFactory2 and cloneInContext keep that chain when other code installs factories
 * or clones the inflater.
 */
package com.torviria.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torviria.attr.ResMapManager;

public class MappingInflater extends LayoutInflater {

    /**
     * Tried in this order after "android.view.", and the first package that holds the class wins.
     */
    private static final String[] widgetPrefixes = new String[]{
            "android.widget.", "android.webkit.", "android.app."
    };

    private final DelegatingFactory factory = new DelegatingFactory(this);

    private LayoutInflater baseInflater;


    protected MappingInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        // The original inflater's Factory2 becomes the delegate before this factory is installed
        // on the clone.
        factory.trySetDelegate(original.getFactory2());
        super.setFactory2(factory);
        this.baseInflater = original;
    }

    static LayoutInflater create(LayoutInflater original, Context newContext) {
        return new MappingInflater(original, newContext);
    }

    static void applyAttributes(View view, AttributeSet attrs) {
        ResMapManager.parseLayoutAttrs(view, attrs, 0, 0);
    }


    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        if (baseInflater != null) {
            // A bare tag such as "View" is tried in "android.view." first; for "TextView" that
            // fails and the loop then finds "android.widget.TextView".
            View view = createMappedView(name, "android.view.", attrs);
            if (view != null) {
                return view;
            }
        }
        // Try the framework packages in turn until one of them holds the class
        for (String prefix : widgetPrefixes) {
            View view = createMappedView(name, prefix, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        if (baseInflater != null) {
            View probed = createMappedView(name, "android.view.", attrs);
            if (probed != null) {
                return probed;
            }
        }
        // When the framework builds the view, the mapped attributes are still applied to its
        // result.
        View view = super.onCreateView(parent, name, attrs);
        MappingInflater.applyAttributes(view, attrs);
        return view;
    }

    /**
     * The view of that package with the mapped attributes applied, or null when the package
     * doesn't hold the class.
     */
    private View createMappedView(String name, String prefix, AttributeSet attrs) {
        try {
            // LayoutInflater.createView throws ClassNotFoundException when prefix plus name names
            // no class, which the catch turns into null so the caller can try the next prefix.
            View view = createView(name, prefix, attrs);
            if (view != null) {
                MappingInflater.applyAttributes(view, attrs);
            }
            return view;
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }


    View createFullyQualifiedView(String name, AttributeSet attrs) {
        // Only dotted names, such as "a.b.CustomView", are built directly with no prefix; a bare
        // tag returns null so the framework's prefix search handles it.
        if (-1 != name.indexOf('.')) {
            try {
                return createView(name, null, attrs);
            } catch (ClassNotFoundException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setFactory2(Factory2 factory2) {
        if (baseInflater != null) {
            // The wrapped inflater gets the factory too, so inflation still done through it sees
            // the same factory.
            baseInflater.setFactory2(factory2);
        }
        boolean added = false;
        Factory2 currentFactory = getFactory2();
        // The factory fills an empty delegate slot in whichever DelegatingFactory is found; if
        // that slot is taken, it goes to the framework setFactory2.
        if (currentFactory instanceof DelegatingFactory) {
            if (((DelegatingFactory) currentFactory).trySetDelegate(factory2)) {
                added = true;
            }
        } else {
            if (factory.trySetDelegate(factory2)) {
                added = true;
            }
        }
        if (!added) {
            super.setFactory2(factory2);
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // The clone wraps this inflater, so it gets its own DelegatingFactory and keeps applying
        // mapped attributes.
        return new MappingInflater(this, newContext);
    }


    /**
     * Puts one delegate Factory2 ahead of fully qualified class creation, then applies the mapped
     * attributes to whatever view results.
     */
    private static class DelegatingFactory implements Factory2 {

        private Factory2 delegate;
        private final MappingInflater owner;

        public DelegatingFactory(MappingInflater inflater) {
            this.owner = inflater;
        }

        boolean trySetDelegate(Factory2 factory2) {
            // The first non-empty set wins; later calls return false and leave the delegate
            // unchanged.
            boolean done = delegate == null;
            if (done) {
                delegate = factory2;
            }
            return done;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            if (delegate != null) {
                view = delegate.onCreateView(parent, name, context, attrs);
            }
            // Runs when there is no delegate or the delegate returns null, so a dotted tag is
            // still built here instead of by the framework.
            if (view == null) {
                view = owner.createFullyQualifiedView(name, attrs);
            }
            MappingInflater.applyAttributes(view, attrs);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View view = null;
            if (delegate != null) {
                view = delegate.onCreateView(name, context, attrs);
            }
            if (view == null) {
                view = owner.createFullyQualifiedView(name, attrs);
            }
            MappingInflater.applyAttributes(view, attrs);
            return view;
        }
    }
}
