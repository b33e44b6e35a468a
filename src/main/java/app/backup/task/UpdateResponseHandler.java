package app.backup.task;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

/** Hands the installed-package resource reply to a ResourceUpdateTask on the task executor. */
public class UpdateResponseHandler extends ResponseHandler<DGRespTO> {

    public UpdateResponseHandler(Context context, Context appContext) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        if (response instanceof DGBaseTO) {
            app.ui.TaskExecutor.EXECUTOR.execute(new ResourceUpdateTask(this, (DGBaseTO<List<ResourceTO>>) response));
        }
    }
}
