package app.event;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.MissionTO;

import java.util.List;

/**
 * EventBus event of the game detail page: type 1 marks it stale; the other form carries the
 * game's activity and mission rewards once the page has loaded.
 */
public class TaskUpdateEvent {
    public int type;
    public ActionTO activity;
    public List<MissionTO> missions;

    public TaskUpdateEvent(int type) {
        this.type = type;
    }

    public TaskUpdateEvent(ActionTO activity, List<MissionTO> missions) {
        this.activity = activity;
        this.missions = missions;
    }
}
