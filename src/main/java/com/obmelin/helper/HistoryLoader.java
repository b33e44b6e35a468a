package com.obmelin.helper;

import android.content.Context;

import com.obmelin.dao.FfshareDao;
import com.obmelin.ffshare.model.FFshareRecord;
import com.obmelin.ffshare.model.FileTransferItem;

import java.util.ArrayList;
import java.util.List;

/** Loads the free-flow transfer history, newest first, as list items. */
public final class HistoryLoader {

    private HistoryLoader() {
    }

    public static List<FileTransferItem> loadHistory(Context context) {
        List<FileTransferItem> items = new ArrayList<FileTransferItem>();
        for (FFshareRecord record : FfshareDao.getFfshareRecords(context)) {
            items.add(new FileTransferItem(record));
        }
        return items;
    }
}
