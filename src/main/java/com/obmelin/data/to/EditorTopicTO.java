/*
 * Groups an editor's id, name, icon, description and title with a list of resource entries.
 */
package com.obmelin.data.to;

import java.util.List;

public class EditorTopicTO extends ResourceTO {
    public int editorId;
    public String editorName;
    public String icon;
    public String desc;
    public String title;

    public List<ResourceTO> editorApps;

    public EditorTopicTO() {
    }
}
