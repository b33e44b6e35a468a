/*
 * Paginated resource list tied to one EssentialFragment. Each constructor forwards its loading
 * options to the matching ResourcePaginatedList constructor and stores the fragment. Each fetched
 * page's JSON text is turned into ResourceTO items by ResourceJsonParser.
 */
package com.obmelin.fragment;

import com.obmelin.data.parser.ResourceJsonParser;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.data.source.DataSource;
import com.obmelin.data.to.ResourceTO;

import java.util.List;

class GroupGameDataLoad extends ResourcePaginatedList {

    /**
     * Owning fragment, set once in every constructor.
     */
    final EssentialFragment fragment;

    public GroupGameDataLoad(EssentialFragment fragment, DataSource dataSource,
            List<ResourceTO> prePageList, int pageSize, boolean autoLoad) {
        super(dataSource, prePageList, pageSize, autoLoad);
        this.fragment = fragment;
    }

    public GroupGameDataLoad(EssentialFragment fragment, DataSource dataSource, String url,
            boolean firstAutoLoad, boolean th, boolean forapk) {
        super(dataSource, url, firstAutoLoad, th, forapk);
        this.fragment = fragment;
    }

    public GroupGameDataLoad(EssentialFragment fragment, DataSource dataSource, String url,
            boolean firstAutoLoad) {
        super(dataSource, url, firstAutoLoad);
        this.fragment = fragment;
    }

    /**
     * Called with one page of JSON text; parsing is delegated entirely to ResourceJsonParser.
     */
    @Override
    public List<ResourceTO> parseJsonTextToList(String jsonText) {
        return ResourceJsonParser.parse(jsonText);
    }
}
