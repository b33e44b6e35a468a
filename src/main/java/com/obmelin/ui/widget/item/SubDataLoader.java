/*
 * A paginated resource list whose only added behavior is turning each response body into resources
 * with ResourceJsonParser. Each constructor passes its arguments to ResourcePaginatedList
 * unchanged.
 */
package com.obmelin.ui.widget.item;

import com.obmelin.data.model.Parameter;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.data.parser.ResourceJsonParser;
import com.obmelin.data.source.DataSource;
import com.obmelin.data.to.ResourceTO;

import java.util.List;

class SubDataLoader extends ResourcePaginatedList {

    public SubDataLoader(DataSource dataSource, String urlString, boolean enableCache) {
        super(dataSource, urlString, enableCache);
    }

    public SubDataLoader(DataSource dataSource, List<Parameter> parameters,
                         int initPageSize, boolean enableCache) {
        super(dataSource, parameters, initPageSize, enableCache);
    }

    public SubDataLoader(DataSource dataSource, String urlString,
                         boolean enableCache, boolean skipCache, boolean refresh) {
        super(dataSource, urlString, enableCache, skipCache, refresh);
    }

    /**
     * Called with a page's JSON text; the list the parser returns becomes that page's resources.
     */
    @Override
    public List<ResourceTO> parseJsonTextToList(String jsonText) {
        return ResourceJsonParser.parse(jsonText);
    }
}
