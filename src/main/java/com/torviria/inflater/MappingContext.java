/*
 * A ContextWrapper whose getResources returns a MappedResources over the base resources and whose
 * getSystemService turns the base context's LayoutInflater into a MappingInflater bound to this
 * context. Views inflated through it therefore read resources through the id mapper set with
 * setIdMapper.
 */
package com.torviria.inflater;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.torviria.romres.ResMapper;

public class MappingContext extends ContextWrapper {

    public MappingContext(Context base) {
        super(base);
    }

    private ResMapper idMapper;
    private MappedResources mappedResources;
    private boolean enabled;

    public MappingContext setIdMapper(ResMapper idMapper) {
        // getResources is called here so a wrapper exists, or is rebuilt, before the new mapper is
        // pushed into it.
        this.idMapper = idMapper != null ? idMapper : IdentityMapper.INSTANCE;
        Resources res = getResources();
        if (res instanceof MappedResources) {
            ((MappedResources) res).setIdMapper(this.idMapper);
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }


    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        // The wrapper is kept while the base context still returns the same Resources object, and
        // only its impl is resynced; a different object gets a fresh wrapper carrying the current
        // mapper, identity if none was set.
        if (mappedResources != null && mappedResources.getBaseResources() == base) {
            mappedResources.syncImpl();
        } else {
            mappedResources = MappedResources.wrap(base).setIdMapper(idMapper);
        }
        return mappedResources;
    }


    @Override
    public Object getSystemService(String name) {
        Object systemService = getBaseContext().getSystemService(name);
        // An inflater that is already a MappingInflater is returned as is, so it is not wrapped a
        // second time.
        if (systemService instanceof LayoutInflater &&
                !(systemService instanceof MappingInflater)) {
            return MappingInflater.create((LayoutInflater) systemService, this);
        } else {
            return systemService;
        }
    }


    static class IdentityMapper implements ResMapper {
        /**
         * Shared stateless instance used wherever a mapper is null.
         */
        public static final IdentityMapper INSTANCE = new IdentityMapper();

        @Override
        public int mapResId(Resources res, int resId) {
            return resId;
        }
    }
}
