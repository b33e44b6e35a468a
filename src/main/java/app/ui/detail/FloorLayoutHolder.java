/*
 * Holds a mutable list of FloorLayout views, starting empty.
 */
package app.ui.detail;

import com.obmelin.ui.widget.FloorLayout;

import java.util.ArrayList;
import java.util.List;

public class FloorLayoutHolder {
    public List<FloorLayout> floors = new ArrayList<FloorLayout>();
}
